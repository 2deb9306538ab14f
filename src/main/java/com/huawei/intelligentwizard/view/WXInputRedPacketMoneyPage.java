/*
 * Keeps the inherited prepare, whose drawBack call here places the back and know buttons side by
 * side below the guider layout, mirrored about the screen centre.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.utils.ScreenUtils;

/**
 * <br> 功能简述:微信输入红包金额页面
 * <br> 功能详细描述:
 * <br> 备注:
 */
public class WXInputRedPacketMoneyPage extends WXInputFriendWXIDPageHighLight{
    /**
     * 构造函数
     *
     * @param context 上下文
     * @param node    AccessibilityNodeInfo
     */
    public WXInputRedPacketMoneyPage(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    @Override
    protected void drawBack(Rect rectDesc) {
        if (mBackIb != null) {
            Rect rectBack = new Rect();
            Bitmap bmpBack = BitmapFactory.decodeResource(mContext.getResources(),
                    R.mipmap.ic_new_page_back);
            // The back button ends btnMargin/2 left of centre and the know button starts
            // btnMargin/2 right of it, both at the same top; with a 1080 screen, btnMargin 40 and
            // a 300 px button, back spans 220 to 520 and know starts at 560.
            rectBack.left = ScreenUtils.getScreenWidth() / 2 - btnMargin / 2 - bmpBack.getWidth();
            rectBack.top = rectDesc.bottom + descMarginTop;
            rectBack.right = rectBack.left + bmpBack.getWidth();
            rectBack.bottom = rectBack.top + bmpBack.getHeight();
            WindowManager.LayoutParams paramBack = createLayoutParams(rectBack);
            setLayoutParams(mBackIb, paramBack);
        }
        // Runs even when there is no back button, so the know button is placed either way.
        drawKnow(rectDesc);
    }

    @Override
    protected void drawKnow(Rect rectDesc) {
        if (mKnownIb != null) {
            Rect rectKnow = new Rect();
            Bitmap bmpKnow = BitmapFactory.decodeResource(mContext.getResources(),
                    R.mipmap.ic_new_know);
            rectKnow.left = ScreenUtils.getScreenWidth() / 2 + btnMargin / 2;
            rectKnow.top = rectDesc.bottom + descMarginTop;
            rectKnow.right = rectKnow.left + bmpKnow.getWidth();
            rectKnow.bottom = rectKnow.top + bmpKnow.getHeight();
            WindowManager.LayoutParams paramKnow = createLayoutParams(rectKnow);
            setLayoutParams(mKnownIb, paramKnow);
        }
    }

    @Override
    protected void createPageNumberWindow() {
        // Same arguments as the parent class.
        createPageNumWindowBottomLeft(6, 40);
    }
}
