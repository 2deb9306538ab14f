/*
 * Process-wide key/value store held in one static HashMap, with typed readers on top.
 */
package com.huawei.intelligentwizard.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共变量信息，全局key值保存
 */
public final class ContextUtils {

    /**
     * Not synchronized; a later put for the same key replaces the earlier value.
     */
    private static final Map map = new HashMap<String, Object>();

    /**
     * 设置公共变量
     */
    public static void setObject(String key, Object value) {
        map.put(key, value);
    }

    public static String getString(String key) {
        Object obj = map.get(key);
        // A missing key or a null value comes back as the text "null", not as null.
        return String.valueOf(obj);
    }

    public static int getInteger(String key) {
        // -1 is returned when the key is absent or its value is not an Integer.
        int ret = -1;
        Object object = map.get(key);
        if (object instanceof Integer) {
            ret = (Integer) object;
        }
        return ret;
    }
}
