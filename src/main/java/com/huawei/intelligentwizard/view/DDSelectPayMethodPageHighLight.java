/*
 * drawDash only delegates to drawDashLeft, passing the highlighted row's screen bounds and
 * returning the arrow rectangle that method produces.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * 功能: 滴滴确认支付界面，点亮“更多支付方式”一栏，引导选择支付方式.<br>
 * 斜向右下的箭头从左上方指向这一栏，引导气泡和返回按钮依次在箭头上方.
 */
public class DDSelectPayMethodPageHighLight extends AbstractHighLightPage {

    public DDSelectPayMethodPageHighLight(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    @Override
    protected Rect drawDash(Rect rect) {
        return drawDashLeft(rect);
    }
}
