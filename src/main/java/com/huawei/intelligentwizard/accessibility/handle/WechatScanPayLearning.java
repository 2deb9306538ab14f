/*
 * Builds an ordered list of steps that guides the user from the com.tencent.mm launcher window,
 * through the scan screen, to the remittance window. Each step pairs either a hint page or a
 * non-UI action with a validator that matches an accessibility event by package and class, or by
 * package and text. Steps 1 to 3 show hint pages. The later NonUILearningStep actions close the
 * hint, return to the main screen or re-show the scan hint after a back-and-reopen path. The
 * isScanPage flag is shared between the step-3 showPage override, handleSystemBackClick and
 * execute: step 3 sets it, a system back while it is set closes the hint, and every execute call
 * clears it before the base class runs.
 */
package com.huawei.intelligentwizard.accessibility.handle;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.huawei.intelligentwizard.accessibility.WizardAccessibilityService;
import com.huawei.intelligentwizard.accessibility.bury.BuryPointCallbackUtil;
import com.huawei.intelligentwizard.accessibility.constant.Page;
import com.huawei.intelligentwizard.utils.StringUtils;

public class WechatScanPayLearning extends AbstractLearning {
    /**
     * Read by handleSystemBackClick to decide whether a back press closes the scan hint itself; it
     * is only set inside step 3's showPage.
     */
    private boolean isScanPage;
    public WechatScanPayLearning(LearningType learningType) {
        super(learningType);
    }

    @Override
    public void initSteps() {
        clearStepList();
        //step1:指导用户到更多功能
        IStep step1 = new LearningStep(getLearningType()
                , Page.WX_LAUNCHER_MORE, new String[]{"更多功能按钮"});
        step1.initEventValidator(new WindowStateEventValidator("com.tencent.mm"
                , "com.tencent.mm.ui.LauncherUI", null));
        addStep(step1);

        //step2:指导用户到扫一扫
        IStep step2 = new LearningStep(getLearningType()
                , Page.WX_SCAN, new String[]{"\u626b\u4e00\u626b"});
        // The scan screen is recognised only by the generic FrameLayout class name inside
        // com.tencent.mm, so any window-state event with that class in the package satisfies this
        // step.
        step2.initEventValidator(new WindowStateEventValidator("com.tencent.mm"
                , FrameLayout.class.getName(), null));
        addStep(step2);
        //step3:指导用户到收付款
        IStep step3 = new LearningStep(getLearningType()
                , Page.WX_SCAN_PAY, new String[]{ "\u4e8c\u7ef4\u7801/\u6761\u7801"}){
            @Override
            public void showPage(AccessibilityNodeInfo nodeInfo) {
                // Marks the scan hint as visible so a later system back is handled here rather
                // than by the base class.
                isScanPage = true;
                // Uses the same escaped label and page as the step's constructor, so the
                // overridden hint matches the step definition.
                NodeUtils.replyPageAndNodeWithoutClickable(nodeInfo, new String[]{"\u4e8c\u7ef4\u7801/\u6761\u7801"}
                        , Page.WX_SCAN_PAY);
            }
        };
        step3.initEventValidator(new WindowStateEventValidator("com.tencent.mm", "com.tencent.mm.plugin.scanner.ui.BaseScanUI", null));
        addStep(step3);
        //step4:判断当前页面是否是收款页
        IStep step4 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo nodeInfo) {
                dismissPage();
            }
        });
        // Matches only the exact Remittance class name; step 7 checks the same window but also
        // accepts longer class names that contain it.
        step4.initEventValidator(new WindowStateEventValidator("com.tencent.mm", "com.tencent.mm.plugin.remittance.ui.Remittance", null));
        addStep(step4);
        //step5:判断是否返回菜单
        IStep step5 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo nodeInfo) {
                // Reports a back event to the bury-point callback, closes the hint, then calls
                // NodeUtils.gotoMainWtithoutDelay; unlike step 3's path, isScanPage is left
                // unchanged.
                BuryPointCallbackUtil.getInstance().onBuryBackCB();
                dismissPage();
                NodeUtils.gotoMainWtithoutDelay();
            }
        });
        // Event text is a list converted to a string, which is why the expected value is wrapped
        // in square brackets.
        step5.initEventValidator(new ViewClickEventValidator("com.tencent.mm", null, "[\u8fd4\u56de]"));
        addStep(step5);
        //step6:从返回进入收款页
        IStep step6 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo nodeInfo) {
                // Re-shows the scan hint after the user reopens it, but unlike step 3 it does not
                // set isScanPage.
                NodeUtils.replyPageAndNodeWithoutClickable(nodeInfo, new String[]{"\u4e8c\u7ef4\u7801/\u6761\u7801"}
                        , Page.WX_SCAN_PAY);
            }
        });
        step6.initEventValidator(new ViewClickEventValidator("com.tencent.mm" , null, "[\u4e8c\u7ef4\u7801]"));
        addStep(step6);
        //step7:判断当前页面是否是收款页
        IStep step7 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo nodeInfo) {
                dismissPage();
            }
        });
        // Passes when the window class either equals the Remittance class name or contains it, so
        // a class name with extra characters appended after Remittance also matches.
        step7.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.tencent.mm") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo nodeInfo) {
                String eventClassName = StringUtils.obj2Str(event.getClassName());
                if ("com.tencent.mm.plugin.remittance.ui.Remittance".equals(eventClassName)) {
                    return true;
                } else if (eventClassName.contains("com.tencent.mm.plugin.remittance.ui.Remittance")) {
                    return true;
                }
                return false;
            }
        });
        addStep(step7);
        //step8:判断是否返回到主页
        IStep step8 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo nodeInfo) {
                // Brings the wizard's main activity forward, then issues a global back action
                // through the same accessibility service instance.
                WizardAccessibilityService.getInstance().goBackMainActivity();
                WizardAccessibilityService.getInstance().performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
            }
        });
        // Accepts the exact RemittanceResult, WalletOrderInfoNewUI or RemittanceBusiResultUI class
        // names, or any class name that contains RemittanceResult.
        step8.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.tencent.mm") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo nodeInfo) {
                String eventClassName = event.getClassName().toString();
                if ("com.tencent.mm.plugin.remittance.ui.RemittanceResult".equals(eventClassName)
                        || "com.tencent.mm.plugin.wallet_core.ui.WalletOrderInfoNewUI".equals(eventClassName)) {
                    return true;
                } else if (eventClassName.contains("com.tencent.mm.plugin.remittance.ui.RemittanceResult")) {
                    return true;
                } else if ("com.tencent.mm.plugin.remittance.ui.RemittanceBusiResultUI".equals(eventClassName)) {
                    return true;
                }
                return false;
            }
        });
        addStep(step8);
    }

    @Override
    public boolean handExceptionEvent(AccessibilityEvent event, AccessibilityNodeInfo rootNode){
        // Only view clicks are inspected. A click on a RelativeLayout whose text is anything other
        // than the escaped bracketed label closes the hint. The base class still handles the event
        // afterwards, and its result is returned.
        if(event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED){
            String text = StringUtils.obj2Str(event.getText());
            String className =  StringUtils.obj2Str(event.getClassName());
            if(RelativeLayout.class.getName().equals(className)
                    && !"[\u4e8c\u7ef4\u7801]".equals(text)){
                dismissPage();
            }
        }
        return super.handExceptionEvent(event, rootNode);
    }

    @Override
    public boolean handleSystemBackClick() {
        // While the scan hint is shown, back closes it, goes to the main screen and returns true
        // without consulting the base class.
        if(isScanPage){
            dismissPage();
            NodeUtils.gotoMainWtithoutDelay();
            return true;
        }
        return super.handleSystemBackClick();
    }

    @Override
    public void execute(AccessibilityEvent event, AccessibilityNodeInfo nodeInfo) {
        // Clearing before super.execute lets step 3's showPage set the flag again within the same
        // call.
        isScanPage = false;   //重新扫码的时候,复位该状态
        super.execute(event, nodeInfo);
    }
}
