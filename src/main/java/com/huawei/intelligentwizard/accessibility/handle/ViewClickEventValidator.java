/*
 * Accepts view-click events from a required package. The match can be narrowed by the event's
 * class name and by text that must appear within the event's text list.
 */
package com.huawei.intelligentwizard.accessibility.handle;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Objects;

/**
 * 触屏点击事件验证器
 */
public class ViewClickEventValidator extends AbstractEventValidator {

    private String mClassName;

    private String mNodeStr;

    /**
     * pkgName must be non-null or Objects.requireNonNull throws. A null className or nodeStr skips
     * that check in isValidContent.
     */
    public ViewClickEventValidator(String pkgName, String className, String nodeStr) {
        super(AccessibilityEvent.TYPE_VIEW_CLICKED, Objects.requireNonNull(pkgName));
        mClassName = className;
        mNodeStr = nodeStr;
    }

    @Override
    public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo source) {
        if (mClassName != null && !mClassName.equals(event.getClassName().toString())) {
            return false;
        }
        if (mNodeStr != null && !event.getText().toString().contains(mNodeStr)) {
            return false;
        }
        return true;
    }
}
