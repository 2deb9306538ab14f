/*
 * Places an audio guide panel and a back button near the top part of a contact list screen,
 * anchored to the bottom of the top node when one is supplied. The back button either clicks a
 * preceding node or performs a global back, then dismisses the page and reports the back press.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

import com.huawei.intelligentwizard.accessibility.AccessibilityManager;
import com.huawei.intelligentwizard.utils.ScreenUtils;

import java.util.List;

/**
 * 描述: 微信联系人列表页.<br>
 */
public class WXContactListPage extends AbstractPageTwoPartsView {
    public WXContactListPage(Context context, List<AccessibilityNodeInfo> nodeList) {
        // The list must hold at least three nodes, and the first three are passed to the parent in
        // order.
        super(context, nodeList.get(0), nodeList.get(1), nodeList.get(2));
    }

    @Override
    public void prepare() {
        Rect rectTop = new Rect();

        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();

        // Without a top node, a default top area covering the upper 2/5 of the screen is used.
        if (mNodeTop == null) {
            rectTop.left = 0;
            rectTop.top = 0;
            rectTop.right = screenWidth;
            rectTop.bottom = screenHeight * 2 / 5;
        } else {
            mNodeTop.getBoundsInScreen(rectTop);
        }

        // A top area that ends within the upper quarter of the screen has its bottom pushed to 2/5
        // of the height; for example, with a screen height of 2000, a bottom of 400 (at most 500)
        // becomes 800.
        if (rectTop.bottom <= screenHeight / 4) {
            rectTop.bottom = screenHeight * 2 / 5;
        }

        //描述布局
        FrameLayout frameLayout = createAudioGuiderLayout();

        //布局位置
        Rect rectFl = new Rect();
        rectFl.left = (ScreenUtils.getScreenWidth() - getGuiderLayoutWidth()) / 2;
        // The panel is centred horizontally and ends descMarginTop above the top area's bottom
        // edge, so it sits inside that area.
        rectFl.top = rectTop.bottom - getGuiderLayoutHeight() - descMarginTop;
        rectFl.right = ScreenUtils.getScreenWidth() - rectFl.left;
        rectFl.bottom = rectFl.top + getGuiderLayoutHeight();

        WindowManager.LayoutParams params = createLayoutParams(rectFl);
        setLayoutParams(frameLayout, params);

        drawBack(rectFl);
    }

    @Override
    protected void onBack() {
        if (mBackIb != null) {
            mBackIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks the preceding node when one exists and otherwise performs a global
                    // back.
                    if (mNodePre != null) {
                        mNodePre.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    } else {
                        AccessibilityManager.getInstance(mContext).performGlobalBack();
                    }

                    dismiss();

                    if (onMyBuryPointClick!=null){
                        onMyBuryPointClick.onBuryBack();
                    }
                }
            });
        }
    }
}
