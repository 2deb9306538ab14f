/*
 * Drives a guided sequence of steps over incoming accessibility events and tracks in mPosition
 * which step is expected next. The constructor calls initSteps, where subclasses fill the list
 * through addStep, so the list is built before any subclass field initialisers or constructor body
 * run. execute tries the expected step first, and otherwise falls back to the last step in the
 * list that accepts the event and moves the position past it. handExceptionEvent dismisses the
 * guide for particular pages of one app.
 */
package com.huawei.intelligentwizard.accessibility.handle;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.intelligentwizard.accessibility.WizardAccessibilityService;
import com.huawei.intelligentwizard.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * define AbstractLearning
 */

public abstract class AbstractLearning {

    /**
     * Created lazily on the first addStep call.
     */
    private List<IStep> mSteps;
    /**
     * Index of the step expected to match the next event; it may run past the end or below zero,
     * and execute clamps it before use.
     */
    private int mPosition; /** current position */
    private LearningType mType;

    public AbstractLearning(LearningType type) {
        mType = type;
        initSteps();
    }

    /**
     * add a step
     *
     * @param step
     */
    protected void addStep(IStep step) {
        if (mSteps == null) {
            mSteps = new ArrayList<>();
        }
        mSteps.add(step);
    }

    /**
     * init steps
     */
    protected abstract void initSteps();

    /**
     * return LearningType
     *
     * @return
     */
    protected LearningType getLearningType() {
        return mType;
    }

    /**
     * clear all step when re-learn
     */
    protected void clearStepList() {
        if (mSteps != null) {
            mSteps.clear();
        }
    }

    /**
     * return whether the event type can support in this learning type
     * @param eventType
     * @return
     */
    public boolean isSupportEventType(int eventType){
        // Returns true as soon as any step's validator accepts the type.
        for (IStep step : mSteps) {
            if (step.isValidEventType(eventType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * return whether the package name can support in this learning type
     * @param packageName
     * @return
     */
    public boolean isSupportPackageName(String packageName) {
        for (IStep step : mSteps) {
            if (step.isValidPackage(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * handle exception events, such as the WeChat call and dialog pages
     *
     * @param event
     * @param node
     */

    public boolean handExceptionEvent(AccessibilityEvent event, AccessibilityNodeInfo node){
        // Only window-state changes are inspected, so other event types never cause a dismissal.
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            return false;
        }

        String className = "";
        if(event.getClassName() != null){
            className = event.getClassName().toString();
        }
        String packageName = "";
        if(event.getPackageName() != null){
            packageName = event.getPackageName().toString();
        }

        // For this activity the guide is dismissed only when the node tree contains the listed
        // text; otherwise control falls through to the next check, which compares a different
        // class name, and the method returns false.
        if(packageName.equals("com.tencent.mm")
                && className.equals("com.tencent.mm.plugin.voip.ui.VideoActivity")){
            //根据文字找到挂断
            String[] texts = {"挂断"};
            if(NodeUtils.findAllText(node, texts)){
                dismissPage();
                return true;
            }
        }

        // A dialog class of the same package dismisses the guide without any text check.
        if(packageName.equals("com.tencent.mm")
                && className.equals("com.tencent.mm.ui.widget.a.c") ){
            dismissPage();
            return true;
        }
        return false;
    }

    /**
     * 处理系统返回按钮的点击
     * @return
     */
    public boolean handleSystemBackClick(){
        // By default the back button is not consumed; subclasses may override this to handle it.
        return false;
    }


    /**
     * reset current step
     */
    public void resetCurrentStep(){
        // Steps back one so the previous step is expected again; from zero this gives -1, which
        // execute later clamps to 0.
        mPosition --;
    }


    public int getmPosition() {
        return mPosition;
    }

    public void setCurrentStep(int step){
        mPosition = step;
    }

    /**
     * execute learning type flow
     *
     * @param event
     * @param node
     */
    public void execute(AccessibilityEvent event, AccessibilityNodeInfo node) {
        LogUtils.e("type=32 ppp mPosition=" + mPosition);

        // Clamping: with 3 steps, a position of 3 after the last step becomes 2, so the last step
        // is retried, and a negative position becomes 0.
        if (mPosition >= mSteps.size()) {
            mPosition = mSteps.size() - 1;
        }

        if (mPosition < 0) {
            mPosition = 0;
        }

        LogUtils.e("type=32 ppp111:" + mPosition);

        IStep current = mSteps.get(mPosition);
        if (current.isValidEvent(event, node)) {
            // The position is advanced before show, so it already points at the following step
            // while the page is shown.
            mPosition++;
            current.show(event, node);
            LogUtils.e("type=32 ppp:" + mPosition);
        } else {
            // search from the last step for one that accepts this event
            for (int i = mSteps.size() - 1; i >= 0; i--) {
                IStep temp = mSteps.get(i);
                if (temp.isValidEvent(event, node)) {
                    LogUtils.e("is valid event " + i);
                    // Resynchronises the flow: if step 1 was expected but step 3 matched, the
                    // position becomes 4. Scanning from the end prefers the latest matching step,
                    // and if no step matches the position stays unchanged.
                    mPosition = i + 1;
                    temp.show(event, node);
                    break;
                }
            }
        }
    }

    /**
     * dismiss page
     */
    protected void dismissPage() {
        // Goes through the service singleton and does nothing when the service or its listener is
        // absent.
        WizardAccessibilityService accessibilityService = WizardAccessibilityService.getInstance();
        if (accessibilityService != null) {
            WizardAccessibilityService.IAccessibilityEventListener listener = accessibilityService.getEventListener();
            if (listener != null) {
                listener.dismissPage();
            }
        }
    }
}
