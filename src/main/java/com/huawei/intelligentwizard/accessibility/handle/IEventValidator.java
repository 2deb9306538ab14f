/*
 * Contract for matching one accessibility event by package, event type and content. isValidEvent
 * is the combined test.
 */
package com.huawei.intelligentwizard.accessibility.handle;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public interface IEventValidator {
    boolean isValidPackage(String pkg);
    boolean isValidEventType(int type);
    boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo rootNode);
    boolean isValidEvent(AccessibilityEvent event, AccessibilityNodeInfo rootNode);
}
