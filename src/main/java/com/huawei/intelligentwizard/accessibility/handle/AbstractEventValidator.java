/*
 * Decides whether an accessibility event belongs to one configured app and event-type mask, and
 * leaves the content check to subclasses. isValidEvent runs the package, type and content checks
 * in that order and stops at the first failure, so content is only inspected for events that
 * already passed the first two.
 */
package com.huawei.intelligentwizard.accessibility.handle;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.intelligentwizard.utils.StringUtils;

/**
 * Abstract class used for validate event
 */
public abstract class AbstractEventValidator implements IEventValidator {

    /**
     * The event type supports
     */
    protected int mEventType;

    /**
     * The corresponding package name of application
     */
    protected String mPackageName;

    public AbstractEventValidator(int eventType, String packageName) {
        mEventType = eventType;
        mPackageName = packageName;
    }

    @Override
    public boolean isValidEvent(AccessibilityEvent event, AccessibilityNodeInfo node) {
        return isValidPackage(StringUtils.obj2Str(event.getPackageName()))
                && isValidEventType(event.getEventType()) && isValidContent(event, node);
    }

    @Override
    public boolean isValidPackage(String packageName) {
        // A null package name never matches, even when mPackageName is also null.
        return packageName != null && packageName.equals(mPackageName);
    }

    @Override
    public boolean isValidEventType(int eventType) {
        // mEventType is a bit mask: a mask of 0x20|0x800 accepts type 0x20 because the AND is
        // nonzero, and rejects type 0x1.
        return (mEventType & eventType) != 0;
    }
}
