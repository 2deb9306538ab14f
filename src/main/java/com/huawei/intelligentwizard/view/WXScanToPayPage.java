/*
 * Shows only the audio guide layout, with no cut-out mask. The guide is centred horizontally with
 * its bottom at a quarter of the screen height, and the page number window is placed at the top
 * left.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

import com.huawei.intelligentwizard.utils.ScreenUtils;

public class WXScanToPayPage extends AbstractPageView {

    public WXScanToPayPage(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    @Override
    protected void createMaskWindow() {
        //不设置镂空
    }

    @Override
    public void prepare() {
        Rect rect = new Rect();
        //获取目标节点坐标
        mNode.getBoundsInScreen(rect);

        FrameLayout frameLayout = createAudioGuiderLayout();

        Rect rectFl = new Rect();
        // Bottom edge equals screen height / 4. Left and right are symmetric, so the guide is
        // horizontally centred.
        rectFl.top = ScreenUtils.getScreenHeight() / 4 - getGuiderLayoutHeight();
        rectFl.left = (ScreenUtils.getScreenWidth() - getGuiderLayoutWidth()) / 2;
        rectFl.right = ScreenUtils.getScreenWidth() - rectFl.left;
        rectFl.bottom = rectFl.top + getGuiderLayoutHeight();

        WindowManager.LayoutParams params = createLayoutParams(rectFl);
        setLayoutParams(frameLayout, params);
    }

    @Override
    protected void createPageNumberWindow() {
        createPageNumWindowTopLeft(6, 70);
    }

}
