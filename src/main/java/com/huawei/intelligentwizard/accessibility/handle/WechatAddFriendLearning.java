/*
 * Guides the user through sending a friend request in the com.tencent.mm app, as steps matched in
 * order against accessibility events. The path runs from the launcher's more-functions button
 * through the add-friend menu and the ID input, and shows guide pages while the user types and
 * searches for an ID. It then branches on the contact profile: an add-to-contacts button leads on
 * to the request page, while a send-message button means the person is already a friend. A click
 * on send closes the guide and returns to the main activity. showContactInfoPage holds the profile
 * branch and is reached both directly from the profile window and, after a delay, from a
 * search-result click.
 */
package com.huawei.intelligentwizard.accessibility.handle;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import com.huawei.intelligentwizard.accessibility.WizardAccessibilityService;
import com.huawei.intelligentwizard.accessibility.constant.Page;
import com.huawei.intelligentwizard.accessibility.util.AccessibilityNodeUtils;
import com.huawei.intelligentwizard.utils.StringUtils;

import java.util.List;

public class WechatAddFriendLearning extends AbstractLearning {

    public WechatAddFriendLearning(LearningType learningType) {
        super(learningType);
    }

    @Override
    protected void initSteps() {
        // Clearing first stops repeated initialisation from duplicating steps; the addStep order
        // below is the order in which the steps are expected to occur.
        clearStepList();

        // Wechat main activity
        IStep step = new LearningStep(getLearningType(), Page.WX_LAUNCHER_MORE, new String[]{"更多功能按钮"});
        step.initEventValidator(new WindowStateEventValidator("com.tencent.mm",
                "com.tencent.mm.ui.LauncherUI", null));
        addStep(step);

        // Add friend(option menu)
        step = new LearningStep(getLearningType(), Page.WX_ADD_FRIEND, new String[]{"添加朋友"});
        // This step is matched by a FrameLayout window state, which is the popup option menu
        // rather than a named activity.
        step.initEventValidator(new WindowStateEventValidator("com.tencent.mm",
                "android.widget.FrameLayout", null));
        addStep(step);

        step = new LearningStep(getLearningType(), Page.WX_ADD_FRIEND_WX_ID_INPUT, new String[]{"微信号/QQ号/手机号"});
        step.initEventValidator(new WindowStateEventValidator("com.tencent.mm",
                "com.tencent.mm.plugin.subapp.ui.pluginapp.AddMoreFriendsUI", null));
        addStep(step);

        step = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {

            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo node) {
                // Entering the ID search screen only swaps in the guide page that asks for the
                // friend's ID; no node is highlighted.
                NodeUtils.replyPage(Page.WX_GUIDE_INPUT_FRIEND_ID);
            }
        });
        step.initEventValidator(new WindowStateEventValidator("com.tencent.mm",
                "com.tencent.mm.plugin.fts.ui.FTSAddFriendUI", null));
        addStep(step);

        step = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {

            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo node) {
                NodeUtils.replyPage(Page.WX_GUIDE_SEARCH_FRIENT_ID);
            }
        });
        step.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED,
                "com.tencent.mm") {

            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo node) {
                // Only text edits in an EditText qualify, and only when findNodeWithPostFix
                // returns at least one node for the keyword "搜索"; an empty result falls through to
                // false.
                if (event.getClassName().toString().equals(EditText.class.getName())) {
                    String[] keyWord = {"搜索"};
                    List<AccessibilityNodeInfo> nodeInfoList = AccessibilityNodeUtils.findNodeWithPostFix(node, keyWord);
                    if (!nodeInfoList.isEmpty()) {
                        return true;
                    }
                }

                return false;
            }
        });
        addStep(step);

        step = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {

            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo node) {
                // When the profile window opens directly, the event's own node is checked for the
                // profile buttons.
                showContactInfoPage(node);
            }
        });
        step.initEventValidator(new WindowStateEventValidator("com.tencent.mm",
                "com.tencent.mm.plugin.profile.ui.ContactInfoUI", null));
        addStep(step);

        step = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {

            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo node) {
                // A full-screen transparent page is shown at once, and the profile check runs 800
                // ms later against a freshly fetched root of the active window rather than the
                // clicked node, so it reads whatever window is active after the click.
                NodeUtils.replyPage(Page.GLOBAL_FULLSCREEN_TRANSPARENT_PAGE);
                NodeUtils.delayRun(new Runnable() {

                    @Override
                    public void run() {
                        AccessibilityNodeInfo rootInfo = WizardAccessibilityService.getInstance()
                                .getRootInActiveWindow();
                        showContactInfoPage(rootInfo);
                    }

                }, 800);
            }
        });
        step.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_CLICKED,
                "com.tencent.mm") {

            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo node) {
                String text = StringUtils.obj2Str(event.getText());
                // The clicked text, converted to a string, must contain "搜索:"; for example
                // "[搜索:12345]" passes and a null text fails.
                return text != null && text.contains("搜索:");
            }
        });
        addStep(step);

        // send add friend request
        step = new LearningStep(getLearningType(), Page.WX_ADD_FRIEND_SEND_REQUEST, new String[]{"发送"}) {

            @Override
            public void showPage(AccessibilityNodeInfo rootNodeInfo) {
                super.showPage(rootNodeInfo);
            }
        };
        // Unlike the other steps, this one matches a content change carrying the verification page
        // label rather than a window state change.
        step.initEventValidator(new WindowContentEventValidator("com.tencent.mm",
                "android.widget.FrameLayout", "当前所在页面,验证申请"));
        addStep(step);

        // return main page
        step = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {

            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo node) {
                dismissPage();
                WizardAccessibilityService.getInstance().goBackMainActivity();
            }
        });
        // Only a click whose text is exactly "[发送]" ends the flow.
        step.initEventValidator(new ViewClickEventValidator("com.tencent.mm", null, "[发送]"));
        addStep(step);
    }

    /**
     * The add-to-contacts text takes priority, and the send-message text is checked only when it
     * is absent; if neither is found, no page is shown. Each array holds one text, so findAllText
     * here amounts to that single text being present.
     */
    private void showContactInfoPage(AccessibilityNodeInfo node) {
        String[] str_add_new_friend = {"添加到通讯录"};
        if (NodeUtils.findAllText(node, str_add_new_friend)) {
            NodeUtils.replyPageAndNode(node, str_add_new_friend, Page.WX_ADD_FRIEND_CONTACT_INFO);
        } else {
            String[] str_already_friend = {"发消息"};
            if (NodeUtils.findAllText(node, str_already_friend)) {
                String[] str_send_message = {"发消息"};
                NodeUtils.replyPageAndNode(node, str_send_message, Page.WX_ADD_FRIEND_ALREADY_OK);
            }
        }
    }
}
