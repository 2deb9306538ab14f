/*
 * Base step that wraps an event validator and, once its event is accepted, replies with a guide
 * page, optionally pointing at nodes found by text. initEventValidator must be called before any
 * validation method, since each one delegates to mEventValidator. With delayCheck set, show first
 * replies a transparent full-screen page, then rechecks the content on the main thread after the
 * delay and either shows the step page or dismisses the guide. prev, next and back do nothing by
 * default.
 */
package com.huawei.intelligentwizard.accessibility.handle;

import android.os.Handler;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.intelligentwizard.accessibility.WizardAccessibilityService;
import com.huawei.intelligentwizard.accessibility.constant.Page;
import com.huawei.intelligentwizard.utils.LogUtils;

/**
 * abstract LearningStep
 */

public abstract class AbstractLearningStep implements IStep {

    private IEventValidator mEventValidator;
    private Page mPage;
    /**
     * Texts of target nodes to point at, copied so later changes to the caller's array do not
     * affect the step; null means the page is shown alone.
     */
    private String[] mDestNodeStrs;

    /**
     * delay check flag
     */
    private boolean mDelayCheck;
    /**
     * delay check time in milliseconds
     */
    private int mDelayTimeMills;

    public AbstractLearningStep(LearningType learningType, Page page, String[] destNodeStrs) {
        mPage = page;

        if (destNodeStrs != null) {
            mDestNodeStrs = destNodeStrs.clone();
        }

    }

    /**
     * delay check events
     * @param delayTimeMills
     */
    public void delayCheck(int delayTimeMills){
        // No method in this class clears the flag, so every later show call on this step uses the
        // delayed path.
        this.mDelayCheck = true;
        this.mDelayTimeMills = delayTimeMills;
    }

    @Override
    public final void initEventValidator(IEventValidator eventValidator) {
        mEventValidator = eventValidator;
    }

    @Override
    public final boolean isValidEvent(AccessibilityEvent event, AccessibilityNodeInfo node) {
        return mEventValidator.isValidEvent(event, node);
    }

    @Override
    public final boolean isValidPackage(String packageName) {
        return mEventValidator.isValidPackage(packageName);
    }

    @Override
    public final boolean isValidEventType(int eventType) {
        return mEventValidator.isValidEventType(eventType);
    }

    /**
     * show guide ui page
     *
     * @param event
     */
    @Override
    public void show(final AccessibilityEvent event, final AccessibilityNodeInfo node) {
        if (mDelayCheck) {
            NodeUtils.replyPage(Page.GLOBAL_FULLSCREEN_TRANSPARENT_PAGE);

            // Posting to the main looper runs the recheck on the UI thread whichever thread calls
            // show; the runnable uses the same event and node objects captured when show ran.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.e("show.....");
                    // Only the content part is rechecked here; in execute, the package and event
                    // type were already checked before show was called.
                    if (mEventValidator.isValidContent(event, node)) {
                        LogUtils.e("is valid event");
                        showPage(node);
                    } else {
                        LogUtils.e("is not valid event");
                        dismissPage();
                    }
                }
            }, mDelayTimeMills);
        } else {
            showPage(node);
        }
    }

    /**
     * show page
     *
     * @param node
     */
    public void showPage(AccessibilityNodeInfo node) {
        // With target texts, the reply also points at the matching nodes under node; otherwise
        // only the page is replied.
        if (mDestNodeStrs != null) {
            NodeUtils.replyPageAndNode(node, mDestNodeStrs, mPage);
        } else {
            NodeUtils.replyPage(mPage);
        }
    }

    /**
     * handling prev click event
     */
    @Override
    public void prev() {

    }


    /**
     * handling next click event
     */
    @Override
    public void next() {

    }

    /**
     * handling back click event
     */
    @Override
    public void back() {

    }

    /**
     * exit the guide app
     */
    protected void learnOK() {
        // Returns to the app's main activity through the service singleton and does nothing when
        // no instance exists.
        WizardAccessibilityService wizardAccessibilityService = WizardAccessibilityService.getInstance();
        if (wizardAccessibilityService != null) {
            wizardAccessibilityService.goBackMainActivity();
        }
    }

    /**
     * dismiss page
     */
    public void dismissPage() {
        // Same dismissal path as in AbstractLearning, but public, and it is also what the delayed
        // recheck calls when the content fails.
        WizardAccessibilityService accessibilityService = WizardAccessibilityService.getInstance();
        if (accessibilityService != null) {
            WizardAccessibilityService.IAccessibilityEventListener listener = accessibilityService.getEventListener();
            if (listener != null) {
                listener.dismissPage();
            }
        }
    }
}
