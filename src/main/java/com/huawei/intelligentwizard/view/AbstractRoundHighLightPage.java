/*
 * Dims the screen around an accessibility node with four mask windows and leaves a rectangular
 * hole over the node. It also places a highlight button or animation over that hole. Both drawDest
 * and createMaskWindow read the node's screen bounds and may widen them by increaseHorizontal and
 * increaseVertical. That widening is capped so it never passes the nearest screen edge on each
 * axis. show adds only the masks that createMaskWindow has built before handing over to the base
 * show, and dismiss removes them again after the base dismiss.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.utils.DeviceUtils;
import com.huawei.intelligentwizard.utils.ScreenUtils;

/**
 * Subclasses keep the mask handling and mostly just wire up click behaviour; a mask field stays
 * null when its rectangle is rejected or no node is set.
 */
public class AbstractRoundHighLightPage extends AbstractPageView {

    /**
     * 左侧灰色布局
     */
    View leftMask;
    /**
     * 右侧灰色布局
     */
    View rightMask;
    /**
     * 顶部灰色布局
     */
    View topMask;
    /**
     * 底部灰色布局
     */
    View bottomMask;

    public AbstractRoundHighLightPage(final Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    @Override
    protected void drawDest(Rect rectScreen) {
        Rect rectDest = new Rect();
        // These stay 0 when no widening is asked for, so the button then covers exactly the node
        // bounds.
        int calInc_hor = 0;
        int calInc_ver = 0;
        // 需要拉伸处理
        if (increaseHorizontal != 0 || increaseVertical != 0) {

            /**
             * 计算最大拉伸范围
             */
            int minHorEdge = rectScreen.left <= ScreenUtils.getScreenWidth() - rectScreen.right ? rectScreen.left :
                    ScreenUtils.getScreenWidth() - rectScreen.right;
            // The widening is capped at the smaller side gap: with left 30 and right 1000 on a
            // 1080 wide screen the gaps are 30 and 80, so an increaseHorizontal of 50 becomes 30.
            calInc_hor = minHorEdge < increaseHorizontal ? minHorEdge : increaseHorizontal;
            int minVerEdge = rectScreen.top <= ScreenUtils.getScreenHeight() - rectScreen.bottom ? rectScreen.top :
                    ScreenUtils.getScreenHeight() - rectScreen.bottom;
            // The same cap applies vertically, using the gap above the top edge and the gap below
            // the bottom edge.
            calInc_ver = minVerEdge < increaseVertical ? minVerEdge : increaseVertical;
        }

        // 拉伸处理
        if (mDestIb != null) { // 中心为一个按钮
            // 将需要高亮的View放入指定位置
            rectDest.left = rectScreen.left - calInc_hor;
            rectDest.top = rectScreen.top - calInc_ver;
            rectDest.right = rectScreen.right + calInc_hor;
            rectDest.bottom = rectScreen.bottom + calInc_ver;
            WindowManager.LayoutParams paramsButton = createLayoutParams(rectDest);
            setLayoutParams(mDestIb, paramsButton);
        } else if (mDestAnim != null) { // 中心为动画
            // dest图片
            Bitmap destAnimBitmap = BitmapFactory
                    .decodeResource(mContext.getResources(), destAnimResId);// 引导动画框
            // The animation frame is centred on the node from its bitmap size and then grown by
            // the full increaseHorizontal and increaseVertical on each side, not by the capped
            // values the button uses.
            rectDest.left =
                    rectScreen.left + (rectScreen.width() - destAnimBitmap.getWidth()) / 2 - increaseHorizontal;
            rectDest.top =
                    rectScreen.top + (rectScreen.height() - destAnimBitmap.getHeight()) / 2 - increaseVertical;
            // right and bottom are built from the already shifted left and top, so adding twice
            // the increase keeps the frame symmetric about the node.
            rectDest.right =
                    rectDest.left + destAnimBitmap.getWidth() + 2 * increaseHorizontal;
            rectDest.bottom =
                    rectDest.top + destAnimBitmap.getHeight() + 2 * increaseVertical;
            WindowManager.LayoutParams paramsAnim = createLayoutParams(rectDest);
            setLayoutParams(mDestAnim, paramsAnim);
        }
    }

    @Override
    protected void createMaskWindow() {
        Rect rectScreen = new Rect();
        // Without a node nothing is built and all four masks stay null.
        if (mNode != null) {
            mNode.getBoundsInScreen(rectScreen);

            // 如果需要最大拉伸，对rectScreen做处理
            int calInc_hor = 0;
            int calInc_ver = 0;
            // 需要拉伸处理
            if (increaseHorizontal != 0 || increaseVertical != 0) {
                // 计算最大拉伸范围
                int minHorEdge = rectScreen.left <= ScreenUtils.getScreenWidth() - rectScreen.right ? rectScreen.left :
                        ScreenUtils.getScreenWidth() - rectScreen.right;
                calInc_hor = minHorEdge < increaseHorizontal ? minHorEdge : increaseHorizontal;
                int minVerEdge = rectScreen.top <= ScreenUtils.getScreenHeight() - rectScreen.bottom ? rectScreen.top :
                        ScreenUtils.getScreenHeight() - rectScreen.bottom;
                calInc_ver = minVerEdge < increaseVertical ? minVerEdge : increaseVertical;
            }
            Rect tmpRect = new Rect(rectScreen);
            // The hole is the node bounds grown on every side by the padding plus the capped
            // widening.
            rectScreen.left = tmpRect.left - paddingHorizontal - calInc_hor;
            rectScreen.top = tmpRect.top - paddingVertical - calInc_ver;
            rectScreen.right = tmpRect.right + paddingHorizontal + calInc_hor;
            rectScreen.bottom = tmpRect.bottom + paddingVertical + calInc_ver;

            // 顶部
            Rect rectTop = new Rect(0, ScreenUtils.getStatusBarHeight(mContext), ScreenUtils.getScreenWidth(),
                    rectScreen.top);
            // Each mask view is inflated only for a rectangle that isValidRect accepts; the top
            // one runs from below the status bar down to the hole.
            if (isValidRect(rectTop)) {
                topMask = LayoutInflater.from(mContext).inflate(R.layout.overlay_mask_window, null);
                setLayoutParams(topMask, createLayoutParams(rectTop));
            }
            // 底部
            int navigationBarHeight = ScreenUtils.getNavigationBarHeightByReflection(mContext);
            int statusBarHeight = ScreenUtils.getStatusBarHeight(mContext);
            int extraLen = navigationBarHeight;
            // On these devices the status bar height is taken off the offset, so a navigation bar
            // of 120 and a status bar of 80 give 40 instead of 120.
            if (DeviceUtils.isAboveEmotionUI9AndNotchScreen()) {
                extraLen = navigationBarHeight - statusBarHeight;
            }
            // The bottom mask starts extraLen below the hole, so that strip under the hole is left
            // uncovered.
            Rect rectBottom = new Rect(0, rectScreen.bottom + extraLen, ScreenUtils.getScreenWidth(),
                    ScreenUtils.getScreenHeight());
            if (isValidRect(rectBottom)) {
                bottomMask = LayoutInflater.from(mContext).inflate(R.layout.overlay_mask_window, null);
                setLayoutParams(bottomMask, createLayoutParams(rectBottom));
            }
            // 左侧
            Rect rectLeft = new Rect(0, rectScreen.top, rectScreen.left, rectScreen.bottom);
            if (isValidRect(rectLeft)) {
                leftMask = LayoutInflater.from(mContext).inflate(R.layout.overlay_mask_window, null);
                setLayoutParams(leftMask, createLayoutParams(rectLeft));
            }
            // 右侧
            Rect rectRight = new Rect(rectScreen.right, rectScreen.top, ScreenUtils.getScreenWidth(), rectScreen
                    .bottom);
            if (isValidRect(rectRight)) {
                rightMask = LayoutInflater.from(mContext).inflate(R.layout.overlay_mask_window, null);
                setLayoutParams(rightMask, createLayoutParams(rectRight));
            }
        }
    }

    @Override
    public void show() {
        // Any of these masks may be null when its rectangle was rejected or no node was set.
        addView(topMask);
        addView(bottomMask);
        addView(leftMask);
        addView(rightMask);
        super.show();
    }

    @Override
    public void dismiss() {
        // The base views are torn down first, then each mask is hidden before its window is
        // removed.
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
