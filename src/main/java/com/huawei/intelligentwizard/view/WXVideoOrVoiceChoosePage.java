/*
 * Highlight page with no overrides, using AbstractHighLightPage's layout and behaviour as they
 * are.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.view.accessibility.AccessibilityNodeInfo;

public class WXVideoOrVoiceChoosePage extends AbstractHighLightPage {

    public WXVideoOrVoiceChoosePage(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

}
