/*
 * Guide page built on two accessibility nodes; the constructor passes the first two and null as
 * the third base argument. prepare uses the top node's bounds, or a full-width box down to two
 * fifths of the height, and places a dash-line image just above that bottom edge. It then stacks
 * the audio guider above the image and positions the back button. The left and right masks fill
 * the vertical gap between the top node's bottom and the bottom node's top, on either side of the
 * top node, and each needs both nodes.
 */
package com.huawei.intelligentwizard.view;

import static android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.utils.ParamUtil;
import com.huawei.intelligentwizard.utils.ScreenUtils;

import java.util.List;

public class CTPhoneContactSelectShortcutPage extends AbstractPageTwoPartsView {

    /**
     * Needs at least two nodes; a shorter list throws from List.get.
     */
    public CTPhoneContactSelectShortcutPage(Context context, List<AccessibilityNodeInfo> nodes) {
        super(context,nodes.get(0), nodes.get(1), null);
    }

    @Override
    public void prepare() {
        Rect firstItem = new Rect();
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        // Unlike the contact list page, a bottom edge in the upper quarter is used as it is.
        if (mNodeTop == null) {
            firstItem.left = 0;
            firstItem.top = 0;
            firstItem.right = screenWidth;
            firstItem.bottom = screenHeight*2/5;
        } else {
            mNodeTop.getBoundsInScreen(firstItem);
        }

        // Returns the dash image's bounds, or the first item itself when there is no dash view, so
        // the guider stacks over whichever one is drawn.
        Rect dashLinRect = drawDash(firstItem);

        FrameLayout frameLayout = createAudioGuiderLayout();

        Rect guide = new Rect();
        guide.left = (ScreenUtils.getScreenWidth() - getGuiderLayoutWidth()) / 2;
        // The guider's bottom lands descMarginTop above the dash top; e.g. dash top 700, guider
        // height 300 and margin 40 give 360 to 660.
        guide.top = dashLinRect.top - getGuiderLayoutHeight() - descMarginTop;
        guide.right = ScreenUtils.getScreenWidth() - guide.left;
        guide.bottom = guide.top + getGuiderLayoutHeight();
        WindowManager.LayoutParams params = createLayoutParams(guide);

        setLayoutParams(frameLayout, params);

        drawBack(guide);
    }

    @Override
    public Rect drawDash(Rect top) {

        Rect imgRect = new Rect();
        if (mDashLineIv != null) {
            // The bitmap is decoded only so the window can be sized to the dash resource.
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), mDashLineResId);
            imgRect.left = ScreenUtils.getScreenWidth() / 2 - bitmap.getWidth() / 2;
            // The dash is centered horizontally and ends topMargin above the item's bottom edge.
            imgRect.top = top.bottom - bitmap.getHeight() - topMargin;
            imgRect.right = imgRect.left + bitmap.getWidth();
            imgRect.bottom = imgRect.top + bitmap.getHeight();
            WindowManager.LayoutParams params = createLayoutParams(imgRect);
            setLayoutParams(mDashLineIv, params);
        } else {
            // When there is no dash view, the caller's own rectangle is returned, not a copy.
            imgRect = top;
        }
        return imgRect;
    }

    @Override
    public void onBack() {
        if (mBackIb != null) {
            mBackIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back clicks the previous node when there is one and falls back to a global
                    // back; either way the page then dismisses and reports the back click.
                    if (mNodePre != null){
                        mNodePre.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    }else {
                        com.huawei.intelligentwizard.accessibility.AccessibilityManager.getInstance(mContext).performGlobalBack();
                    }
                    dismiss();
                    if (onMyBuryPointClick != null) {
                        onMyBuryPointClick.onBuryBack();
                    }
                }
            });
        }
    }

    @Override
    public void createMaskWindowLeft() {
        Rect rectTop = new Rect();
        // Both nodes must be present; otherwise mMaskWindowLeft is not assigned here.
        if (mNodeTop != null) {
            mNodeTop.getBoundsInScreen(rectTop);
            Rect rectBottom = new Rect();
            if (mNodeBottom != null) {
                 mNodeBottom.getBoundsInScreen(rectBottom);

                mMaskWindowLeft = LayoutInflater.from(mContext).inflate(R.layout.overlay_mask_window, null);
                WindowManager.LayoutParams maskParams = new WindowManager.LayoutParams();
                maskParams.type = ParamUtil.getLayoutFlag();
                maskParams.format = PixelFormat.RGBA_8888;
                maskParams.flags = (FLAG_NOT_TOUCH_MODAL | FLAG_NOT_FOCUSABLE);
                maskParams.gravity = Gravity.TOP | Gravity.LEFT;
                // Covers from the screen's left edge to the top node's left edge, across the band
                // between the two nodes; e.g. top bottom 600 and bottom top 1400 give a height of
                // 800.
                maskParams.width = rectTop.left;
                maskParams.height = rectBottom.top - rectTop.bottom;
                maskParams.x = 0;
                // y is shifted by the status bar height, because window coordinates start below
                // it.
                maskParams.y = rectTop.bottom-ScreenUtils.getStatusBarHeight(mContext);
                mMaskWindowLeft.setLayoutParams(maskParams);
                mMaskWindowLeft.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void createMaskWindowRight() {
        Rect rectTop = new Rect();
        if (mNodeTop != null) {
            mNodeTop.getBoundsInScreen(rectTop);
            Rect rectBottom = new Rect();
            if (mNodeBottom != null) {
                mNodeBottom.getBoundsInScreen(rectBottom);

                mMaskWindowRight = LayoutInflater.from(mContext).inflate(R.layout.overlay_mask_window,
                        null);
                WindowManager.LayoutParams maskParams = new WindowManager.LayoutParams();
                maskParams.type = ParamUtil.getLayoutFlag();
                maskParams.format = PixelFormat.RGBA_8888;
                maskParams.flags = (FLAG_NOT_TOUCH_MODAL | FLAG_NOT_FOCUSABLE);
                maskParams.gravity = Gravity.TOP | Gravity.LEFT;
                // Covers from the top node's right edge to the screen's right edge, over the same
                // vertical band as the left mask.
                maskParams.width = ScreenUtils.getScreenWidth() - rectTop.right;
                maskParams.height = rectBottom.top - rectTop.bottom;
                maskParams.x = rectTop.right;
                maskParams.y = rectTop.bottom-ScreenUtils.getStatusBarHeight(mContext);;
                mMaskWindowRight.setLayoutParams(maskParams);
                mMaskWindowRight.setVisibility(View.VISIBLE);
            }
        }
    }

}
