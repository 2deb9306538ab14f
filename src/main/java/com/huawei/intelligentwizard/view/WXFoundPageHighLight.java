/*
 * Highlights a target node and stacks a guide column beneath it: the destination image centred on
 * the node, a dashed line below the node, the audio guide panel below the line and the back button
 * below the panel, with everything except the destination image centred across the screen. Each
 * rectangle feeds the next one, so prepare computes them from top to bottom. The back button
 * forwards to an optional BackActionListener instead of acting itself.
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

/**
 * 功能: WeChat：发现页面.<br>
 */
public class WXFoundPageHighLight extends AbstractHighLightPage {
    /**
     * Optional; while it is null, pressing back only reports the bury-point callback.
     */
    BackActionListener listener;

    public WXFoundPageHighLight(Context context, AccessibilityNodeInfo nodeInfo) {
        super(context, nodeInfo);
    }

    @Override
    public void prepare() {
        Rect rect = new Rect();
        mNode.getBoundsInScreen(rect);

        WindowManager.LayoutParams params;
        // Centres the destination image on the node; for example, node left 0, width 1080 and a
        // 120px-wide bitmap give left 480. This step is skipped when no destination view exists.
        if (mDestIb != null) {
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), mDestResId);

            Rect rectDest = new Rect();
            rectDest.left = rect.left + (rect.width() - bmp.getWidth()) / 2;
            rectDest.top = rect.top + (rect.height() - bmp.getHeight()) / 2;
            rectDest.right = rectDest.left + bmp.getWidth();
            rectDest.bottom = rectDest.top + bmp.getHeight();

            params = createLayoutParams(rectDest);
            setLayoutParams(mDestIb, params);
        }

        Rect rectDash = drawDash(rect);
        FrameLayout frameLayout = createAudioGuiderLayout();
        //布局位置
        Rect rectFl = new Rect();
        // The panel starts descMarginTop below the dash's bottom, so drawDash must run first.
        rectFl.top = rectDash.bottom + descMarginTop;
        rectFl.left = (ScreenUtils.getScreenWidth() - getGuiderLayoutWidth()) / 2;
        rectFl.right = ScreenUtils.getScreenWidth() - rectFl.left;
        rectFl.bottom = rectFl.top + getGuiderLayoutHeight();

        params = createLayoutParams(rectFl);
        setLayoutParams(frameLayout, params);
        drawBack(rectFl);
    }

    @Override
    protected void drawBack(Rect rect) {
        if (mBackIb != null) {
            Rect rectBack = new Rect();
            // The size comes from the ic_new_page_back resource, not from the image set on
            // mBackIb.
            Bitmap backBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_new_page_back);
            rectBack.left = (ScreenUtils.getScreenWidth() - backBitmap.getWidth()) / 2;
            // Placed dashMarginTop below the panel's bottom edge.
            rectBack.top = rect.bottom + dashMarginTop;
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

        // The dash is centred on the screen rather than on the node, and it starts descMarginTop
        // below the node's bottom edge.
        rectDash.left = ScreenUtils.getScreenWidth() / 2 - bmp.getWidth() / 2;
        rectDash.top = rect.bottom + descMarginTop;
        rectDash.right = rectDash.left + bmp.getWidth();
        rectDash.bottom = rectDash.top + bmp.getHeight();

        WindowManager.LayoutParams params = createLayoutParams(rectDash);
        setLayoutParams(mDashLineIv, params);

        return rectDash;
    }

    @Override
    protected void onBack() {
        if (mBackIb != null) {
            mBackIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackAction();

                    if (onMyBuryPointClick != null) {
                        onMyBuryPointClick.onBuryBack();
                    }
                }
            });
        }
    }

    private void onBackAction() {
        if (listener != null) {
            listener.onBackAction();
        }
    }

    public void setListener(BackActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void createPageNumberWindow() {
        // Uses the parent's bottom-left page-number placement with the arguments 6 and 40.
        createPageNumWindowBottomLeft(6, 40);
    }

    public interface BackActionListener {
        void onBackAction();
    }
}
