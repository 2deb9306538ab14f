/*
 * Page view with no overrides, so every behaviour comes from AbstractPageView unchanged.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.view.accessibility.AccessibilityNodeInfo;

public class WXVideoChatPage extends AbstractPageView {

    public WXVideoChatPage(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }
}
