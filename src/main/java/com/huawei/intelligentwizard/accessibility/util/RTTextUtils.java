/*
 * Performs a linear membership test that treats null entries and a null search string as equal and
 * a null array as empty.
 */
package com.huawei.intelligentwizard.accessibility.util;

public class RTTextUtils {
    public static boolean arrayContains(String[] array, String s) {
        if (array == null) {
            return false;
        }
        int length = array.length;
        for(int index = 0; index < length; ++index) {
            String temp = array[index];
            // A null entry matches only a null s; otherwise it is skipped rather than compared.
            if (temp == null && s == null) {
                return true;
            }

            if (temp == null) {
                continue;
            }

            if (temp.equals(s)) {
                return true;
            }
        }
        return false;
    }
}
