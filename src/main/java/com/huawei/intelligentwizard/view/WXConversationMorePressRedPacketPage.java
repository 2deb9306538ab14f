package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * WeChat: 聊天详情页（“ + ” in the WeChat conversation details page).<br>
 * Exception：Red packet.<br>
 */
public class WXConversationMorePressRedPacketPage extends AbstractCircleHighLightPage {
    /**
     * onDest is not overridden here, so no destination bury-point callback is added beyond the
     * base class.
     */
    public WXConversationMorePressRedPacketPage(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    /**
     * Places the back button using the top variant.
     *
     * @param rect the area the back button is placed against.
     */
    @Override
    protected void drawBack(Rect rect) {
        super.drawBackTop(rect);
    }

    /**
     * Right.
     */
    @Override
    protected Rect drawDash(Rect rect) {
        // The dash starts at the button's right edge, with its bottom one third down the button.
        // For example, top 100, height 90 and bitmap 60 give top 70 and bottom 130.
        Rect rectDash = new Rect();
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), mDashLineResId);
        rectDash.left = rect.right;
        rectDash.top = rect.top + rect.height() / 3 - bmp.getHeight(); // 1/3 of button height
        rectDash.right = rectDash.left + bmp.getWidth();
        rectDash.bottom = rectDash.top + bmp.getHeight();

        WindowManager.LayoutParams params = createLayoutParams(rectDash);
        setLayoutParams(mDashLineIv, params);

        return rectDash;
    }
}
