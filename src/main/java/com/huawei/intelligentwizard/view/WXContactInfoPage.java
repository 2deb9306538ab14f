/*
 * Highlight page for a contact details screen that adds nothing beyond AbstractHighLightPage and
 * passes the context and target node on unchanged.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * 描述: WeChat: 联系人详情页.<br>
 */
public class WXContactInfoPage extends AbstractHighLightPage {
    public WXContactInfoPage(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }
}
