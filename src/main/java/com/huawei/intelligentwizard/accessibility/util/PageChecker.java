/*
 * Decides whether a new page is the expected one by requiring every string in compares to appear
 * as a leaf's chosen text under the root; an empty array passes.
 */
package com.huawei.intelligentwizard.accessibility.util;

import android.view.accessibility.AccessibilityNodeInfo;

public class PageChecker {
    public static boolean check(String[] compares, AccessibilityNodeInfo newPageRoot) {
        return AccessibilityNodeUtils.pageContainsNodes(newPageRoot, compares);
    }
}
