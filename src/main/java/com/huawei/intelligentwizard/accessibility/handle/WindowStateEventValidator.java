/*
 * Validates window-state-changed events, meaning page switches. The package and event type must
 * match, the event class name must equal the stored activity name, and, when strings are given,
 * every one of them must be found under the anchor node.
 */
package com.huawei.intelligentwizard.accessibility.handle;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.intelligentwizard.utils.StringUtils;

import java.util.Objects;

/**
 * 窗口状态发生变化事件校验
 * 用于页面跳转时检验
 */

public class WindowStateEventValidator extends AbstractEventValidator {
    String mClassName;
    String[] mNodeStrs;

    public WindowStateEventValidator(String packageName, String classNameStr, String[] nodeStrs) {
        super(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, packageName);
        Objects.requireNonNull(packageName);
        Objects.requireNonNull(classNameStr);
        mClassName = classNameStr;
        if (nodeStrs != null) {
            // The array is cloned, so later changes by the caller do not affect the check. A null
            // array leaves mNodeStrs null.
            mNodeStrs = nodeStrs.clone();
        }
    }

    public boolean isValidClass(AccessibilityEvent event) {
        return event.getClassName() != null && event.getClassName().toString().equals(mClassName);
    }

    @Override
    public boolean isValidEvent(AccessibilityEvent event, AccessibilityNodeInfo anchor) {
        // Short-circuit order keeps the cheap checks first, so the node-tree search in
        // isValidContent runs only after package, type and class all match.
        return isValidPackage(StringUtils.obj2Str(event.getPackageName())) && isValidEventType(event.getEventType())
                && isValidClass(event) && isValidContent(event, anchor);
    }

    @Override
    public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo anchor) {
        // With no strings, a class match alone is enough, as for the launcher and chat pages.
        if (mNodeStrs == null) {
            return true;
        }
        return NodeUtils.findAllText(anchor, mNodeStrs);
    }
}
