/*
 * Thin wrappers over android.util.Log that send error, debug and verbose messages under one shared
 * tag.
 */
package com.huawei.intelligentwizard.utils;

import android.util.Log;

/**
 * 日志工具类，默认使用统一的TAG
 */
public final class LogUtils {

    private static final String TAG = "IntelligentWizard";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Overload for callers that need their own tag instead of TAG.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }
}
