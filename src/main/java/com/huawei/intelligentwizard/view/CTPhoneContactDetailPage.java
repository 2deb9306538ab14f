/*
 * Uses AbstractCircleHighLightPage's behaviour unchanged and adds only a constructor that passes
 * the context and node on.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.view.accessibility.AccessibilityNodeInfo;

public class CTPhoneContactDetailPage extends AbstractCircleHighLightPage {
    public CTPhoneContactDetailPage(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }
}
