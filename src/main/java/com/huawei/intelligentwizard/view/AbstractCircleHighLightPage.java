/*
 * Dims the screen around an accessibility node and leaves a square window over it, with the square
 * centred on the node's bounds. The side of the square is the node's shorter side, grown by
 * getInCrease and then widened by the padding. drawDest places the destination view or animation
 * in that square, and createMaskWindow builds up to four mask views that frame the square. show
 * adds the masks before the base show, and dismiss hides and removes them after the base dismiss.
 * drawDest and createMaskWindow both call getInCrease on the same bounds, so the placed view and
 * the mask window line up.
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
import com.huawei.intelligentwizard.utils.LogUtils;
import com.huawei.intelligentwizard.utils.ScreenUtils;

public class AbstractCircleHighLightPage extends AbstractPageView {
    View topMask;
    View bottomMask;
    View leftMask;
    View rightMask;

    public AbstractCircleHighLightPage(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }
    @Override
    protected void drawDest(Rect rect) {
        Rect destRect = new Rect();
        int increase = getInCrease(rect);
        LogUtils.e("dest increase111:" + increase);
        if (mDestIb != null) {
            // The square's side is the shorter of width and height, so it fits inside rect.
            int side = rect.width() <= rect.height() ? rect.width() : rect.height();
            destRect.left = rect.left + (rect.width() - side) / 2 - increase;
            destRect.top = rect.top + (rect.height() - side) / 2 - increase;
            destRect.right = destRect.left + side + increase * 2;
            destRect.bottom = destRect.top + side + increase * 2;
            LogUtils.e("dest top111=" + destRect.top);
            WindowManager.LayoutParams params = createLayoutParams(destRect);
            setLayoutParams(mDestIb, params);
        } else if (mDestAnim != null) {
            // The animation is sized from its decoded bitmap instead of the square, so it is
            // centred on rect at the bitmap's own size and may extend past rect.
            Bitmap destAnimBitmap = BitmapFactory.decodeResource(mContext.getResources(), destAnimResId);
            destRect.left = rect.left + (rect.width() - destAnimBitmap.getWidth()) / 2 - increase;
            destRect.top = rect.top + (rect.height() - destAnimBitmap.getHeight()) / 2 - increase;
            destRect.right = destRect.left + destAnimBitmap.getWidth() + increase * 2;
            destRect.bottom = destRect.top + destAnimBitmap.getHeight() + increase * 2;
            WindowManager.LayoutParams params = createLayoutParams(destRect);
            setLayoutParams(mDestAnim, params);
        }
    }

    // Growth of the highlight, limited by the rect's distance to the nearest screen edges.
    private int getInCrease(Rect destRect) {
        // Stays 0 when both configured growths are 0, so the highlight is then exactly the square.
        int increase = 0;
        if (increaseHorizontal != 0 || increaseVertical != 0) {
            int toLeftEdge = destRect.left;
            int toRightEdge = ScreenUtils.getScreenWidth() - destRect.right;
            // Each axis takes the nearer edge and is capped by its configured growth. For example,
            // left 30 and right 1000 on a 1080-wide screen give min(30, 80) = 30, and with
            // increaseHorizontal 50 that stays 30.
            int horizontalMinEdge = toLeftEdge <= toRightEdge ? toLeftEdge : toRightEdge;
            horizontalMinEdge = horizontalMinEdge < increaseHorizontal ? horizontalMinEdge : increaseHorizontal;

            int toTopEdge = destRect.top;
            int toBottomEdge = ScreenUtils.getScreenHeight() - destRect.bottom;
            int verticalMinEdge = toTopEdge <= toBottomEdge ? toTopEdge : toBottomEdge;
            verticalMinEdge = verticalMinEdge < increaseVertical ? verticalMinEdge : increaseVertical;

            // The final growth is the smaller of the two axis values, so the square grows by the
            // same amount in all directions.
            increase = horizontalMinEdge <= verticalMinEdge ? horizontalMinEdge : verticalMinEdge;
        }
        return increase;
    }

    @Override
    protected void createMaskWindow() {
        Rect destRect = new Rect();
        // With no node, nothing is built and all four mask fields stay unset.
        if (mNode != null) {
            mNode.getBoundsInScreen(destRect);
            int increase = getInCrease(destRect);
            LogUtils.e("dest increase222:" + increase);
            // Repeats drawDest's centred square so that the hole matches where the destination
            // view is drawn.
            Rect tempRect = new Rect(destRect);
            int side = destRect.width() <= destRect.height() ? destRect.width() : destRect.height();
            tempRect.left = destRect.left + (destRect.width() - side) / 2 - increase;
            tempRect.top = destRect.top + (destRect.height() - side) / 2 - increase;
            tempRect.right = tempRect.left + side + increase * 2;
            tempRect.bottom = tempRect.top + side + increase * 2;

            destRect.left = tempRect.left - paddingHorizontal;
            destRect.top = tempRect.top - paddingVertical;
            destRect.right = tempRect.right + paddingHorizontal;
            destRect.bottom = tempRect.bottom + paddingVertical;
            LogUtils.e("dest top222=" + destRect.top);
            // The top mask starts below the status bar, so that bar stays undimmed.
            Rect up = new Rect(0,
                    ScreenUtils.getStatusBarHeight(mContext),
                    ScreenUtils.getScreenWidth(),
                    destRect.top);
            // Each mask is inflated only when isValidRect accepts its rect; otherwise that side
            // has no view.
            if (isValidRect(up)) {
                topMask = LayoutInflater.from(mContext).inflate(R.layout.overlay_mask_window, null);
                setLayoutParams(topMask, createLayoutParams(up));
            }

            int navigationBarHeight = ScreenUtils.getNavigationBarHeightByReflection(mContext);
            int statusBarHeight = ScreenUtils.getStatusBarHeight(mContext);
            // extraLen is the gap left above the bottom mask. When
            // DeviceUtils.isAboveEmotionUI9AndNotchScreen() is true, the status bar height is
            // taken off the navigation bar height.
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

            // The left and right masks cover only the vertical span of the padded square, because
            // the top and bottom masks cover the full width above and below it.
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
    }

    @Override
    public void show() {
        // The masks are added before super.show(), so they go in ahead of whatever the base class
        // shows.
        addView(topMask);
        addView(bottomMask);
        addView(leftMask);
        addView(rightMask);
        super.show();
    }

    @Override
    public void dismiss() {
        // The base window is dismissed first, and then each mask is hidden and then removed.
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
