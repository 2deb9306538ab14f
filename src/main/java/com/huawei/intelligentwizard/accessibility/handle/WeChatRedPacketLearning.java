/*
 * Builds a flow in the com.tencent.mm package for sending a 红包: open 通讯录, open a contact, tap 发消息,
 * expand the more panel, tap 红包, enter the amount in 元, and return to the app once it is sent.
 * LearningStep entries carry a Page and target node labels. NonUILearningStep entries run an
 * action instead: dismiss the page, go back, or reset the step position. Several steps share one
 * page or action but have different validators, so window-state, content-change, click or focus
 * events can each reach it.
 */
package com.huawei.intelligentwizard.accessibility.handle;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.intelligentwizard.accessibility.WizardAccessibilityService;
import com.huawei.intelligentwizard.accessibility.constant.Page;
import com.huawei.intelligentwizard.accessibility.util.StepControlUtils;
import com.huawei.intelligentwizard.constant.ContextConstants;
import com.huawei.intelligentwizard.utils.DeviceUtils;
import com.huawei.intelligentwizard.utils.LogUtils;
import com.huawei.intelligentwizard.utils.StringUtils;

import java.util.regex.Pattern;

public class WeChatRedPacketLearning extends AbstractLearning {

    public WeChatRedPacketLearning(LearningType learningType) {
        super(learningType);
    }

    @Override
    protected void initSteps() {
        clearStepList();

        // 通讯录
        IStep step1 = new LearningStep(getLearningType(), Page.WX_LAUNCHER, new String[] { "通讯录" });
        step1.initEventValidator(new WindowStateEventValidator("com.tencent.mm", "com.tencent.mm.ui.LauncherUI", null));
        addStep(step1);

        // 点击通讯录
        IStep step2 = new LearningStep(getLearningType(), Page.WX_ACTION_CONTACT,
                new String[] { "公众号", "通讯录", "微信" });
        // Accepts "[通讯录]", a leading count such as "[12, 通讯录]", or the literal "[..., 通讯录]".
        // "[通讯录, 2]" fails the regex.
        step2.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_CLICKED, "com.tencent.mm") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo source) {
                String eventText = event.getText().toString();
                return Pattern.matches("^\\[(\\d+, )?通讯录\\]$", eventText) || "[..., 通讯录]".equals(eventText);
            }
        });
        addStep(step2);

        // 联系人详情信息及更多信息
        IStep step3 = new LearningStep(getLearningType(), Page.WX_CONTACT_DETAIL_INFO_MSG,
                new String[] { "发消息" });
        // Fires on ContactInfoUI only when the 发消息 label is present, which is also the label this
        // step targets.
        step3.initEventValidator(
                new WindowStateEventValidator("com.tencent.mm", "com.tencent.mm.plugin.profile.ui.ContactInfoUI",
                        new String[] { "发消息" }));
        addStep(step3);

        // 更多，已折叠
        IStep step4 = new LearningStep(getLearningType(), Page.WX_CHAT_MORE_NORMAL,
                new String[] { "更多功能按钮，已折叠" });
        step4.initEventValidator(
                new WindowStateEventValidator("com.tencent.mm", "com.tencent.mm.ui.chatting.ChattingUI",
                        new String[] { "更多功能按钮，已折叠" }));
        addStep(step4);

        // 红包，已展开（按钮）
        IStep step5 = new LearningStep(getLearningType(), Page.WX_CHAT_MORE_PRESSED_RED_PACKET, new String[] { "红包" });
        step5.initEventValidator(
                new WindowStateEventValidator("com.tencent.mm", "com.tencent.mm.ui.chatting.ChattingUI",
                        new String[] { "更多功能按钮，已展开" }));
        addStep(step5);

        // 红包，已展开（全局）
        IStep step5_1 = new LearningStep(getLearningType(), Page.WX_CHAT_MORE_PRESSED_RED_PACKET,
                new String[] { "红包" });
        step5_1.initEventValidator(
                new WindowContentEventValidator("com.tencent.mm", null, "更多功能按钮，已展开"));
        addStep(step5_1);

        // EMUI 5 以下的华为设备另做处理
        if (DeviceUtils.isDeviceMadeByHW() && StepControlUtils.getEMUIMainVersion() < ContextConstants.EMUI.EMUI_VERSION_5) {
            // Adds a third trigger for the same 红包 page: a click on an ImageButton whose text
            // contains the expanded label.
            IStep step6 = new LearningStep(getLearningType(), Page.WX_CHAT_MORE_PRESSED_RED_PACKET,
                    new String[] { "红包" });
            step6.initEventValidator(new ViewClickEventValidator("com.tencent.mm", "android.widget.ImageButton",
                    "更多功能按钮，已展开"));
            addStep(step6);
        }

        // 填写金额
        IStep step7 = new LearningStep(getLearningType(), Page.WX_RED_PACKET_NOTICE, new String[] { "元" }) {
            @Override
            public void show(AccessibilityEvent event, AccessibilityNodeInfo root) {
                NodeUtils.replyPageAndNodeByChild(root, "元", Page.WX_RED_PACKET_NOTICE);
            }
        };
        step7.initEventValidator(
                new WindowStateEventValidator("com.tencent.mm", "com.tencent.mm.plugin.luckymoney.ui.LuckyMoneyPrepareUI",
                        new String[] { "元" }));
        addStep(step7);

        // [0.00]点击
        IStep step8 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo source) {
                dismissPage();
            }
        });
        step8.initEventValidator(
                new ViewClickEventValidator("com.tencent.mm", null, "[0.00]"));
        addStep(step8);

        // [0.00]获得焦点
        IStep step9 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo source) {
                dismissPage();
            }
        });
        // Accepts only focus events whose text equals "[0.00]" exactly, whereas step8 accepts any
        // click text containing it.
        step9.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_FOCUSED,
                "com.tencent.mm") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo source) {
                return "[0.00]".equals(event.getText().toString());
            }
        });
        addStep(step9);


        // 已发送
        IStep step10 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo source) {
                LogUtils.e("type=32 onAction11");
                WizardAccessibilityService.getInstance().performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                WizardAccessibilityService.getInstance().goBackMainActivity();
            }
        });
        // Matches only a notification event whose text, turned into a string by
        // StringUtils.obj2Str, is exactly "[已发送]".
        step10.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED, "com.tencent.mm") {

            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo source) {
                String text = StringUtils.obj2Str(event.getText());
                LogUtils.e("type=32  text=" + text);
                return "[已发送]".equals(text);
            }
        });
        addStep(step10);

        // 通讯录（步骤-1）
        IStep step11 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo source) {
                // 返回到通讯录页横幅步骤上
                LogUtils.e("onaction 微信点击");

                // Points back at the 通讯录 node on WX_ACTION_LAUNCHER. It then sets the running
                // learning's current step to 1, so the flow continues from that position in the
                // step list.
                NodeUtils.replyPageAndNode(source, new String[] { "通讯录" }, Page.WX_ACTION_LAUNCHER);
                LearningFactory.getsCurrentLearning().setCurrentStep(1);
            }
        });
        // Uses the same shape as step2's check but with 微信: "[微信]", "[5, 微信]", or the literal
        // "[..., 微信]".
        step11.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_CLICKED,
                "com.tencent.mm") {

            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo source) {
                String eventText = event.getText().toString();
                return Pattern.matches("^\\[(\\d+, )?微信\\]$", eventText) || "[..., 微信]".equals(eventText);
            }
        });
        addStep(step11);

        // 更多，已折叠
        IStep step12 = new LearningStep(getLearningType(), Page.WX_CHAT_MORE_NORMAL,
                new String[] { "更多功能按钮，已折叠" });
        // Repeats step4's page when a content change in any window class, rather than a
        // window-state change, carries the collapsed label.
        step12.initEventValidator(new WindowContentEventValidator("com.tencent.mm", null,
                "更多功能按钮，已折叠"));
        addStep(step12);

        // 操作界面
        IStep step13 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo source) {
                // 返回
                WizardAccessibilityService.getInstance().performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                // 返回应用界面
                WizardAccessibilityService.getInstance().goBackMainActivity();
            }
        });
        step13.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED,
                "com.tencent.mm") {
            // Fires only when NodeUtils.findAllText finds both the expanded more label and 微信红包
            // under the root. The action then backs out and returns to the app.
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo source) {
                String[] strs = {"更多功能按钮，已展开", "微信红包"};
                return NodeUtils.findAllText(source, strs);
            }
        });
        addStep(step13);
    }

}
