/*
 * Adds no behaviour: every placement and click rule comes unchanged from
 * DDSelectExpressSubTypePageHighLight.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * 功能: 滴滴主界面，点亮底部卡片中的出发地或目的地输入框.<br>
 * 沿用父类的布局：向下的箭头在输入框上方居中，引导气泡与返回按钮依次在箭头上方.
 */
public class DDAddressInputPageHighLight extends DDSelectExpressSubTypePageHighLight {

    public DDAddressInputPageHighLight(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }
}
