/*
 * Changes only where AbstractHighLightPage puts the arrow: drawDash takes the highlighted button's
 * screen bounds, positions mDashLineIv from them, and hands back the arrow's rectangle.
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
 * 功能: 点亮屏幕下部的一个按钮：选择快车子类型、支付宝立即付款、微信支付完成后返回商家.<br>
 * 向下的箭头在按钮上方居中，引导气泡在箭头上方；返回按钮可有可无（支付宝付款页没有返回按钮和语音）.
 */
public class DDSelectExpressSubTypePageHighLight extends AbstractHighLightPage {

    public DDSelectExpressSubTypePageHighLight(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    /**
     * 箭头画在按钮上方，水平居中于屏幕
     *
     * @param rect 按钮的位置
     * @return 箭头的位置
     */
    @Override
    protected Rect drawDash(Rect rect) {
        Rect rectDash = new Rect();
        // The bitmap is decoded only to read its size; centring on the screen width means a screen
        // 1080 wide and a bitmap 60 wide give left 510 and right 570.
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), mDashLineResId);
        //居中
        rectDash.left = ScreenUtils.getScreenWidth() / 2 - bmp.getWidth() / 2;
        // The arrow ends topMargin above the button: button top 1600, bitmap height 120 and
        // topMargin 20 give top 1460 and bottom 1580.
        rectDash.top = rect.top - bmp.getHeight() - topMargin;
        rectDash.right = rectDash.left + bmp.getWidth();
        rectDash.bottom = rectDash.top + bmp.getHeight();

        WindowManager.LayoutParams params = createLayoutParams(rectDash);
        setLayoutParams(mDashLineIv, params);
        return rectDash;
    }
}
