/*
 * Picks the window type for overlay windows by API level.
 */
package com.huawei.intelligentwizard.utils;

import android.os.Build;
import android.view.WindowManager;

public class ParamUtil {
    /**
     * 兼容8.0以上
     */
    public static int getLayoutFlag() {
        int LAYOUT_FLAG;
        // From O on, apps can no longer use TYPE_SYSTEM_ALERT for overlays, so
        // TYPE_APPLICATION_OVERLAY is returned there; older levels get TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        return LAYOUT_FLAG;
    }
}
