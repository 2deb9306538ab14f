/*
 * A learning step with no display of its own: show() passes the event and root node to an
 * OnActionListener, or calls the inherited learnOK() when none is set. The prev(), next() and
 * back() overrides do nothing.
 */
package com.huawei.intelligentwizard.accessibility.handle;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.intelligentwizard.accessibility.constant.Page;

public class NonUILearningStep extends AbstractLearningStep {
    /**
     * This is null when the step is built with the page constructor and never set later, so show()
     * then falls back to learnOK().
     */
    private OnActionListener mListener;

    public NonUILearningStep(LearningType learningType, Page page, String[] destNodeStrs) {
        super(learningType, page, destNodeStrs);
    }

    public NonUILearningStep(LearningType learningType, OnActionListener listener) {
        super(learningType, null, null);
        mListener = listener;
    }

    public void setOnActionListener(OnActionListener listener) {
        mListener = listener;
    }

    public void show(AccessibilityEvent event, AccessibilityNodeInfo root) {
        if (mListener != null) {
            mListener.onAction(event, root);
        } else {
            learnOK();
        }
    }

    @Override
    public void prev() {
    }

    @Override
    public void next() {
    }

    @Override
    public void back() {
    }

    public interface OnActionListener {
        void onAction(AccessibilityEvent event, AccessibilityNodeInfo source);
    }
}
