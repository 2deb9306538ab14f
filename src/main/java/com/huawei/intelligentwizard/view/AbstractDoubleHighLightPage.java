/*
 * Dims the screen around two rectangles, one above the other, that are passed in through setRects.
 * createMaskWindow builds masks only for DIRECT_VERTICAL and only when both rectangles are set.
 * Each rectangle gets a strip above it plus left and right pieces, and one more strip covers the
 * area below the lower rectangle. All the views are collected in maskViews, which show adds and
 * dismiss removes.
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

import java.util.ArrayList;
import java.util.List;

public class AbstractDoubleHighLightPage extends AbstractPageView {
    public static final int DIRECT_VERTICAL = 0;
    /**
     * Null until createMaskWindow builds masks; show and dismiss skip it while it is null.
     */
    List<View> maskViews;
    private int direct = DIRECT_VERTICAL;
    private Rect mTopRect;
    private Rect mBottomRect;

    public AbstractDoubleHighLightPage(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    /**
     * Stores both rects by reference without copying them. They must be set before
     * createMaskWindow runs, or no masks are made.
     */
    public void setRects(int direct, Rect topRect, Rect bottomRect) {
        this.direct = direct;
        this.mTopRect = topRect;
        this.mBottomRect = bottomRect;
    }

    @Override
    protected void createMaskWindow() {
        if (direct == DIRECT_VERTICAL ) {
            Rect toper = mTopRect;
            Rect bottomer = mBottomRect;
            // Either rect missing leaves maskViews null, so nothing is shown or removed.
            if(toper == null || bottomer == null) {
                return;
            }

            maskViews = new ArrayList<>();
            List<View> topViews = drawMaskOfNodeRectVertical(toper , ScreenUtils.getStatusBarHeight(mContext));
            // The lower rect's top strip starts at the upper rect's bottom, so the gap between the
            // two rects is dimmed once. The upper rect's top strip starts at the status bar.
            List<View> bottomViews = drawMaskOfNodeRectVertical(bottomer, toper.bottom);

            int navigationBarHeight = ScreenUtils.getNavigationBarHeightByReflection(mContext);
            int statusBarHeight    = ScreenUtils.getStatusBarHeight(mContext);
            int extraLen = navigationBarHeight;
            if (DeviceUtils.isAboveEmotionUI9AndNotchScreen()) {
                extraLen = navigationBarHeight - statusBarHeight;
            }
            // The bottom strip begins extraLen below the lower rect and runs to the screen bottom.
            // No padding is applied in this class.
            Rect bottom = new Rect(0,
                    bottomer.bottom + extraLen,
                    ScreenUtils.getScreenWidth(),
                    ScreenUtils.getScreenHeight());
            View bottomView = LayoutInflater.from(mContext).inflate(R.layout.overlay_mask_window, null);
            setLayoutParams(bottomView, createLayoutParams(bottom));


            maskViews.addAll(topViews);
            maskViews.addAll(bottomViews);
            maskViews.add(bottomView);
        }
    }

    /**
     * Always returns three views, in the order top strip, left, right. For example, rect
     * (100,500,400,700), uperBottom 300 and screen width 1080 give (0,300,1080,500),
     * (0,500,100,700) and (400,500,1080,700).
     */
    private List<View> drawMaskOfNodeRectVertical(Rect rect, int uperBottom) {
        List<View> views = new ArrayList<>();
        Rect toper = new Rect();
        toper.top = uperBottom;
        toper.left = 0;
        toper.right = ScreenUtils.getScreenWidth();
        toper.bottom = rect.top;
        View topView = LayoutInflater.from(mContext).inflate(R.layout.overlay_mask_window, null);
        setLayoutParams(topView, createLayoutParams(toper));
        views.add(topView);

        Rect left = new Rect(0,
                rect.top,
                rect.left,
                rect.bottom);
        View leftView =LayoutInflater.from(mContext).inflate(R.layout.overlay_mask_window, null);
        setLayoutParams(leftView, createLayoutParams(left));
        views.add(leftView);

        Rect right = new Rect(rect.right,
                rect.top,
                ScreenUtils.getScreenWidth(),
                rect.bottom);
        View rightView = LayoutInflater.from(mContext).inflate(R.layout.overlay_mask_window, null);
        setLayoutParams(rightView, createLayoutParams(right));
        views.add(rightView);
        return views;
    }

    @Override
    public void show() {
        if (maskViews != null) {
            for (View v : maskViews) {
                addView(v);
            }
        }
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Each view is hidden and then removed, in the same order in which it was added.
        if (maskViews != null) {
            for (View v : maskViews) {
                setViewInvisible(v);
                removeView(v);
            }
        }
    }

    @Override
    protected void createPageNumberWindow() {
        createPageNumWindowBottomLeft(6,40);
    }
}
