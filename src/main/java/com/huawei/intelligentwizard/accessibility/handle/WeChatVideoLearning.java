/*
 * Guides the user through placing a video call in the com.tencent.mm app, as an ordered list of
 * steps. Each step pairs an event validator with either an on-screen hint page or a silent action.
 * The flow runs from the launcher to a Contacts tab click, a contact row click, the contact
 * profile, the call-type chooser and the video screen, and a cancel click then closes the hint and
 * returns to the main activity. A click on the chats tab sends the flow back to the Contacts-tab
 * step. The hasShowVedioPage flag is set by the video-screen step and read by the profile step,
 * which then ends the guide instead of hinting again, and handExceptionEvent absorbs two kinds of
 * content-change events before the superclass sees them.
 */
package com.huawei.intelligentwizard.accessibility.handle;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.intelligentwizard.accessibility.WizardAccessibilityService;
import com.huawei.intelligentwizard.accessibility.constant.Page;
import com.huawei.intelligentwizard.utils.LogUtils;
import com.huawei.intelligentwizard.utils.ObjectUtils;
import com.huawei.intelligentwizard.utils.StringUtils;

import java.util.regex.Pattern;

public class WeChatVideoLearning extends AbstractLearning {
    /**
     * Set once the video screen step shows and never cleared in this class; initSteps only logs
     * it, so the value survives a rebuild of the step list.
     */
    private boolean hasShowVedioPage = false;

    public WeChatVideoLearning(LearningType type) {
        super(type);
    }

    @Override
    public void initSteps() {
        LogUtils.d("hasShowVedioPage= " + hasShowVedioPage);
        // Emptying the list first stops repeated calls from appending a second copy of every step;
        // the order of the addStep calls below fixes the step indices that setCurrentStep(1)
        // relies on further down.
        clearStepList();

        // Wechat main activity
        IStep step = new LearningStep(getLearningType(), Page.WX_LAUNCHER, new String[]{"通讯录"});
        step.initEventValidator(new WindowStateEventValidator("com.tencent.mm",
                "com.tencent.mm.ui.LauncherUI", null));
        addStep(step);

        // Texts handed to replyPageNoMatterNode for the contacts hint page; the array is final so
        // the anonymous listener can capture it.
        final String[] dest = {"公众号", "通讯录", "微信"};
        step = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {

            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo node) {
                NodeUtils.replyPageNoMatterNode(node, dest, Page.WX_ACTION_CONTACT);
            }
        });
        step.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_CLICKED,
                "com.tencent.mm") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo node) {
                String str = "";
                if (event.getText() != null) {
                    str = event.getText().toString();
                }

                // The tab click text is the label in brackets, optionally preceded by a number and
                // a comma, so "[通讯录]" and "[5, 通讯录]" both match while "[通讯录 5]" does not; the
                // literal "[..., 通讯录]" is accepted as a separate case.
                if (Pattern.matches("^\\[(\\d+, )?通讯录\\]$", str) || "[..., 通讯录]".equals(str)) {
                    return true;
                }
                return false;
            }
        });
        addStep(step);

        step = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {

            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo node) {
                // Closes the current hint first, then stores the clicked row's text, after
                // handleContactName, as the contact name; an empty result leaves any previously
                // stored name untouched.
                NodeUtils.dismissCurPage();
                String name = "";
                if (event.getText() != null) {
                    name = event.getText().toString();
                }
                name = NodeUtils.handleContactName(name);
                if (!ObjectUtils.isEmpty(name)) {
                    WizardAccessibilityService.getInstance().setName(name);
                }
            }
        });
        step.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_CLICKED,
                "com.tencent.mm") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo node) {
                String text = "";
                if (event.getText() != null) {
                    text = event.getText().toString();
                }
                String contentDesc = "";
                if (event.getContentDescription() != null) {
                    contentDesc = event.getContentDescription().toString();
                }
                String className = "";
                if (event.getClassName() != null) {
                    className = event.getClassName().toString();
                }
                // A contact row click must carry non-empty text other than "[音视频通话]", have no
                // content description and come from a LinearLayout; empty text or that call-entry
                // label rejects the event before the other checks matter.
                return !(ObjectUtils.isEmpty(text) || text.equals("[音视频通话]"))
                        && ObjectUtils.isEmpty(contentDesc)
                        && className.equals("android.widget.LinearLayout");
            }
        });
        addStep(step);

        step = new LearningStep(getLearningType(), Page.WX_CONTACT_DETAIL_INFO_VIDEO, new String[]{"视频通话"}) {
            @Override
            public void show(AccessibilityEvent event, AccessibilityNodeInfo node) {
                // On a visit after the video screen has appeared, the guide closes its page and
                // jumps straight back to the main activity instead of hinting at the call button
                // again.
                if (hasShowVedioPage) {
                    dismissPage();
                    WizardAccessibilityService.getInstance().goBackMainActivityWithoutDelay();
                } else {
                    // 获取wechat number
                    String number = NodeUtils.getWeChatAccountByNodeText(node);
                    if (!ObjectUtils.isEmpty(number)) {
                        LogUtils.e("Achieve contact's WeChat account:" + number);
                        WizardAccessibilityService.getInstance().setNumber(number);
                    }
                    super.show(event, node);
                }
            }
        };
        step.initEventValidator(new WindowStateEventValidator("com.tencent.mm",
                "com.tencent.mm.plugin.profile.ui.ContactInfoUI", new String[]{"视频通话"}));
        addStep(step);

        step = new LearningStep(getLearningType(), Page.WX_CHAT_POP_AV_CHOOSER, new String[]{"视频通话"});
        step.initEventValidator(new WindowStateEventValidator("com.tencent.mm",
                "android.support.design.widget.c", new String[]{"视频通话"}));
        addStep(step);

        step = new LearningStep(getLearningType(), Page.WX_VIDEO, new String[]{"取消"}) {
            @Override
            public void show(AccessibilityEvent event, AccessibilityNodeInfo node) {
                // Marks the video screen as reached before the page shows, which changes how the
                // profile step reacts on any later visit.
                hasShowVedioPage = true;
                super.show(event, node);
            }
        };
        step.initEventValidator(new WindowStateEventValidator("com.tencent.mm",
                "com.tencent.mm.plugin.voip.ui.VideoActivity", new String[]{"取消"}));
        addStep(step);

        step = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {

            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo node) {
                dismissPage();
                WizardAccessibilityService.getInstance().goBackMainActivityWithoutDelay();
            }
        });
        // Only a click whose text is exactly "[取消]" finishes the guide.
        step.initEventValidator(new ViewClickEventValidator("com.tencent.mm", null, "[取消]"));
        addStep(step);

        step = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {

            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo node) {
                LogUtils.e("onaction 微信点击");
                String[] str = {"通讯录"};
                // Re-shows the launcher hint anchored on the Contacts label, then rewinds the step
                // index; index 1 is the second step added above, so the user is led through
                // choosing a contact again.
                NodeUtils.replyPageAndNode(node, str, Page.WX_ACTION_LAUNCHER);
                // go back to the step waiting for the contacts tab click
                LearningFactory.getsCurrentLearning().setCurrentStep(1);
            }
        });
        step.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_CLICKED,
                "com.tencent.mm") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo node) {
                String str = "";
                if (event.getText() != null) {
                    str = event.getText().toString();
                }

                // Uses the same bracket pattern as the Contacts tab check, so "[微信]" and "[3, 微信]"
                // both trigger the rewind.
                if (Pattern.matches("^\\[(\\d+, )?微信\\]$", str) || "[..., 微信]".equals(str)) {
                    return true;
                }
                return false;
            }
        });
        addStep(step);
    }

    @Override
    public boolean handExceptionEvent(AccessibilityEvent event, AccessibilityNodeInfo node) {
        // Only window content changes are intercepted here; every other event type goes straight
        // to the superclass.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
            String desc = StringUtils.obj2Str(event.getContentDescription());
            // This exact collapsed-menu description dismisses the current hint page and reports
            // the event as handled.
            if (desc != null && desc.equals("更多功能按钮，已折叠")) {
                dismissPage();
                return true;
            } else {
                String str = StringUtils.obj2Str(event.getClassName());
                // Content changes from this pager class are reported as handled by returning true,
                // so they never reach the superclass handler.
                if ("com.tencent.mm.ui.mogic.WxViewPager".equals(str)) {
                    return true;
                }
            }
        }
        return super.handExceptionEvent(event, node);
    }
}
