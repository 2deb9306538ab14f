/*
 * Contract for overlay pages: build with create, then show, dismiss, query dismissal, and rebind
 * to a new node.
 */
package com.huawei.intelligentwizard.view;

import android.view.accessibility.AccessibilityNodeInfo;

public interface IPageView {
    IPageView create();

    void show();

    void dismiss();

    boolean isDismiss();

    void resetNode(AccessibilityNodeInfo node);
}
