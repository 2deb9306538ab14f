/*
 * Reuses the highlight page layout of WXLauncherMorePageHighLight but centres the dash image on
 * the screen rather than on the node. It also places the page-number window through
 * createPageNumWindowBottomLeft.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.intelligentwizard.utils.ScreenUtils;

/**
 * <br> 功能简述:邀请微信好友输入好友微信ID页面
 * <br> 功能详细描述:
 * <br> 备注:
 */
public class WXInputFriendWXIDPageHighLight extends WXLauncherMorePageHighLight{

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param node    AccessibilityNodeInfo
     */
    public WXInputFriendWXIDPageHighLight(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    @Override
    protected Rect drawDash(Rect rect) {
        Rect rectDash = new Rect();
        Bitmap bmpDash = BitmapFactory.decodeResource(mContext.getResources(), mDashLineResId);
        // Centring uses integer halves: a 1080 screen and a 101 px dash give left = 540 - 50 =
        // 490, while the top stays topMargin below the node.
        rectDash.left = ScreenUtils.getScreenWidth() / 2 - bmpDash.getWidth() / 2;
        rectDash.top = rect.bottom + topMargin;
        rectDash.right = rectDash.left + bmpDash.getWidth();
        rectDash.bottom = rectDash.top + bmpDash.getHeight();
        WindowManager.LayoutParams paramDash = createLayoutParams(rectDash);
        setLayoutParams(mDashLineIv, paramDash);
        return rectDash;
    }

    @Override
    protected void createPageNumberWindow() {
        // Passes 6 and 40 unchanged; WXInputRedPacketMoneyPage repeats the same call.
        createPageNumWindowBottomLeft(6, 40);
    }
}
