/*
 * Adds no behaviour: layout and clicks come unchanged from AbstractHighLightPage.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * 功能: 滴滴主界面，点亮底部的“呼叫快车”或“呼叫出租车”按钮.<br>
 * 沿用父类的布局：向下的箭头在按钮正上方，引导气泡在箭头上方，返回按钮在气泡上方.
 */
public class DDCallPageHighLight extends AbstractHighLightPage {

    public DDCallPageHighLight(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }
}
