/*
 * Contract for one guided step: navigation (back, next, prev), showing its page for a matched
 * event, and matching events through an attached validator.
 */
package com.huawei.intelligentwizard.accessibility.handle;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public interface IStep {
    void back();
    void next();
    void prev();
    void show(AccessibilityEvent event, AccessibilityNodeInfo rootNode);
    void initEventValidator(IEventValidator eventValidator);
    boolean isValidPackage(String pkg);
    boolean isValidEventType(int type);
    boolean isValidEvent(AccessibilityEvent event, AccessibilityNodeInfo rootNode);

}
