/*
 * Validates window-content-changed events by requiring the event's content description to equal
 * the stored string exactly.
 */
package com.huawei.intelligentwizard.accessibility.handle;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.intelligentwizard.utils.StringUtils;

import java.util.Objects;

/**
 * 窗口内容发生变化事件校验
 * 用于蒙层刷新时检验
 */

public class WindowContentEventValidator extends AbstractEventValidator {
    String mNodeStr;

    public WindowContentEventValidator(String packageName, String className, String nodeStr) {
        super(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, packageName);
        Objects.requireNonNull(packageName);
        Objects.requireNonNull(nodeStr);
        this.mNodeStr = nodeStr;
    }

    @Override
    public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo anchor) {
        // A missing description gives false. Matching is exact, so "按住说话" passes and "按住 说话" does
        // not.
        String nodeStr = StringUtils.obj2Str(event.getContentDescription());
        if (nodeStr == null) {
            return false;
        }
        return nodeStr.equals(mNodeStr);
    }
}
