/*
 * Places the audio guider centred above the first of two nodes and the know button centred below
 * the second. prepare stops before placing anything if either node is null.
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

import java.util.List;

/**
 * 选择如何分享的引导页的页面布局
 */
public class WXFriendCircleSelectSharePage extends AbstractPageFourPartsView {

    /**
     * 构造函数.
     *
     * @param context               上下文.
     * @param listSelectShareModeUi 列表.
     */
    public WXFriendCircleSelectSharePage(Context context, List<AccessibilityNodeInfo> listSelectShareModeUi) {
        // Index 0 becomes the top node and index 1 the bottom node; a list shorter than two throws
        // IndexOutOfBoundsException.
        super(context, listSelectShareModeUi.get(0), listSelectShareModeUi.get(1));
    }

    @Override
    public void prepare() {
        Rect rectTop = new Rect();
        if (mNodeTop == null) {
            return;
        }
        mNodeTop.getBoundsInScreen(rectTop);
        Rect rectBottom = new Rect();
        if (mNodeBottom == null) {
            return;
        }
        mNodeBottom.getBoundsInScreen(rectBottom);
        FrameLayout audioGuiderLayout = createAudioGuiderLayout();
        Rect rectFl = new Rect();
        // The guider's bottom ends 24 dp above the top node; at density 3, with the node top at
        // 1500 and a 400 px guider, top = 1500 - 400 - 72 = 1028. The int cast drops fractional
        // pixels.
        rectFl.top = rectTop.top - getGuiderLayoutHeight() - (int) (24 * ScreenUtils.getScreenDensity());
        rectFl.left = (ScreenUtils.getScreenWidth() - getGuiderLayoutWidth()) / 2;
        rectFl.right = ScreenUtils.getScreenWidth() - rectFl.left;
        rectFl.bottom = rectFl.top + getGuiderLayoutHeight();
        WindowManager.LayoutParams paramFl = createLayoutParams(rectFl);
        setLayoutParams(audioGuiderLayout, paramFl);
        drawKnow(rectBottom);
    }

    @Override
    protected void drawKnow(Rect rect) {
        if (mKnownIb != null) {
            Rect rectKnow = new Rect();
            Bitmap bmpKnow = BitmapFactory.decodeResource(mContext.getResources(),
                    R.mipmap.ic_new_know);
            rectKnow.left = (ScreenUtils.getScreenWidth() - bmpKnow.getWidth()) / 2;
            // Leaves a gap of 24 dp plus the bottom node's own height; a node spanning 1600 to
            // 1800 at density 3 gives 1800 + 72 + 200 = 2072.
            rectKnow.top = rect.bottom + (int) (24 * ScreenUtils.getScreenDensity()) + rect.height();
            rectKnow.right = rectKnow.left + bmpKnow.getWidth();
            rectKnow.bottom = rectKnow.top + bmpKnow.getHeight();
            WindowManager.LayoutParams paramKnow = createLayoutParams(rectKnow);
            setLayoutParams(mKnownIb, paramKnow);
        }
    }
}
