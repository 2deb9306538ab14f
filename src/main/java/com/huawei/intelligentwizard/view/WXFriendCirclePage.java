/*
 * Lays out the guide overlay around one accessibility node: the parent's highlight on the node, a
 * dash image to its left, the audio guider layout centred below the dash, and the back button
 * centred below that. prepare computes each rectangle from the one before it, so drawDash must run
 * before the guider is placed and drawBack after it.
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

/**
 * 朋友圈页面的引导页面.
 */
public class WXFriendCirclePage extends AbstractCircleHighLightPage {

    public WXFriendCirclePage(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    @Override
    public void prepare() {
        Rect rect = new Rect();
        // mNode is read without a null check, so the page needs a node from construction.
        mNode.getBoundsInScreen(rect);
        drawDest(rect);
        Rect rectDash = drawDash(rect);
        FrameLayout audioGuiderLayout = createAudioGuiderLayout();
        Rect rectFl = new Rect();
        rectFl.top = rectDash.bottom + descMarginTop;
        // Left and right are mirrored; for example, a 1080 screen and a 900 px guider give 90 to
        // 990, which centres the guider.
        rectFl.left = (ScreenUtils.getScreenWidth() - getGuiderLayoutWidth()) / 2;
        rectFl.right = ScreenUtils.getScreenWidth() - rectFl.left;
        rectFl.bottom = rectFl.top + getGuiderLayoutHeight();
        WindowManager.LayoutParams paramFl = createLayoutParams(rectFl);
        setLayoutParams(audioGuiderLayout, paramFl);
        drawBack(rectFl);

    }

    @Override
    protected void drawBack(Rect rect) {
        if (mBackIb != null) {
            Rect rectBack = new Rect();
            Bitmap bmpBack = BitmapFactory.decodeResource(mContext.getResources(),
                    R.mipmap.ic_new_page_back);
            rectBack.left = (ScreenUtils.getScreenWidth() - bmpBack.getWidth()) / 2;
            rectBack.top = rect.bottom + descMarginTop;
            rectBack.right = rectBack.left + bmpBack.getWidth();
            rectBack.bottom = rectBack.top + bmpBack.getHeight();
            WindowManager.LayoutParams paramBack = createLayoutParams(rectBack);
            setLayoutParams(mBackIb, paramBack);
        }
    }

    @Override
    protected Rect drawDash(Rect rect) {
        Rect rectDash = new Rect();
        Bitmap bmpDash = BitmapFactory.decodeResource(mContext.getResources(), mDashLineResId);
        // The dash's right edge meets the node's left edge and its top sits at the node's vertical
        // middle; a node at left 800, top 100 and bottom 200 with a 120x60 dash gives 680,150 to
        // 800,210.
        rectDash.left = rect.left - bmpDash.getWidth();
        rectDash.top = (rect.bottom + rect.top) / 2;
        rectDash.right = rectDash.left + bmpDash.getWidth();
        rectDash.bottom = rectDash.top + bmpDash.getHeight();
        WindowManager.LayoutParams paramDash = createLayoutParams(rectDash);
        setLayoutParams(mDashLineIv, paramDash);
        return rectDash;
    }
}
