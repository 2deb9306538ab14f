/*
 * Guides a tap on a dialog button. prepare reads the node's screen bounds, draws the destination
 * image over them with drawDest, and gets the arrow rectangle from drawDashLeft. It then stacks
 * the audio guide above that arrow, so the arrow must be placed first. onDest makes a tap on that
 * image click the real node, close the page and then notify an optional listener.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

import com.huawei.intelligentwizard.utils.ScreenUtils;

/**
 * 功能: 滴滴提示打开定位的对话框，引导点击对话框中的“设置”按钮.<br>
 * “设置”按钮上盖一张设置按钮图，斜向右下的箭头从左上方指向它，引导气泡在箭头上方.
 */
public class DDSetLocationDialogPage extends AbstractPageView {

    public DDSetLocationDialogPage(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    @Override
    public void prepare() {
        Rect rect = new Rect();
        mNode.getBoundsInScreen(rect);

        drawDest(rect);
        Rect rectDash = drawDashLeft(rect);

        FrameLayout frameLayout = createAudioGuiderLayout();
        Rect rectFl = new Rect();
        // The guide ends dashMarginTop above the arrow: arrow top 900, guide height 300 and a
        // margin of 20 give top 580 and bottom 880.
        rectFl.top = rectDash.top - getGuiderLayoutHeight() - dashMarginTop;
        rectFl.left = (ScreenUtils.getScreenWidth() - getGuiderLayoutWidth()) / 2;
        rectFl.right = ScreenUtils.getScreenWidth() - rectFl.left;
        rectFl.bottom = rectFl.top + getGuiderLayoutHeight();
        WindowManager.LayoutParams params = createLayoutParams(rectFl);
        setLayoutParams(frameLayout, params);
    }

    @Override
    protected void onDest() {
        if (mDestIb != null) {
            mDestIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reaches the underlying node before the page is dismissed; the
                    // listener is called last and is skipped when none is set.
                    mNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    dismiss();
                    if (onMyBuryPointClick != null) {
                        onMyBuryPointClick.onBuryDest();
                    }
                }
            });
        }
    }
}
