/*
 * Circle highlight page that draws its dashed guide line to the left of the target and reports
 * reaching the destination through the bury-point callback.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.intelligentwizard.accessibility.bury.BuryPointCallbackUtil;

/**
 * WeChat: 聊天详情页(更多按钮)<br>
 */
public class WXConversationMoreNormalPage extends AbstractCircleHighLightPage {
    public WXConversationMoreNormalPage(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    @Override
    public Rect drawDash(Rect rect) {
        Rect rectDash = new Rect();
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), mDashLineResId);
        // The dash sits just left of the target with its bottom one third of the way down the
        // target; for example, top 100, height 90 and a 60px-high bitmap give top 70 and bottom
        // 130.
        rectDash.left = rect.left - bmp.getWidth();
        rectDash.top = rect.top + rect.height() / 3 - bmp.getHeight(); // 1/3 of button height
        rectDash.right = rectDash.left + bmp.getWidth();
        rectDash.bottom = rectDash.top + bmp.getHeight();

        WindowManager.LayoutParams params = createLayoutParams(rectDash);
        setLayoutParams(mDashLineIv, params);

        return rectDash;
    }

    @Override
    protected void onDest() {
        super.onDest();

        BuryPointCallbackUtil.getInstance().onBuryDestCB();
    }
}
