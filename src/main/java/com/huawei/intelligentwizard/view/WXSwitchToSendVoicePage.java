/*
 * Places the dash-line image of a circle highlight page so it starts at the target's right edge.
 * Its bottom sits one third of the way down the target.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;

public class WXSwitchToSendVoicePage extends AbstractCircleHighLightPage {

    public WXSwitchToSendVoicePage(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    @Override
    protected Rect drawDash(Rect rect) {
        Rect rectDash = new Rect();
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), mDashLineResId);

        rectDash.left = rect.right;
        // For example, a 90 px tall rect at top 500 with a 20 px bitmap gives top 510 and bottom
        // 530.
        rectDash.top = rect.top + rect.height() / 3 - bmp.getHeight();
        rectDash.right = rectDash.left + bmp.getWidth();
        rectDash.bottom = rectDash.top + bmp.getHeight();

        WindowManager.LayoutParams params = createLayoutParams(rectDash);
        setLayoutParams(mDashLineIv, params);
        return rectDash;
    }

}
