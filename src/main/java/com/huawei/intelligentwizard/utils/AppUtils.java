/*
 * Answers two package queries: whether a package has a launchable entry, and which version name an
 * installed package reports. isAppInstalled uses the app-wide context from Utils.getApp, while
 * getAppVersionName uses the caller's context.
 */
package com.huawei.intelligentwizard.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

/**
 * 应用安装与版本信息工具类
 */
public class AppUtils {


    /**
     * 根据包名判断App是否安装
     */
    public static boolean isAppInstalled(String packageName) {
        // A package counts as installed only if it has a launch intent, so installed apps without
        // a launcher activity return false. Null or all-whitespace names return false without any
        // lookup.
        return !isSpace(packageName) && Utils.getApp().getPackageManager()
                .getLaunchIntentForPackage(packageName) != null;
    }

    private static boolean isSpace(final String s) {
        if (s == null) {
            return true;
        }
        // An empty string skips the loop and counts as blank.
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取指定应用版本名
     */
    public static String getAppVersionName(Context mContext, String appPackageName) {
        String version = "";
        if (!TextUtils.isEmpty(appPackageName)) {
            // Scans the whole installed list rather than asking for one package. No match leaves
            // the empty default, and a matched package with no version name gives null.
            List<PackageInfo> packageInfos = mContext.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
            for (PackageInfo info : packageInfos) {
                if (appPackageName.equals(info.packageName)) {
                    version = info.versionName;
                    break;
                }
            }
        }
        return version;
    }

}
