/*
 * A WXRegisterPage for entering a phone number at login; it draws its dash on the left and
 * replaces the base destination setup with nothing.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * 登录输入手机号
 */
public class CommonUseLoginInputMobilePage extends WXRegisterPage {


    public CommonUseLoginInputMobilePage(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    @Override
    protected Rect drawDash(Rect first) {
        return super.drawDashLeft(first);
    }

    @Override
    protected void onDest() {
    }

}
