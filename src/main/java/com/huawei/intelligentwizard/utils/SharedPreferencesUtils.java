/*
 * Reads and writes single string values in the private preferences file named IntelligentWizard.
 * Both methods open the same file, so a key written by one is read back by the other.
 */
package com.huawei.intelligentwizard.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sp工具类
 */

public class SharedPreferencesUtils {
    /**
     * Keys for a stored contact's name and number, for use with writeString and readString.
     */
    public static final String KEY_CONTACT_NAME = "key_contact_name";
    public static final String KEY_CONTACT_NUMBER = "key_contact_number";

    /**
     * 将字符串写入指定key值
     */
    public static void writeString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("IntelligentWizard", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // readString right after sees the new value.
        editor.apply();
    }

    /**
     * 读取字符串
     */
    public static String readString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("IntelligentWizard", Context.MODE_PRIVATE);
        // A key that was never written returns null.
        return sp.getString(key, null);
    }
}
