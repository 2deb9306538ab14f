/*
 * Answers device questions: whether brand or manufacturer matches one of two brand constants, the
 * EMUI version string read from system properties, and whether the device has a notch. The notch
 * check combines the major version recorded by StepControlUtils with a vendor notch API. Both
 * system lookups go through reflection, and any failure falls back to a neutral value (empty
 * string or false) instead of throwing.
 */
package com.huawei.intelligentwizard.utils;

import android.os.Build;

import com.huawei.intelligentwizard.accessibility.util.StepControlUtils;
import com.huawei.intelligentwizard.constant.Constant;

import java.lang.reflect.Method;

/**
 * 设备信息工具类：厂商、EMUI版本、刘海屏
 */
public final class DeviceUtils {

    /**
     * 是否华为或荣耀设备
     */
    public static boolean isDeviceMadeByHW() {
        // Brand and manufacturer are checked separately, so a match on either is enough.
        return isHWBrand(Build.BRAND) || isHWBrand(Build.MANUFACTURER);
    }

    private static boolean isHWBrand(String brand) {
        // Case is ignored, so any mix of upper and lower case still matches the constant.
        return Constant.BRAND_HW.equalsIgnoreCase(brand) || Constant.BRAND_HR.equalsIgnoreCase(brand);
    }

    /**
     * 读取系统属性 ro.build.version.emui，例如 "EmotionUI_9.0.1"，非EMUI系统返回空字符串
     */
    public static String getEMUI() {
        try {
            // SystemProperties is not public API, so it is reached by reflection; any lookup or
            // invoke failure is logged and becomes an empty string.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, "ro.build.version.emui", "");
        } catch (ReflectiveOperationException e) {
            LogUtils.e(e.toString());
            return "";
        }
    }

    /**
     * 是否 EMUI 9 及以上（启动时记下的主版本号）且为刘海屏
     */
    public static boolean isAboveEmotionUI9AndNotchScreen() {
        // The version test runs first, so below version 9 the reflective notch lookup is skipped
        // entirely.
        return StepControlUtils.getEMUIMainVersion() >= 9 && hasNotchInScreen();
    }

    /**
     * 通过华为系统接口 HwNotchSizeUtil 判断是否刘海屏
     */
    private static boolean hasNotchInScreen() {
        try {
            // Loaded through the application's class loader; if the class or method cannot be
            // found, the screen is treated as having no notch.
            Class<?> clazz = Utils.getApp().getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            return (Boolean) clazz.getMethod("hasNotchInScreen").invoke(null);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
