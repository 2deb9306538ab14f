/*
 * Dims the screen around a rectangle widened by the padding, leaving it visible. The rectangle is
 * the one given to setDestRect if any, otherwise the node's bounds on screen. createMaskWindow
 * builds up to four mask views above, below, left and right of it. show adds them before the base
 * show, and dismiss hides and removes them after the base dismiss.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.utils.DeviceUtils;
import com.huawei.intelligentwizard.utils.ScreenUtils;

public class AbstractHighLightPage extends AbstractPageView {
    Rect mDestRect;
    View topMask;
    View bottomMask;
    View leftMask;
    View rightMask;

    public AbstractHighLightPage(Context context, AccessibilityNodeInfo node) {
        super(context, node);

    }
    protected void setDestRect(Rect r) {
        // Keeps a copy, so later changes to the caller's rect have no effect here.
        mDestRect = new Rect(r);
    }
    @Override
    protected void createMaskWindow() {
        Rect destRect = new Rect();
        // Without a preset rect the bounds come from mNode, which must then be non-null.
        if (mDestRect == null) {
            mNode.getBoundsInScreen(destRect);
        } else {
            // destRect now refers to mDestRect itself, so the padding written below also changes
            // mDestRect.
            destRect = mDestRect;
        }
        Rect tempRect = new Rect(destRect);
        // For example, bounds (100,400,300,500) with padding 10 and 8 become (90,392,310,508).
        destRect.left = tempRect.left - paddingHorizontal;
        destRect.top = tempRect.top - paddingVertical;
        destRect.right = tempRect.right + paddingHorizontal;
        destRect.bottom = tempRect.bottom + paddingVertical;
        Rect up = new Rect(0,
                ScreenUtils.getStatusBarHeight(mContext),
                ScreenUtils.getScreenWidth(),
                destRect.top);
        // The top mask runs from below the status bar to the padded top, and is made only if
        // isValidRect accepts it.
        if (isValidRect(up)) {
            topMask = LayoutInflater.from(mContext).inflate(R.layout.overlay_mask_window, null);
            setLayoutParams(topMask, createLayoutParams(up));
        }

        int navigationBarHeight = ScreenUtils.getNavigationBarHeightByReflection(mContext);
        int statusBarHeight    = ScreenUtils.getStatusBarHeight(mContext);
        // The bottom mask begins extraLen below the padded bottom. When
        // DeviceUtils.isAboveEmotionUI9AndNotchScreen() is true, extraLen is the navigation bar
        // height minus the status bar height.
        int extraLen = navigationBarHeight;
        if (DeviceUtils.isAboveEmotionUI9AndNotchScreen()) {
            extraLen = navigationBarHeight - statusBarHeight;
        }
        Rect bottom = new Rect(0,
                destRect.bottom + extraLen,
                ScreenUtils.getScreenWidth(),
                ScreenUtils.getScreenHeight());
        if (isValidRect(bottom)) {
            bottomMask = LayoutInflater.from(mContext).inflate(R.layout.overlay_mask_window, null);
            setLayoutParams(bottomMask, createLayoutParams(bottom));
        }

        // The side masks span only the padded rect's height, between the top and bottom masks.
        Rect left = new Rect(0,
                destRect.top,
                destRect.left,
                destRect.bottom);
        if (isValidRect(left)) {
            leftMask = LayoutInflater.from(mContext).inflate(R.layout.overlay_mask_window, null);
            setLayoutParams(leftMask, createLayoutParams(left));
        }

        Rect right = new Rect(destRect.right,
                destRect.top,
                ScreenUtils.getScreenWidth(),
                destRect.bottom);
        if (isValidRect(right)) {
            rightMask = LayoutInflater.from(mContext).inflate(R.layout.overlay_mask_window, null);
            setLayoutParams(rightMask, createLayoutParams(right));
        }
    }

    @Override
    public void show() {
        addView(topMask);
        addView(bottomMask);
        addView(leftMask);
        addView(rightMask);
        super.show();
    }

    @Override
    public void dismiss() {
        // The base window is dismissed before each mask is hidden and removed.
        super.dismiss();
        setViewInvisible(topMask);
        setViewInvisible(bottomMask);
        setViewInvisible(leftMask);
        setViewInvisible(rightMask);
        removeView(topMask);
        removeView(bottomMask);
        removeView(leftMask);
        removeView(rightMask);
    }
}
