/*
 * Adds nothing to CommonUseNoticePage: the constructor only forwards the context and accessibility
 * node, so the base class decides layout and behaviour.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * 功能: 滴滴打车失败（订单已取消）的提示页.<br>
 * 只有居中的气泡，没有按钮，语音播放完毕后自行关闭.
 */
public class DDNoticeWithoutButtonPage extends CommonUseNoticePage {

    public DDNoticeWithoutButtonPage(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }
}
