/*
 * Shows short or long toasts from text or a string resource id, always with the application
 * context from MyApplication, so callers need not pass one.
 */
package com.huawei.intelligentwizard.utils;

import android.widget.Toast;

import com.huawei.intelligentwizard.MyApplication;

/**
 * 吐司类
 */
public final class ToastUtils {

    public static void showShort(final CharSequence text) {
        // Toast.makeText needs a thread with a Looper, so these methods are meant to be called
        // from the main thread.
        Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(final int resId) {
        Toast.makeText(MyApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(final CharSequence text) {
        Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_LONG).show();
    }

    public static void showLong(final int resId) {
        Toast.makeText(MyApplication.getContext(), resId, Toast.LENGTH_LONG).show();
    }
}
