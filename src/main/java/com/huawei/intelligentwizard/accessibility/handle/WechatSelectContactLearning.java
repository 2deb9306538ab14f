/*
 * Guides the user to pick a contact inside com.tencent.mm and records that contact's name and
 * account for a later setup screen. Step 1 clicks a node in the launcher window. Step 2 shows the
 * contact-list hint once per selection. Step 3 stores the clicked contact's name in the shared
 * MyApplication contact info. Step 4 reads the account from the profile window, stores it and
 * hands off to AddContactActivity. The hasShowContactPage flag stops step 2 from re-showing its
 * hint on repeated matching clicks until step 3 clears it.
 */
package com.huawei.intelligentwizard.accessibility.handle;

import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.intelligentwizard.MyApplication;
import com.huawei.intelligentwizard.accessibility.WizardAccessibilityService;
import com.huawei.intelligentwizard.accessibility.constant.Page;
import com.huawei.intelligentwizard.quickoperation.activity.AddContactActivity;
import com.huawei.intelligentwizard.quickoperation.database.DBConstant;
import com.huawei.intelligentwizard.utils.LogUtils;
import com.huawei.intelligentwizard.utils.ObjectUtils;

import java.util.regex.Pattern;

public class WechatSelectContactLearning extends AbstractLearning {
    /**
     * Set by step 2 when its hint is shown and cleared by step 3 when a contact is opened.
     */
    private boolean hasShowContactPage;
    public WechatSelectContactLearning(LearningType learningType) {
        super(learningType);
    }

    @Override
    public void initSteps() {
        LogUtils.d("hasShowContactPage= "+hasShowContactPage);
        clearStepList();
        //进入微信
        IStep step1 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo nodeInfo) {
                // Clicks the node with the escaped label directly, so this step shows no hint of
                // its own.
                NodeUtils.findNodeInPageAndPerformClick(nodeInfo, "\u901a\u8baf\u5f55",false);
            }
        });
        step1.initEventValidator(new WindowStateEventValidator("com.tencent.mm", "com.tencent.mm.ui.LauncherUI", null));
        addStep(step1);
        //step2:指导用户到通讯录
        String[] targets = {"\u516c\u4f17\u53f7","\u901a\u8baf\u5f55","\u5fae\u4fe1"};
        IStep step2 = new NonUILearningStep(getLearningType()
                , new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent accessibilityEvent, AccessibilityNodeInfo accessibilityNodeInfo) {
                if (!hasShowContactPage) {
                    hasShowContactPage = true;
                    NodeUtils.replyPageNoMatterNode(accessibilityNodeInfo, targets, Page.WX_ACTION_CONTACT);
                }
            }
        });
        // Matches bracketed click text holding the escaped label, optionally preceded by a number
        // and a comma-space, for example "[<label>]" or "[12, <label>]", or the literal ellipsis
        // form. Text such as "[<label>, 12]" does not match.
        step2.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_CLICKED, "com.tencent.mm") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo nodeInfo) {
                // Null text becomes an empty string, which fails both checks.
                String rawText = (event.getText() != null) ? event.getText().toString() : "";
                return Pattern.matches("^\\[(\\d+, )?\u901a\u8baf\u5f55\\]$", rawText)
                        || "[..., \u901a\u8baf\u5f55]".equals(rawText);
            }
        });
        addStep(step2);
        //step3:点开联系人
        IStep step3 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo nodeInfo) {
                // Closes the hint and clears the guard before reading the contact, so returning to
                // the contact list lets step 2 show its hint again.
                NodeUtils.dismissCurPage();
                hasShowContactPage = false;
                String contactName = NodeUtils.handleContactName((event.getText() != null) ? event.getText().toString() : "");
                // Only a non-empty name from NodeUtils.handleContactName overwrites the shared
                // contact info; an empty result keeps any earlier name.
                if(!ObjectUtils.isEmpty(contactName)) {
                    MyApplication.WXContactInfo contactInfo = MyApplication.getsContactInfo();
                    contactInfo.setContactName(contactName);
                }
            }
        });
        step3.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_CLICKED, "com.tencent.mm") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo nodeInfo) {
                String eventText = (event.getText() != null) ? event.getText().toString() : "";
                String contentDescription = (event.getContentDescription() != null) ? event.getContentDescription().toString() : "";
                String className = (event.getClassName() != null) ? event.getClassName().toString() : "";
                // Accepts only a LinearLayout click with non-empty text and no content
                // description, excluding the escaped call label. A click on that labelled item, or
                // on any view that has a description, is therefore ignored.
                return !ObjectUtils.isEmpty(eventText)
                        && !eventText.equals("[\u97f3\u89c6\u9891\u901a\u8bdd]")
                        && ObjectUtils.isEmpty(contentDescription)
                        && className.equals("android.widget.LinearLayout");
            }
        });
        addStep(step3);
        //step4 查看用户的微信号
        IStep step4 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo nodeInfo) {
                String wxAccount = NodeUtils.getWeChatAccountByNodeText(nodeInfo);
                // An empty account leaves the stored value as it was, but selection still finishes
                // below.
                if (!ObjectUtils.isEmpty(wxAccount)) {
                    MyApplication.getsContactInfo().setContactAccount(wxAccount);
                }
                //返回
                NodeUtils.replyPage(Page.GLOBAL_FULLSCREEN_TRANSPARENT_PAGE);
                finishSelection();
            }
        });
        step4.initEventValidator(new WindowStateEventValidator("com.tencent.mm", "com.tencent.mm.plugin.profile.ui.ContactInfoUI", new String[]{"\u89c6\u9891\u901a\u8bdd"}));
        addStep(step4);
    }

    /**
     * Opens AddContactActivity with TYPE set to DBConstant.TYPE_ONE_STEP_WX_VIDEO and CMD set to
     * select_wx_contact, then ends the current learning via HandlerFactory. FLAG_ACTIVITY_NEW_TASK
     * is required when an activity is started from a non-activity context.
     */
    private void finishSelection(){
        Intent it = new Intent(WizardAccessibilityService.getInstance(), AddContactActivity.class);
        it.putExtra("TYPE", DBConstant.TYPE_ONE_STEP_WX_VIDEO);
        it.putExtra("CMD", "select_wx_contact");
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getContext().startActivity(it);
        HandlerFactory.endLearning();
    }
}
