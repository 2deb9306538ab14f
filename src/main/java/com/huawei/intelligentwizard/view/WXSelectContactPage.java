/*
 * Highlights the parent of the target node instead of the node itself. createMaskWindow stores the
 * parent's screen bounds in mDestRect before building the base mask. prepare then draws the dash
 * line off the lower-right corner of that area and places the audio guide below the dash. Finally
 * it centres the back button under the guide, so prepare depends on createMaskWindow having filled
 * mDestRect.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.utils.ScreenUtils;

public class WXSelectContactPage extends AbstractHighLightPage {

    public WXSelectContactPage(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    @Override
    protected void createMaskWindow() {
        AccessibilityNodeInfo layoutNode = mNode.getParent();
        // mDestRect is replaced on each call; when the node has no parent it stays an empty Rect.
        mDestRect = new Rect();
        if (null != layoutNode) {
            layoutNode.getBoundsInScreen(mDestRect);
        }
        // mDestRect is filled before the base mask window is created.
        super.createMaskWindow();
    }

    @Override
    public void prepare() {
        //划虚线
        Rect rectDash = drawDash(mDestRect);

        FrameLayout frameLayout = createAudioGuiderLayout();

        Rect rectFl = new Rect();
        // The guide starts dashMarginTop below the dash and is centred by its symmetric left and
        // right.
        rectFl.top = rectDash.bottom + dashMarginTop;
        rectFl.left = (ScreenUtils.getScreenWidth()
                - getGuiderLayoutWidth()) / 2;
        rectFl.right = ScreenUtils.getScreenWidth() - rectFl.left;
        rectFl.bottom = rectFl.top + getGuiderLayoutHeight();

        WindowManager.LayoutParams params = createLayoutParams(rectFl);
        setLayoutParams(frameLayout, params);

        // The back button is placed against the guide's rectangle, not the highlighted area.
        drawBack(rectFl);
    }

    @Override
    protected void drawBack(Rect rect) {
        if (null != mBackIb) {
            Rect rectBack = new Rect();
            Bitmap backBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.mipmap.ic_new_page_back);
            rectBack.left = (ScreenUtils.getScreenWidth()
                    - backBitmap.getWidth()) / 2;
            // Centred horizontally, descMarginTop below the given rectangle's bottom.
            rectBack.top = rect.bottom + descMarginTop;
            rectBack.right = rectBack.left + backBitmap.getWidth();
            rectBack.bottom = rectBack.top + backBitmap.getHeight();

            WindowManager.LayoutParams params = createLayoutParams(rectBack);
            setLayoutParams(mBackIb, params);
        }
    }

    @Override
    protected Rect drawDash(Rect rect) {
        Rect rectDash = new Rect();
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), mDashLineResId);
        // The dash starts at the area's right edge and topMargin below its bottom, so it hangs off
        // the lower-right corner.
        rectDash.left = rect.right;
        rectDash.top = rect.bottom + topMargin;
        rectDash.right = rectDash.left + bmp.getWidth();
        rectDash.bottom = rectDash.top + bmp.getHeight();

        WindowManager.LayoutParams params = createLayoutParams(rectDash);
        setLayoutParams(mDashLineIv, params);
        return rectDash;
    }


}
