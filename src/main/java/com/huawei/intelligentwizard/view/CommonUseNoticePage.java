/*
 * Adds no behaviour: layout, click handling and reporting all come unchanged from
 * CTPhoneContactAddFinishPage through the same constructor.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * 功能: 通用的学习完成提示页（微信添加好友成功、滴滴打车结束）.<br>
 * 气泡居中，下方为“知道了”按钮，点击后回调 OnKnowListener 并上报埋点，与 CTPhoneContactAddFinishPage 相同.
 */
public class CommonUseNoticePage extends CTPhoneContactAddFinishPage {

    public CommonUseNoticePage(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }
}
