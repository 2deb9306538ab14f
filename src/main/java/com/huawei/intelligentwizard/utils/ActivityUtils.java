/*
 * Reads two system states: the package of the current default input method from secure settings,
 * and whether any location provider is switched on.
 */
package com.huawei.intelligentwizard.utils;

import android.content.ComponentName;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * 系统设置相关查询：默认输入法、定位开关
 */
public final class ActivityUtils {

    /**
     * 获取当前默认输入法的包名，未设置时返回空字符串
     */
    public static String getDefaultInputMethodPkgName(Context context) {
        String inputMethod = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        // A missing setting and a string that does not parse as a flattened component both end
        // here as null, and so yield an empty package name.
        ComponentName component = inputMethod == null ? null : ComponentName.unflattenFromString(inputMethod);
        return component == null ? "" : component.getPackageName();
    }

    /**
     * 定位服务是否打开（GPS或网络定位任一可用）
     */
    public static boolean isLocationOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider enabled counts as open; false comes back only when both GPS and network
        // location are off.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
