/*
 * Turns any object into text through toString, with null mapped to an empty string instead of
 * "null".
 */
package com.huawei.intelligentwizard.utils;

/**
 * 字符串工具类
 */
public final class StringUtils {

    /**
     * 对象转字符串，null 返回空字符串
     */
    public static String obj2Str(Object obj) {
        return obj == null ? "" : obj.toString();
    }
}
