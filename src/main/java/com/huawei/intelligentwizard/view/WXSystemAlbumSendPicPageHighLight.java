/*
 * Lays out a highlight page around the target node, and a tap on any of the four mask views closes
 * it. prepare first centres the highlight image on the node and draws the dash line to the node's
 * left. It then places the audio guide below the dash and puts the back and know buttons in one
 * row under the guide. show runs the base show first and only then attaches one shared dismiss
 * listener to leftMask, rightMask, topMask and bottomMask.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.utils.ScreenUtils;

public class WXSystemAlbumSendPicPageHighLight extends AbstractHighLightPage {

    public WXSystemAlbumSendPicPageHighLight(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    @Override
    public void prepare() {
        Rect rect = new Rect();
        //获取目标节点坐标
        mNode.getBoundsInScreen(rect);
        //绘制镂空区域
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), mDestResId);
        Rect rectDest = new Rect();
        if (null != mDestIb) {
            //居中
            rectDest.left = rect.left + (rect.width() - bmp.getWidth()) / 2;
            // Centring on both axes. For example, a 300x120 node at (100,400) with a 200x80 bitmap
            // gives left 150 and top 420.
            rectDest.top = rect.top + (rect.height() - bmp.getHeight()) / 2;
            rectDest.right = rectDest.left + bmp.getWidth();
            rectDest.bottom = rectDest.top + bmp.getHeight();

            WindowManager.LayoutParams params = createLayoutParams(rectDest);
            setLayoutParams(mDestIb, params);
        }

        //划虚线
        Rect rectDash = drawDash(rect);
        FrameLayout frameLayout = createAudioGuiderLayout();

        Rect rectFl = new Rect();
        // Three topMargins separate the dash from the guide, which is centred by its symmetric
        // left and right.
        rectFl.top = rectDash.bottom + topMargin * 3;
        rectFl.left = (ScreenUtils.getScreenWidth()
                - getGuiderLayoutWidth()) / 2;
        rectFl.right = ScreenUtils.getScreenWidth() - rectFl.left;
        rectFl.bottom = rectFl.top + getGuiderLayoutHeight();

        WindowManager.LayoutParams params = createLayoutParams(rectFl);
        setLayoutParams(frameLayout, params);
        // Both buttons take the guide's rectangle, so they share its bottom as their reference.
        drawBack(rectFl);
        drawKnow(rectFl);
    }

    @Override
    protected void drawBack(Rect rect) {
        if (null != mBackIb) {
            Rect rectBack = new Rect();
            Bitmap backBmp = BitmapFactory.decodeResource(mContext.getResources(),
                    R.mipmap.ic_new_page_back);
            // Ends btnMargin/2 left of centre, two topMargins below the guide. drawKnow mirrors it
            // on the right, giving one row.
            rectBack.left = ScreenUtils.getScreenWidth() / 2 - btnMargin / 2 - backBmp.getWidth();
            rectBack.top = rect.bottom + topMargin * 2;
            rectBack.right = rectBack.left + backBmp.getWidth();
            rectBack.bottom = rectBack.top + backBmp.getHeight();

            WindowManager.LayoutParams params = createLayoutParams(rectBack);
            setLayoutParams(mBackIb, params);
        }
    }

    @Override
    protected void drawKnow(Rect rect) {
        if (null != mKnownIb) {
            Rect rectKnow = new Rect();
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.mipmap.ic_new_know);
            rectKnow.left = ScreenUtils.getScreenWidth() / 2 + btnMargin / 2;
            // Same top as the back button so the two stay level.
            rectKnow.top = rect.bottom + topMargin * 2;
            rectKnow.right = rectKnow.left + bitmap.getWidth();
            rectKnow.bottom = rectKnow.top + bitmap.getHeight();

            WindowManager.LayoutParams params = createLayoutParams(rectKnow);
            setLayoutParams(mKnownIb, params);
        }
    }

    @Override
    protected Rect drawDash(Rect rect) {
        Rect rectDash = new Rect();
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), mDashLineResId);
        // The dash's right edge meets the node's left edge, and its top sits one third of the way
        // down the node.
        rectDash.left = rect.left - bmp.getWidth();
        rectDash.top = rect.top + (rect.height() / 3);
        rectDash.right = rectDash.left + bmp.getWidth();
        rectDash.bottom = rectDash.top + bmp.getHeight();

        WindowManager.LayoutParams params = createLayoutParams(rectDash);
        setLayoutParams(mDashLineIv, params);
        return rectDash;
    }

    //显示蒙层
    @Override
    public void show() {
        super.show();
        // One listener is shared by all four mask views, and tapping any of them dismisses the
        // whole page.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXSystemAlbumSendPicPageHighLight.this.dismiss();
            }
        };
        // Listeners are attached after super.show(), and null masks are skipped by
        // setClickListener.
        setClickListener(leftMask, listener);
        setClickListener(rightMask, listener);
        setClickListener(topMask, listener);
        setClickListener(bottomMask, listener);
    }

    /**
     * Makes v clickable before attaching the listener, and returns without doing anything for a
     * null view.
     */
    private void setClickListener(View v, View.OnClickListener clickListener) {
        if (null == v) {
            return;
        }
        //设置进行点击
        v.setClickable(true);
        v.setOnClickListener(clickListener);
    }
}
