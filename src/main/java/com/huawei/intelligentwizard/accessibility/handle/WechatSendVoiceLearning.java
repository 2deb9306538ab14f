/*
 * Builds the ordered steps of a guided lesson on sending a voice message in WeChat. Each step
 * pairs a page and the strings to highlight with an event validator that recognises the user's
 * action. The steps are added in list order: launcher, the contacts tab, the contact detail page,
 * and the chat screen, where the right voice control is chosen. They then handle refreshes of the
 * hold-to-talk button, finish on its click, and end with a fallback that sends the user back to
 * contacts. mRefreshTimes is shared by the refresh step and the finishing step and persists across
 * calls to initSteps.
 */
package com.huawei.intelligentwizard.accessibility.handle;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import com.huawei.intelligentwizard.accessibility.WizardAccessibilityService;
import com.huawei.intelligentwizard.accessibility.constant.Page;
import com.huawei.intelligentwizard.utils.LogUtils;

import java.util.regex.Pattern;

/**
 * 微信发语音快捷学习
 */
public class WechatSendVoiceLearning extends AbstractLearning{
    /**
     * Counts content-change events on the "按住说话" button handled by step3. Only step4 resets it to
     * 0; initSteps only logs it.
     */
    private int mRefreshTimes;
    private static final int MIN_REFRESH_TIMES = 30;
    /**
     * Threshold for step3: counts 1 to 3 only reset the step, and the fourth refresh (count 4 > 3)
     * dismisses the page.
     */
    private static final int DISMISS_MASK_REFRESH_TIMES = 3;
    public WechatSendVoiceLearning(LearningType type) {
        super(type);
    }

    @Override
    public void initSteps() {
        LogUtils.d("mRefreshTimes= " + mRefreshTimes);
        // Clears earlier steps so that calling initSteps again does not append a second copy of
        // every step.
        this.clearStepList();
        IStep stepZero = new LearningStep(getLearningType(), Page.WX_LAUNCHER, new String[]{"通讯录"});
        stepZero.initEventValidator(new WindowStateEventValidator("com.tencent.mm", "com.tencent.mm.ui.LauncherUI", null));
        this.addStep(stepZero);

        IStep step0 = new LearningStep(getLearningType(), Page.WX_ACTION_CONTACT, new String[]{"公众号", "通讯录", "微信"});
        step0.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_CLICKED, "com.tencent.mm") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                String eventText = event.getText().toString();
                // Accepts click text such as "[通讯录]" or "[12, 通讯录]", which is digits then a comma
                // and space before the label, plus the literal "[..., 通讯录]". "[通讯录, 3]" does not
                // match.
                if (Pattern.matches("^\\[(\\d+, )?通讯录\\]$", eventText) || "[..., 通讯录]".equals(eventText)) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        this.addStep(step0);

        IStep step1 = new LearningStep(getLearningType(), Page.WX_CONTACT_DETAIL_INFO_MSG, new String[]{"发消息"});
        step1.initEventValidator(new WindowStateEventValidator("com.tencent.mm",
                "com.tencent.mm.plugin.profile.ui.ContactInfoUI", new String[]{"发消息"}));
        this.addStep(step1);

        IStep step2 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                // Reads the root of the service's active window instead of the rootNode argument.
                AccessibilityNodeInfo root = WizardAccessibilityService.getInstance().getRootInActiveWindow();
                // The order decides the highlight. If "切换到按住说话" is present, the switch control
                // gets WX_CHAT_VOICE. Otherwise the hold-to-talk button, spaced or unspaced, gets
                // WX_CHAT_VOICE_PRESSED. If none is found, nothing is highlighted.
                if (NodeUtils.findAllText(root, new String[]{"切换到按住说话"})) {
                    NodeUtils.replyPageAndNode(root, new String[]{"切换到按住说话"}, Page.WX_CHAT_VOICE);
                } else if (NodeUtils.findAllText(root, new String[]{"按住 说话"})) {
                    NodeUtils.replyPageAndNode(root, new String[]{"按住 说话"}, Page.WX_CHAT_VOICE_PRESSED);
                } else if (NodeUtils.findAllText(root, new String[]{"按住说话"})) {
                    NodeUtils.replyPageAndNode(root, new String[]{"按住说话"}, Page.WX_CHAT_VOICE_PRESSED);
                }
            }
        });
        step2.initEventValidator(new WindowStateEventValidator("com.tencent.mm",
                "com.tencent.mm.ui.chatting.ChattingUI", null));
        this.addStep(step2);

        // 输入微信中显示按住说话的页面：点击 按住说话
        IStep step13 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                    // Highlights only the spaced spelling "按住 说话"; if it is absent, this step does
                    // nothing.
                    if (NodeUtils.findAllText(rootNode, new String[]{"按住 说话"})) {
                        NodeUtils.replyPageAndNode(rootNode, new String[]{"按住 说话"}, Page.WX_CHAT_VOICE_PRESSED);
                    }
            }
        });
        step13.initEventValidator(new ViewClickEventValidator("com.tencent.mm", null, "切换到键盘"));
        this.addStep(step13);

        // 点击按住说话之后并松开
        IStep step3 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                // Only the first refresh redraws the highlight on "按住说话"; later refreshes only
                // count. Both branches call resetCurrentStep before incrementing.
                if (mRefreshTimes == 0) {
                    NodeUtils.replyPageAndNode(rootNode, new String[]{"按住说话"}, Page.WX_CHAT_VOICE_PRESSED);
                    resetCurrentStep();
                    mRefreshTimes = mRefreshTimes + 1;
                } else {
                    resetCurrentStep();
                    mRefreshTimes = mRefreshTimes + 1;
                    // 按住说话按钮刷新超过次数后关闭蒙层
                    if (mRefreshTimes > DISMISS_MASK_REFRESH_TIMES) {
                        dismissPage();
                    }
                }
            }
        });
        // Matches content-change events whose content description is exactly "按住说话".
        step3.initEventValidator(new WindowContentEventValidator("com.tencent.mm",
                Button.class.getName(), "按住说话"));
        this.addStep(step3);

        IStep step4 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                // Resets the counter so the next run takes the first-refresh branch again, then
                // closes the overlay and returns to the main activity.
                mRefreshTimes = 0;
                dismissPage();
                WizardAccessibilityService.getInstance().goBackMainActivity();
            }
        });
        step4.initEventValidator(new ViewClickEventValidator("com.tencent.mm", null, "按住说话") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                // The result of super is discarded. The step passes only when the event text
                // contains either spelling of the button label.
                super.isValidContent(event, rootNode);
                return event.getText().toString().contains("按住说话")
                        || event.getText().toString().contains("按住 说话");
            }
        });
        this.addStep(step4);

        // 点击微信标签后重新引导点击通讯录

        IStep step5 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                // 这个action里面需要返回到微信通讯录
                LogUtils.e("onaction 微信点击");
                NodeUtils.replyPageAndNode(rootNode, new String[]{"通讯录"}, Page.WX_ACTION_LAUNCHER);
                // Index 1 is step0, the "tap 通讯录" step, because stepZero was added first at index
                // 0.
                LearningFactory.getsCurrentLearning().setCurrentStep(1);
            }
        });
        step5.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_CLICKED, "com.tencent.mm") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo rootNode) {
                String eventText = event.getText().toString();
                // Same pattern as the contacts-tab check, here for the "微信" tab, e.g. "[微信]" or
                // "[5, 微信]".
                if (Pattern.matches("^\\[(\\d+, )?微信\\]$", eventText) || "[..., 微信]".equals(eventText)) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        this.addStep(step5);
    }
}
