/*
 * Checks whether the app's own accessibility service is enabled, using the global accessibility
 * switch and the list of enabled services in secure settings.
 */
package com.huawei.intelligentwizard.utils;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.intelligentwizard.constant.Constant;

/**
 * 权限相关工具类
 */
public final class PermissionUtils {

    /**
     * 本应用的无障碍服务是否已开启
     */
    public static boolean isAccessibilitySettingsOn(Context context) {
        // A missing setting defaults to 0, so accessibility counts as off and the service list is
        // not read.
        int enabled = Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        if (enabled != 1) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (services == null) {
            return false;
        }
        ComponentName target = ComponentName.unflattenFromString(Constant.ACCESSIBILITY_COMPONENT_NAME);
        // The setting is a colon-separated list of flattened component names; for example
        // "a/.X:b/.Y" is split into two entries, each compared with the app's component.
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(services);
        for (String service : splitter) {
            // Comparing ComponentName objects instead of raw strings lets the short ".X" and full
            // class forms of one component match.
            if (target.equals(ComponentName.unflattenFromString(service))) {
                return true;
            }
        }
        return false;
    }
}
