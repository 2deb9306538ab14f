/*
 * Persists two values for the update prompt in a private preferences file: the time the user last
 * declined an update, and whether they declined. Writes use commit(), so each save is written
 * synchronously before the method returns. Reads fall back to 0 and false when nothing is stored,
 * and clear() removes both keys.
 */
package com.huawei.intelligentwizard.version;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 版本更新相关的偏好存储工具类
 */

public class SpUtils {

    private static final String FILE_NAME = "share_version";

    private static final String KEY_TIME = "time";
    private static final String KEY_ISCANCEL = "iscancel";

    public static void saveParamTime(Context context, long value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(KEY_TIME, value);
        editor.commit();
    }

    public static void saveParamIsCancel(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_ISCANCEL, value);
        editor.commit();
    }

    public static long getParamTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // A return of 0 means no decline time was recorded; a caller subtracting it from the
        // current time gets the whole span since the epoch.
        return sp.getLong(KEY_TIME, 0);
    }

    public static boolean getParamIsCancel(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_ISCANCEL, false);
    }

    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear().commit();
    }

}
