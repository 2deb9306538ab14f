/*
 * Page view with no overrides, so all behaviour comes from AbstractPageView.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.view.accessibility.AccessibilityNodeInfo;

public class WXNotLoginPage extends AbstractPageView {

    public WXNotLoginPage(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }
}
