/*
 * Highlight page with no overrides, keeping AbstractHighLightPage's layout and behaviour
 * unchanged.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.view.accessibility.AccessibilityNodeInfo;

public class WXSystemAlbumSelectPicPage extends AbstractHighLightPage {
    public WXSystemAlbumSelectPicPage(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }
}
