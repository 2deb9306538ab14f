/*
 * Builds a three-step automated flow in the com.tencent.mm package that ends on the offline coin
 * purse screen. Each step is a NonUILearningStep whose listener acts on the current page. Each
 * step also has a WindowStateEventValidator naming the package and window class that must appear
 * for it to fire. initSteps() clears the list first and then adds the steps in order.
 */
package com.huawei.intelligentwizard.accessibility.handle;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

public class QuickOperationWeChatQR extends AbstractLearning {

    public QuickOperationWeChatQR(LearningType learningType) {
        super(learningType);
    }

    @Override
    protected void initSteps() {
        // Clearing first stops a repeated initSteps() call from appending a second copy of the
        // steps.
        clearStepList();
        // 步骤一
        IStep step1 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo source) {
                NodeUtils.findNodeInPageAndPerformClick(source, "更多功能按钮", false);
            }
        });
        step1.initEventValidator(new WindowStateEventValidator("com.tencent.mm", "com.tencent.mm.ui.LauncherUI", null));
        addStep(step1);

        // 步骤二
        IStep step2 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo source) {
                NodeUtils.findNodeInPageAndPerformClick(source, "收付款", false);
            }
        });

        // This matches on the generic FrameLayout class name, so any window-state change in the
        // package that reports that class satisfies this step.
        step2.initEventValidator(
                new WindowStateEventValidator("com.tencent.mm", FrameLayout.class.getName(), null));
        addStep(step2);

        // 步骤三
        IStep step3 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo source) {
                // Reaching WalletOfflineCoinPurseUI is the end state, so this step only ends the
                // learning.
                HandlerFactory.endLearning();
            }
        });

        step3.initEventValidator(new WindowStateEventValidator("com.tencent.mm",
                "com.tencent.mm.plugin.offline.ui.WalletOfflineCoinPurseUI", null));
        addStep(step3);

    }
}
