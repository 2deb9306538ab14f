/*
 * Uses the same placement as WXLoginInputPwdPage on top of WXRegisterPage: the know button is
 * centred horizontally and vertically in the space below the given rectangle, and onDest does
 * nothing.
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
 * <br> 功能简述:微信登录输入短信验证码界面
 * <br> 功能详细描述:
 * <br> 备注:
 */
public class WXLoginInputSMSPage extends WXRegisterPage{
    public WXLoginInputSMSPage(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    @Override
    protected void drawKnow(Rect rect) {
        if (mKnownIb != null) {
            Rect rectKnow = new Rect();
            Bitmap bmpKnow = BitmapFactory.decodeResource(mContext.getResources(),
                    R.mipmap.ic_new_know);
            rectKnow.left = (ScreenUtils.getScreenWidth() - bmpKnow.getWidth()) / 2;
            // Half of the leftover height sits above the button; if the button is taller than that
            // space, the offset goes negative and the button overlaps the rectangle.
            rectKnow.top = rect.bottom + (ScreenUtils.getScreenHeight() - rect.bottom
                            - bmpKnow.getHeight()) / 2;
            rectKnow.right = rectKnow.left + bmpKnow.getWidth();
            rectKnow.bottom = rectKnow.top + bmpKnow.getHeight();
            WindowManager.LayoutParams paramKnow = createLayoutParams(rectKnow);
            setLayoutParams(mKnownIb, paramKnow);
        }
    }

    @Override
    protected void onDest() {

    }
}
