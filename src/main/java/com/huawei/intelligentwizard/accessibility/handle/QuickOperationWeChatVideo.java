/*
 * Drives a video call to a saved contact inside the com.tencent.mm package through a chain of
 * NonUILearningSteps. It opens the more-functions entry, pastes the contact into search, picks the
 * match from the results, expands the chat's more panel, taps 视频通话, and ends once VideoActivity
 * opens. mWechatContact is state shared across steps. pasteWechatContactInfo() sets it, step3's
 * validator compares against it, and step3's failure callback may switch it from the stored ID to
 * the stored name.
 */
package com.huawei.intelligentwizard.accessibility.handle;

import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.intelligentwizard.MyApplication;
import com.huawei.intelligentwizard.accessibility.WizardAccessibilityService;
import com.huawei.intelligentwizard.accessibility.util.StepControlUtils;
import com.huawei.intelligentwizard.constant.ContextConstants;
import com.huawei.intelligentwizard.utils.ActivityUtils;
import com.huawei.intelligentwizard.utils.DeviceUtils;
import com.huawei.intelligentwizard.utils.LogUtils;
import com.huawei.intelligentwizard.utils.SharedPreferencesUtils;
import com.huawei.intelligentwizard.utils.ToastUtils;

public class QuickOperationWeChatVideo extends AbstractLearning {
    /**
     * Holds the text last pasted into search: the stored contact ID when present, otherwise the
     * stored name. It stays null until pasteWechatContactInfo() runs.
     */
    private String mWechatContact;
    
    public QuickOperationWeChatVideo(LearningType learningType) {
        super(learningType);
    }
    
    /**
     * Reads key_contact_number and key_contact_name and prefers the ID. For example, with the ID
     * empty and the name set, the name is pasted into the edit text named 搜索. With both empty
     * there is nothing to search for, so the learning ends.
     */
    private void pasteWechatContactInfo(AccessibilityNodeInfo root) {
        String wechatID = SharedPreferencesUtils.readString(WizardAccessibilityService.getInstance(),
                "key_contact_number");
        String wechatName = SharedPreferencesUtils.readString(WizardAccessibilityService.getInstance(),
                "key_contact_name");
        mWechatContact = !TextUtils.isEmpty(wechatID) ? wechatID : wechatName;
        if (!TextUtils.isEmpty(mWechatContact)) {
            LogUtils.e("wechatcontact 111:" + mWechatContact);
            NodeUtils.pasteInEditTextWithName(root, "搜索", mWechatContact);
        } else {
            HandlerFactory.endLearning();
        }
    }

    @Override
    protected void initSteps() {
        clearStepList();

        IStep step1 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo source) {
                // Uses NodeUtils.findPrevNodeAndPerformClick with the 更多功能按钮 label, not
                // findNodeInPageAndPerformClick as the QR flow does.
                NodeUtils.findPrevNodeAndPerformClick(source, "更多功能按钮");
            }
        });

        step1.initEventValidator(new WindowStateEventValidator("com.tencent.mm", "com.tencent.mm.ui.LauncherUI", null));
        addStep(step1);

        // 步骤2

        IStep step2 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo source) {
                pasteWechatContactInfo(source);
            }
        });

        // The input-method package is read once, when the steps are built. isValidContent accepts
        // every event, so any window-state change from that package triggers the paste.
        String iMethodPkgName = ActivityUtils.getDefaultInputMethodPkgName(MyApplication.getContext());
        step2.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, iMethodPkgName) {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo source) {
                return true;
            }
        });
        addStep(step2);

        // EMUI 5 以下的华为设备在搜索页上额外粘贴联系人
        if (DeviceUtils.isDeviceMadeByHW() && StepControlUtils.getEMUIMainVersion() < ContextConstants.EMUI.EMUI_VERSION_5) {
            // This step is added alongside step2, which stays in the list.
            IStep replace2 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
                @Override
                public void onAction(AccessibilityEvent event, AccessibilityNodeInfo source) {
                    pasteWechatContactInfo(source);
                }
            });
            replace2.initEventValidator(
                    new WindowStateEventValidator("com.tencent.mm", "com.tencent.mm.plugin.fts.ui.FTSMainUI", null));
            addStep(replace2);
        }

        IStep step3 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo source) {
                // Looks for mWechatContact under the 联系人 and 最常使用 headers on the search page. When
                // no node is found, the callback runs.
                NodeUtils.fetchVideoChatObjectFromSearchPage(source, new String[] {
                        "联系人","最常使用"
                }, mWechatContact, new NodeUtils.OnNodeFoundFailCallBack() {
                    @Override
                    public void callback() {
                        String wechatID= SharedPreferencesUtils.readString(WizardAccessibilityService.getInstance(),
                                "key_contact_number");
                        // The retry happens only when the failed search used the ID. Example: with
                        // ID id1 and name name1, mWechatContact becomes name1 and is pasted into
                        // the edit text named id1. A second failure then finds name1 not equal to
                        // id1 and shows the not-found toast.
                        if (mWechatContact.equals(wechatID)) {
                            mWechatContact = SharedPreferencesUtils.readString(
                                    WizardAccessibilityService.getInstance(),
                                    "key_contact_name");
                            if (!TextUtils.isEmpty(mWechatContact)) {
                                LogUtils.e("wechatcontact 222:" + mWechatContact);
                                NodeUtils.pasteInEditTextWithName(source, wechatID, mWechatContact);
                            } else {
                                ToastUtils.showLong("未搜索到联系人");
                            }
                        } else {
                            ToastUtils.showLong("未搜索到联系人");
                        }
                    }
                });
            }
        });
        // Fires on a text-selection change in an EditText whose event text equals the contact in
        // brackets; for example, contact name1 needs the text "[name1]". A null text or class name
        // becomes an empty string and fails the match.
        step3.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED,"com.tencent.mm") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo source) {
                String eventText = "";
                String clsName = "";
                if (event.getText() != null){
                    eventText = event.getText().toString();
                }
                if (event.getClassName() != null){
                    clsName = event.getClassName().toString();
                }
                String tmpMsg = "["+mWechatContact+"]";
               if (tmpMsg.equals(eventText)&&"android.widget.EditText".equals(clsName)){
                   return true;
               } else {
                   return false;
               }
            }
        });
        addStep(step3);

        IStep step4 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo source) {
                NodeUtils.findNodeInPageAndPerformClick(source, "更多功能按钮，已折叠", false);
            }
        });

        // Steps 4 and 5 both match ChattingUI window changes and are told apart by the more-button
        // label. The 已折叠 (collapsed) label leads to expanding the panel, and the 已展开 (expanded)
        // label leads to tapping 视频通话.
        step4.initEventValidator(new WindowStateEventValidator("com.tencent.mm", "com.tencent.mm.ui.chatting.ChattingUI",
                new String[] { "更多功能按钮，已折叠" }));
        addStep(step4);

        IStep step5 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo source) {
                NodeUtils.findNodeInPageAndPerformClick(source, "视频通话", true);
            }
        });

        step5.initEventValidator(new WindowStateEventValidator("com.tencent.mm", "com.tencent.mm.ui.chatting.ChattingUI",
                new String[] { "更多功能按钮，已展开" }));
        addStep(step5);

        // 步骤5-1
        IStep step51 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo source) {
                NodeUtils.findNodeInPageAndPerformClick(source, "视频通话", true);
            }
        });

        // Steps 5-1 and 5-2 repeat step5's click. They are triggered by a view click or a window
        // content change whose text contains the expanded label, instead of by a window-state
        // change.
        step51.initEventValidator(
                new ViewClickEventValidator("com.tencent.mm", null, "更多功能按钮，已展开"));
        addStep(step51);

        // 步骤5-2
        IStep step52 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo source) {
                NodeUtils.findNodeInPageAndPerformClick(source, "视频通话", true);
            }
        });

        step52.initEventValidator(
                new WindowContentEventValidator("com.tencent.mm", null, "更多功能按钮，已展开"));
        addStep(step52);

        // 步骤6-1
        IStep step61 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo source) {
                NodeUtils.findNodeInPageAndPerformClick(source, "视频通话", false);
            }
        });

        // Triggers on the android.support.design.widget.c window class. The third argument here is
        // false, while steps 5, 5-1 and 5-2 pass true.
        step61.initEventValidator(
                new WindowStateEventValidator("com.tencent.mm", "android.support.design.widget.c", null));
        addStep(step61);

        // 步骤7
        IStep step7 = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {
            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo source) {
                HandlerFactory.endLearning();
            }
        });

        // The VideoActivity screen opening is the end state, so this step only ends the learning.
        step7.initEventValidator(new WindowStateEventValidator("com.tencent.mm",
                "com.tencent.mm.plugin.voip.ui.VideoActivity", null));
        addStep(step7);
    }
}
