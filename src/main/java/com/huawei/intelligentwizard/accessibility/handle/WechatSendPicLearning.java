/*
 * Guides the user through sending an album photo to a contact in com.tencent.mm. The path runs
 * from the launcher, through the contact list, a profile window and the chat's more-functions
 * panel, to the album and the send button. Most steps are LearningSteps that show a hint page over
 * escaped target labels once their validator matches a window-state, window-content or click
 * event. The later NonUILearningSteps re-show or close hints and bring the main activity forward.
 * One extra album step is added only when DeviceUtils.isDeviceMadeByHW() holds and the
 * StepControlUtils main version is below EMUI_VERSION_5. The final step calls setCurrentStep(1) so
 * the contact path can run again.
 */
package com.huawei.intelligentwizard.accessibility.handle;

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

public class WechatSendPicLearning extends AbstractLearning {



    public WechatSendPicLearning(LearningType learningType) {
        super(learningType);
    }
    @Override
    protected void initSteps() {
        clearStepList();
        IStep step1 = new LearningStep(getLearningType()
                ,Page.WX_LAUNCHER, new String[]{"\u901a\u8baf\u5f55"});
        step1.initEventValidator(new WindowStateEventValidator("com.tencent.mm","com.tencent.mm.ui.LauncherUI",null));
        addStep(step1);
        //step2:点击通讯录
        String[] targets = {"\u516c\u4f17\u53f7","\u901a\u8baf\u5f55","\u5fae\u4fe1"};
        IStep step2 = new LearningStep(getLearningType()
                ,Page.WX_ACTION_CONTACT, targets);
        // Matches bracketed click text with the escaped label, optionally preceded by a number and
        // a comma-space, such as "[<label>]" or "[5, <label>]", or the literal ellipsis form.
        step2.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_CLICKED, "com.tencent.mm") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo nodeInfo) {
                // Text is converted without a null check, unlike the variant with a fallback to an
                // empty string.
                String rawText = event.getText().toString();
                return Pattern.matches("^\\[(\\d+, )?\u901a\u8baf\u5f55\\]$",rawText)
                        ||"[..., \u901a\u8baf\u5f55]".equals(rawText);
            }
        });
        addStep(step2);
        //step3:点击联系人，到发消息页面
        IStep step3 = new LearningStep(getLearningType()
                ,Page.WX_CONTACT_DETAIL_INFO_MSG,new String[]{"\u53d1\u6d88\u606f"});
        // The profile window must also contain the escaped text, so a profile window without it
        // does not advance this step.
        step3.initEventValidator(new WindowStateEventValidator("com.tencent.mm"
                ,"com.tencent.mm.plugin.profile.ui.ContactInfoUI",new String[]{"\u53d1\u6d88\u606f"}));
        addStep(step3);
        //step4: 发消息页面，点击更多，到更多功能页
        IStep step5 = new LearningStep(getLearningType()
                ,Page.WX_CHAT_MORE_NORMAL,new String[]{"\u66f4\u591a\u529f\u80fd\u6309\u94ae\uff0c\u5df2\u6298\u53e0"});
        // step5 is the fourth step added; the variable numbers run ahead of insertion order, and
        // the list order comes from the addStep calls.
        step5.initEventValidator(new WindowStateEventValidator("com.tencent.mm"
                ,"com.tencent.mm.ui.chatting.ChattingUI",new String[]{"\u66f4\u591a\u529f\u80fd\u6309\u94ae\uff0c\u5df2\u6298\u53e0"}));
        addStep(step5);
        //step5：更多功能页，点击相册
        IStep step6 = new LearningStep(getLearningType()
                ,Page.WX_CHAT_MORE_PRESSED_PIC,new String[]{"\u76f8\u518c"});
        // Fires on a window-content change carrying a different escaped label from the one step 4
        // waits for, so it matches only after that button's description changes.
        step6.initEventValidator(new WindowContentEventValidator("com.tencent.mm"
                , null, "\u66f4\u591a\u529f\u80fd\u6309\u94ae\uff0c\u5df2\u5c55\u5f00"));
        addStep(step6);

        //step6:发送手机中的图片
        if(DeviceUtils.isDeviceMadeByHW() && StepControlUtils.getEMUIMainVersion()<ContextConstants.EMUI.EMUI_VERSION_5){
            IStep step7 = new LearningStep(getLearningType()
                    ,Page.WX_CHAT_MORE_PRESSED_PIC,new String[]{"\u76f8\u518c"});
            step7.initEventValidator(new ViewClickEventValidator("com.tencent.mm",
                    "android.widget.ImageButton", "\u66f4\u591a\u529f\u80fd\u6309\u94ae\uff0c\u5df2\u5c55\u5f00"));
            addStep(step7);
        }

        IStep step9 = new LearningStep(getLearningType()
                ,Page.WX_PIC_ALBUM,new String[]{"\u539f\u56fe"});
        // The album window must contain the escaped label for this step to match.
        step9.initEventValidator(new WindowStateEventValidator("com.tencent.mm"
                ,"com.tencent.mm.plugin.gallery.ui.AlbumPreviewUI",new String[]{"\u539f\u56fe"}));
        addStep(step9);
        //图片已经被选，去点发送
        IStep step10 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo nodeInfo) {
                // Shows the send hint once a click with the label from the album step is seen.
                NodeUtils.replyPageNoMatterNode(nodeInfo, new String[]{"\u53d1\u9001"}, Page.WX_PIC_ALBUM_SEND);
            }
        });
        step10.initEventValidator(new ViewClickEventValidator("com.tencent.mm", null, "\u539f\u56fe"));
        addStep(step10);
        //图片已经发送
        IStep step11 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo nodeInfo) {
                // Closes the hint and brings the main activity forward once sending is clicked.
                dismissPage();
                WizardAccessibilityService.getInstance().goBackMainActivity();
            }
        });
        step11.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_CLICKED, "com.tencent.mm") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo nodeInfo) {
                // Needs text that starts with "[", the escaped label and "(", and that ends in
                // "9)]". For example, "[<label>(1/9)]" passes, while a count that ends in any
                // other way fails.
                String eventText = StringUtils.obj2Str(event.getText());
                return eventText.startsWith("[\u53d1\u9001(")
                        && eventText.endsWith("9)]");
            }
        });
        addStep(step11);
        //step9 已经选定发送的照片
        IStep step8 = new LearningStep(getLearningType()
                ,Page.WX_CHAT_MORE_NORMAL,new String[]{"\u66f4\u591a\u529f\u80fd\u6309\u94ae\uff0c\u5df2\u6298\u53e0"});
        // Reuses step 4's page and label, but is validated on a window-content change instead of a
        // window-state change.
        step8.initEventValidator(new WindowContentEventValidator("com.tencent.mm"
                , null,"\u66f4\u591a\u529f\u80fd\u6309\u94ae\uff0c\u5df2\u6298\u53e0"));
        addStep(step8);
        //step10:回到主页面，引导到微信
        IStep step10_a = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent accessibilityEvent, AccessibilityNodeInfo accessibilityNodeInfo) {
                LogUtils.e("onaction 微信点击");
                NodeUtils.replyPageAndNode(accessibilityNodeInfo, new String[]{"\u901a\u8baf\u5f55"}, Page.WX_ACTION_LAUNCHER);
                // Moves the current learning back with setCurrentStep(1), so later events are
                // checked against the early steps again instead of the flow stopping here.
                LearningFactory.getsCurrentLearning().setCurrentStep(1);
            }
        });
        step10_a.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_CLICKED, "com.tencent.mm") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo nodeInfo) {
                // Uses the same pattern shape as step 2 but with the escaped launcher label, for
                // example "[<label>]" or "[2, <label>]", or the literal ellipsis form.
                String rawText = event.getText().toString();
                return Pattern.matches("^\\[(\\d+, )?\u5fae\u4fe1\\]$",rawText)
                        ||"[..., \u5fae\u4fe1]".equals(rawText);
            }
        });
        addStep(step10_a);
    }
}
