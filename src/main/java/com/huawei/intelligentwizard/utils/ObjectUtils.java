/*
 * Decides emptiness for a value of any type by checking null, then text, collection, map and array
 * cases in turn.
 */
package com.huawei.intelligentwizard.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 对象判空工具类
 */
public final class ObjectUtils {

    /**
     * 判断对象是否为空：null、空字符序列、空集合、空Map或空数组
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        // Arrays are measured through reflection, so primitive arrays such as new int[0] also
        // count as empty; any other non-null object is non-empty.
        return obj.getClass().isArray() && Array.getLength(obj) == 0;
    }
}
