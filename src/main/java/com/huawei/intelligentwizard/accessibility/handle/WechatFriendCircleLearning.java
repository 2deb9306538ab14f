/*
 * Guides the user through publishing a photo post in the com.tencent.mm app's moments feed, as
 * steps matched in order against accessibility events. The flow goes from the launcher's discover
 * tab to the feed entry, then highlights the camera-share button and shows the two source options.
 * If the camera screen opens, the guide closes; if the album preview opens, it hints at the done
 * button. After a done click it shows the publish guide, and a publish click ends the learning run
 * and returns to the main activity.
 */
package com.huawei.intelligentwizard.accessibility.handle;

import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.intelligentwizard.accessibility.WizardAccessibilityService;
import com.huawei.intelligentwizard.accessibility.constant.Page;
import com.huawei.intelligentwizard.utils.StringUtils;

import java.util.regex.Pattern;

public class WechatFriendCircleLearning extends AbstractLearning {
    public WechatFriendCircleLearning(LearningType learningType) {
        super(learningType);
    }

    @Override
    protected void initSteps() {
        // Steps are rebuilt from an empty list, and their insertion order is the order in which
        // events must arrive.
        clearStepList();

        // main activity
        IStep step = new LearningStep(getLearningType(), Page.WX_LAUNCHER_FOUND, new String[]{"发现"});
        step.initEventValidator(new WindowStateEventValidator("com.tencent.mm",
                "com.tencent.mm.ui.LauncherUI", null));
        addStep(step);

        step = new LearningStep(getLearningType(), Page.WX_ACTION_FOUND, new String[]{"朋友圈"});
        step.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_CLICKED,
                "com.tencent.mm") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo node) {
                String str = "";
                if (event.getText() != null) {
                    str = event.getText().toString();
                }

                // Accepts "[发现]" or a count-prefixed form such as "[2, 发现]", plus the literal
                // "[..., 发现]"; any other text is rejected.
                if (Pattern.matches("^\\[(\\d+, )?发现\\]$", str) || "[..., 发现]".equals(str)) {
                    return true;
                }
                return false;
            }
        });
        addStep(step);

        // select picture source
        step = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {

            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo node) {
                // The transparent page goes up immediately and the real hint waits 500 ms, then
                // anchors on "拍照分享" in a freshly read root of the active window rather than in the
                // event's node.
                NodeUtils.replyPage(Page.GLOBAL_FULLSCREEN_TRANSPARENT_PAGE);
                NodeUtils.delayRun(new Runnable() {

                    @Override
                    public void run() {
                        AccessibilityNodeInfo rootInfo = WizardAccessibilityService.getInstance()
                                .getRootInActiveWindow();
                        String[] str = {"拍照分享"};
                        NodeUtils.replyPageAndNode(rootInfo, str, Page.WX_FRIEND_CIRCLE);
                    }

                }, 500);
            }
        });
        step.initEventValidator(new WindowStateEventValidator("com.tencent.mm",
                "com.tencent.mm.plugin.sns.ui.SnsTimeLineUI", new String[]{"拍照分享"}));
        addStep(step);

        step = new LearningStep(getLearningType(), Page.WX_FRIEND_CIRCLE_SELECT_SHARE,
                new String[]{"拍摄", "从相册选择"});
        step.initEventValidator(
                new WindowStateEventValidator("com.tencent.mm", "com.tencent.mm.ui.base.k", null));
        addStep(step);

        step = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {

            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo node) {
                // Opening the camera capture screen only closes the guide page; no new hint is
                // shown for that branch.
                WechatFriendCircleLearning.this.dismissPage();
            }
        });
        step.initEventValidator(new WindowStateEventValidator("com.tencent.mm",
                "com.tencent.mm.plugin.mmsight.ui.SightCaptureUI", null));
        addStep(step);

        step = new LearningStep(getLearningType(), Page.WX_FRIEND_CIRCLE_ALBUM_PREVIEW, new String[]{"完成"});
        step.initEventValidator(new WindowStateEventValidator("com.tencent.mm",
                "com.tencent.mm.plugin.gallery.ui.AlbumPreviewUI", new String[]{"完成"}));
        addStep(step);

        step = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {

            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo node) {
                NodeUtils.replyPage(Page.WX_GUIDE_PUBLISH_PIC);
            }
        });
        step.initEventValidator(new AbstractEventValidator(AccessibilityEvent.TYPE_VIEW_CLICKED,
                "com.tencent.mm") {
            @Override
            public boolean isValidContent(AccessibilityEvent event, AccessibilityNodeInfo node) {
                String str = StringUtils.obj2Str(event.getText());
                // The done button's text carries a count: "[完成(3/9)]" starts with "[完成(" and ends
                // with "9)]", so it passes, while "[完成]" or a null text fails.
                return str != null && str.startsWith("[完成(") && str.endsWith("9)]");
            }
        });
        addStep(step);

        // With null texts, the publish guide page is shown on the upload screen without a node to
        // anchor on.
        step = new LearningStep(getLearningType(), Page.WX_GUIDE_PUBLISH_PIC, null);
        step.initEventValidator(new WindowStateEventValidator("com.tencent.mm",
                "com.tencent.mm.plugin.sns.ui.SnsUploadUI", null));
        addStep(step);

        step = new NonUILearningStep(getLearningType(), new NonUILearningStep.OnActionListener() {

            @Override
            public void onAction(AccessibilityEvent event, AccessibilityNodeInfo node) {
                // Ends the whole learning run before navigating, and navigates back only when the
                // service instance is non-null.
                WechatFriendCircleLearning.this.dismissPage();
                HandlerFactory.endLearning();
                WizardAccessibilityService service = WizardAccessibilityService.getInstance();
                if (service != null) {
                    service.goBackMainActivity();
                }
            }
        });
        // Only a click whose text is exactly "[发表]" triggers the finish.
        step.initEventValidator(new ViewClickEventValidator("com.tencent.mm", null, "[发表]"));
        addStep(step);
    }

    @Override
    public boolean handExceptionEvent(AccessibilityEvent event, AccessibilityNodeInfo node) {
        return super.handExceptionEvent(event, node);
    }
}
