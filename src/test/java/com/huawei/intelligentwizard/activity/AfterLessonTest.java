/*
 * Exercises what the home activity does after a lesson ends: the popup offered after repeated
 * completions, the feedback form, the practise-again and share actions, and the offer to add a
 * learned contact to quick operations. Each completion goes through lessonDone, which sets the
 * contact and the lesson type on the accessibility service, reports success and returns home.
 * State such as completion counts, the do-not-remind flag and the quick-operation database
 * therefore carries across calls within one test. Popups are read from private fields of the home
 * activity by reflection, and dialogs are found by their message text.
 */
package com.huawei.intelligentwizard.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.TestSupport;
import com.huawei.intelligentwizard.accessibility.AccessibilityManager;
import com.huawei.intelligentwizard.accessibility.LessonHarness;
import com.huawei.intelligentwizard.accessibility.handle.HandlerFactory;
import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.quickoperation.database.DatabaseHelper;
import com.huawei.intelligentwizard.quickoperation.database.HomePageBean;
import com.huawei.intelligentwizard.quickoperation.main.ShortcutUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 学完一课回到首页之后：学会了/再练一次的弹窗、感受反馈、分享、把学到的联系人加入快捷操作
 */
@RunWith(RobolectricTestRunner.class)
public class AfterLessonTest {

    /**
     * Packages checked against market links and passed to install; DD is the package that
     * practise-again launches for TYPE_DIDI_EXPRESS.
     */
    private static final String DD = "com.sdu.didi.psnger";
    private static final String WX = "com.tencent.mm";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * 课程 type 学完（视频通话、快捷联系人课程带着学到的联系人 name、number）：辅助功能服务带用户回到首页
     */
    private static void lessonDone(LessonHarness h, LearningType type, String name, String number) {
        // Name and number are set before the type and learnOK, so the home screen gets the contact
        // together with the result; lessons without a contact pass null for both.
        h.service.setName(name);
        h.service.setNumber(number);
        AccessibilityManager.getInstance(h.service).setCurrentLearningType(type);
        AccessibilityManager.getInstance(h.service).learnOK();
        // Each call returns home once, so repeated calls count as repeated completions of the same
        // type.
        h.backHome();
    }

    private static PopupWindow popup(LessonHarness h, String field) {
        // The field name must match a private PopupWindow field of the home activity, and the
        // tests show it is the same instance across lessons, so a reference taken before a lesson
        // still reports later showing.
        return ReflectionHelpers.getField(h.home.get(), field);
    }

    private static void tap(PopupWindow popup, int id) {
        popup.getContentView().findViewById(id).performClick();
        // idle(0) runs the tasks the click posted to the main looper before the caller checks the
        // result.
        TestSupport.idle(0);
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        TestSupport.idle(0);
    }

    /**
     * 正在显示的、内容为 message 的对话框；没有时为 null
     */
    private Dialog dialog(int message) {
        // ShadowDialog returns dialogs that were shown, including ones since dismissed, so
        // isShowing is checked too; dialogs without a tv_message view are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView text = d.findViewById(R.id.tv_message);
            if (d.isShowing() && text != null && app.getString(message).contentEquals(text.getText())) {
                return d;
            }
        }
        return null;
    }

    /**
     * 第三次学完才弹“学会了”窗；点“我学会了”写感受：空的不提交，写了的提交到服务器，之后一个月不再弹
     */
    @Test
    public void learnedFeedbackIsRequiredAndPosted() throws Exception {
        LessonHarness h = new LessonHarness();
        PopupWindow share = popup(h, "popupWindow_share");
        lessonDone(h, LearningType.TYPE_DIDI_TAXI, null, null);
        lessonDone(h, LearningType.TYPE_DIDI_TAXI, null, null);
        assertFalse(share.isShowing());
        lessonDone(h, LearningType.TYPE_DIDI_TAXI, null, null);
        assertTrue(share.isShowing());

        // Tapping learned closes the share popup and opens the feedback popup in its place.
        tap(share, R.id.tv_learned);
        assertFalse(share.isShowing());
        PopupWindow feedback = popup(h, "popupWindow_share_feedback");
        assertTrue(feedback.isShowing());
        // Submitting with an empty text box only shows the comment-needed toast and keeps the
        // popup open.
        tap(feedback, R.id.iv_submit);
        assertEquals(app.getString(R.string.comment_needed), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isShowing());

        // The nanoTime suffix makes the text unique, so finding it in suggest.jsonl proves that
        // this submission, and not an earlier one, reached the server data file.
        String reason = "打车学会了，很方便 " + System.nanoTime();
        ((EditText) feedback.getContentView().findViewById(R.id.et_study)).setText(reason);
        tap(feedback, R.id.iv_submit);
        // The popup is not closed within the click itself, so the test waits for it instead of
        // idling once.
        TestSupport.waitFor(() -> !feedback.isShowing());
        assertEquals(app.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        File suggest = new File(TestSupport.serverData(), "suggest.jsonl");
        assertTrue(new String(Files.readAllBytes(suggest.toPath()), StandardCharsets.UTF_8).contains(reason));

        // A fourth completion, after feedback was given, shows nothing.
        lessonDone(h, LearningType.TYPE_DIDI_TAXI, null, null);
        assertFalse(share.isShowing());
    }

    /**
     * “再练一次”重新开始同一课（未装滴滴时先提示去市场安装）；“分享给朋友”需要微信，装了微信才出分享菜单
     */
    @Test
    public void practiseAgainAndShareNeedTheirApps() {
        LessonHarness h = new LessonHarness();
        PopupWindow share = popup(h, "popupWindow_share");
        // Three completions reach the point where the popup is shown, as in the learned test.
        for (int i = 0; i < 3; i++) {
            lessonDone(h, LearningType.TYPE_DIDI_EXPRESS, null, null);
        }
        tap(share, R.id.tv_practice);
        assertFalse(share.isShowing());
        // With DD not installed, practising again shows the not-installed dialog, and its positive
        // button opens the market page for DD.
        tap(dialog(R.string.msg_didi_not_installed), R.id.tv_positive);
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + DD, market.getDataString());
        assertEquals("com.huawei.appmarket", market.getPackage());

        h.install(DD);
        // One more completion after the third shows the popup again, so practising can be tried
        // once DD is installed.
        lessonDone(h, LearningType.TYPE_DIDI_EXPRESS, null, null);
        // startBy clicks the view and returns the intent it started; the lesson restarts, so
        // learning is no longer finished.
        Intent didi = h.startBy(share.getContentView().findViewById(R.id.tv_practice));
        assertEquals(DD, didi.getComponent().getPackageName());
        assertFalse(HandlerFactory.isLearningFinish());

        lessonDone(h, LearningType.TYPE_DIDI_EXPRESS, null, null);
        // Sharing without the chat app gives the not-installed dialog, which then leads to the
        // market page for WX.
        tap(share, R.id.ll_share);
        assertFalse(share.isShowing());
        tap(dialog(R.string.msg_wechat_not_installed), R.id.tv_positive);
        assertEquals("market://details?id=" + WX, shadowOf(app).getNextStartedActivity().getDataString());

        h.install(WX);
        lessonDone(h, LearningType.TYPE_DIDI_EXPRESS, null, null);
        tap(share, R.id.ll_share);
        // The share menu is read after a short idle, as in AboutAndShareTest.
        TestSupport.idle(100);
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertTrue(menu.getContentView().findViewById(R.id.pop_share_wx_friend).isShown());
    }

    /**
     * 学会视频通话后询问加入快捷操作：确定则存入快捷操作并在桌面建快捷方式；快捷联系人课只存入（快捷方式由联系人应用建）；
     * 勾选“不再提醒”后同一课不再询问；已有的快捷操作缺了桌面快捷方式时直接补建
     */
    @Test
    public void quickOperationOfferedAfterLearningAContact() {
        LessonHarness h = new LessonHarness();
        lessonDone(h, LearningType.TYPE_WX_VIDEO, "张三", "zhangsan");
        tap(dialog(R.string.add_wx_video_to_quick), R.id.tv_positive);
        // Type 2 is used for the video-call contact and type 1 for the contacts-shortcut lesson in
        // this test's database checks.
        assertTrue(DatabaseHelper.isNameExsit(2, "张三"));
        assertTrue(ShortcutUtils.isExitOnlauncherByLaber(app, "张三"));

        lessonDone(h, LearningType.TYPE_CONTACTS_SHORTCUT, "李四", "13800000000");
        Dialog offer = dialog(R.string.add_contact_to_quick);
        // Ticking not-remind before confirming still saves this contact, but no desktop shortcut
        // is created for the contacts-shortcut lesson.
        tap(offer, R.id.ll_not_remind);
        tap(offer, R.id.tv_positive);
        assertTrue(DatabaseHelper.isNameExsit(1, "李四"));
        assertFalse(ShortcutUtils.isExitOnlauncherByLaber(app, "李四"));
        // After not-remind was ticked, the next contacts-shortcut lesson shows no offer and saves
        // nothing.
        lessonDone(h, LearningType.TYPE_CONTACTS_SHORTCUT, "王五", "13900000000");
        assertNull(dialog(R.string.add_contact_to_quick));
        assertFalse(DatabaseHelper.isNameExsit(1, "王五"));

        HomePageBean saved = new HomePageBean();
        saved.setType(2);
        saved.setName("赵六");
        saved.setNumber("zhaoliu");
        // A stored type-2 entry with the same name makes the video lesson skip the offer and
        // create the missing desktop shortcut straight away.
        DatabaseHelper.addItem(saved);
        lessonDone(h, LearningType.TYPE_WX_VIDEO, "赵六", "zhaoliu");
        assertNull(dialog(R.string.add_wx_video_to_quick));
        assertTrue(ShortcutUtils.isExitOnlauncherByLaber(app, "赵六"));
    }
}
