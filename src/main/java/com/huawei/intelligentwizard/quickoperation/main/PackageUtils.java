/*
 * Returns this app's version name by passing the app's own package name to AppUtils.
 */
package com.huawei.intelligentwizard.quickoperation.main;

import android.content.Context;

import com.huawei.intelligentwizard.utils.AppUtils;

/**
 * 本应用的包信息
 */
public class PackageUtils {

    /**
     * 本应用的版本名，拼在请求地址的 "v=" 参数里
     */
    public static String getVersionName(Context context) {
        return AppUtils.getAppVersionName(context, context.getPackageName());
    }
}
