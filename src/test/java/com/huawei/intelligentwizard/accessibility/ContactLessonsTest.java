/*
 * Drives the contact-shortcut lesson under Robolectric by feeding node trees and accessibility
 * events for the contacts app and the launcher through LessonHarness. At each step, the tests
 * assert which guide page is shown and which audio file plays. The first test walks the full path
 * to a saved quick-operation contact. The second covers the permission request and a launcher with
 * no room. The third compares a stretched highlight with the mask hole. The EMUI version is
 * process-wide state, so each lesson test sets it first and tearDown resets it.
 */
package com.huawei.intelligentwizard.accessibility;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.view.accessibility.AccessibilityEvent;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.TestSupport;
import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.accessibility.util.StepControlUtils;
import com.huawei.intelligentwizard.constant.ContextConstants;
import com.huawei.intelligentwizard.quickoperation.database.DatabaseHelper;
import com.huawei.intelligentwizard.quickoperation.database.HomePageBean;
import com.huawei.intelligentwizard.view.CTPhoneContactAddFinishPage;
import com.huawei.intelligentwizard.view.CTPhoneContactConfirmSelectPage;
import com.huawei.intelligentwizard.view.CTPhoneContactDetailPage;
import com.huawei.intelligentwizard.view.CTPhoneContactListPage;
import com.huawei.intelligentwizard.view.CTPhoneContactMoreFuncPage;
import com.huawei.intelligentwizard.view.CTPhoneContactSelectShortcutPage;
import com.huawei.intelligentwizard.view.IPageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.huawei.intelligentwizard.accessibility.LessonHarness.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 联系人课程：在系统联系人里为常用联系人创建桌面快捷方式。测试扮演联系人应用和华为桌面
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LessonHarness.ShadowNode.class, LessonHarness.RealSleep.class})
public class ContactLessonsTest {

    // Package names of the two apps the tests play, plus the widget class names used to build
    // their node trees.
    private static final String CT = "com.android.contacts";
    private static final String LAUNCHER = "com.huawei.android.launcher";
    private static final String TEXT = "android.widget.TextView";
    private static final String LAYOUT = "android.widget.LinearLayout";

    // Runs after every test, even a failed one, so the version one test sets cannot carry into the
    // next.
    @After
    public void tearDown() {
        // EMUI 版本存放在进程级的公共变量中，恢复为“未读到”
        StepControlUtils.setEMUIMainVersion(-1);
    }

    /**
     * 联系人详情页（右下角“更多”）
     */
    private static void detail(LessonHarness h) {
        // The first test sends this same screen twice. Before the shortcut toast it is expected to
        // yield the detail page, and after the toast the finish page, so the resulting page
        // depends on the lesson step, not on the tree.
        h.screen(node("android.widget.FrameLayout", null).add(node(TEXT, "张三"), node(TEXT, "13800000000"),
                node(LAYOUT, null).clickable().add(node(TEXT, "更多"))),
                CT, "com.android.contacts.activities.ContactDetailActivity", "联系人");
        // Advances the looper one second so work the lesson posts with a delay has run before the
        // caller checks the shown page.
        TestSupport.idle(1000);
    }

    /**
     * EMUI 8 手机：联系人列表 -> 点联系人 -> 详情“更多” -> 创建快捷方式 -> 选“打电话” -> 确定 -> 桌面提示已创建
     * -> 回到详情页提示完成 -> 知道了 -> 首页询问加入快速操作，确定后存为快速操作联系人
     */
    @Test
    public void contactShortcutLessonCreatesShortcutAndQuickContact() throws Exception {
        // Set before start, so the version is already in place when the first screen arrives.
        StepControlUtils.setEMUIMainVersion(ContextConstants.EMUI.EMUI_VERSION_8);
        // With the permission granted up front, start opens the contacts app directly. The second
        // test omits this and gets a permission request instead.
        TestSupport.grant("android.permission.READ_CONTACTS");
        LessonHarness h = new LessonHarness().install(CT).downloaded("ct_contacts", 9);
        // start returns the Intent launched for the lesson, which here must target the contacts
        // app.
        Intent contacts = h.start(R.drawable.list_shortcut);
        assertEquals(CT, contacts.getComponent().getPackageName());

        h.screen(node("android.widget.FrameLayout", null).add(node("android.widget.EditText", "搜索联系人").clickable(),
                node(LAYOUT, null).clickable().add(node(TEXT, "我")),
                node(LAYOUT, null).clickable().add(node(TEXT, "张三")),
                node(LAYOUT, null).clickable().add(node(TEXT, "新建联系人"))),
                CT, "com.android.contacts.activities.PeopleActivity", "联系人");
        TestSupport.idle(1000);
        assertTrue(h.shownPage() instanceof CTPhoneContactListPage);
        // listen gives the name of the audio file played for the step just reached.
        assertEquals("ct_contacts_1.aac", h.listen());

        h.click(CT, "android.view.ViewGroup", "张三");
        detail(h);
        assertTrue(h.shownPage() instanceof CTPhoneContactDetailPage);
        assertEquals("ct_contacts_3.aac", h.listen());

        h.screen(node("android.widget.FrameLayout", null).add(node(TEXT, "编辑").clickable(),
                node(TEXT, "创建快捷方式").clickable()), CT, "android.widget.FrameLayout");
        TestSupport.idle(1000);
        assertTrue(h.shownPage() instanceof CTPhoneContactMoreFuncPage);
        assertEquals("ct_contacts_4.aac", h.listen());

        h.screen(node("android.widget.FrameLayout", null).add(node(TEXT, "查看联系人").clickable(),
                node(TEXT, "打电话, 13800000000").clickable(), node(TEXT, "发信息").clickable(),
                node("android.widget.Button", "取消").clickable(), node("android.widget.Button", "确定").clickable()),
                CT, "android.app.AlertDialog", "选择联系人快捷方式", "取消", "确定");
        TestSupport.idle(1000);
        assertTrue(h.shownPage() instanceof CTPhoneContactSelectShortcutPage);
        assertEquals("ct_contacts_5.aac", h.listen());

        // Choosing the call option in the dialog is expected to move the lesson to the page that
        // highlights the confirm button.
        h.click(CT, "android.widget.CheckedTextView", "打电话, 13800000000");
        TestSupport.idle(1000);
        assertTrue(h.shownPage() instanceof CTPhoneContactConfirmSelectPage);
        assertEquals("ct_contacts_6.aac", h.listen());

        // 用户点引导页上高亮的“确定”，联系人应用收到点击，桌面提示快捷方式已创建
        h.tap("mDestIb");
        h.click(CT, "android.widget.Button", "确定");
        h.send(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED, LAUNCHER, "android.widget.Toast$TN", null,
                "已为张三创建快捷方式");
        assertNull(h.shownPage());

        detail(h);
        assertTrue(h.shownPage() instanceof CTPhoneContactAddFinishPage);
        assertEquals("ct_contacts_9.aac", h.listen());
        h.tap("mKnownIb");
        Intent back = h.backHome();
        // The Intent back home carries the lesson type and the contact's name and number. The
        // dialog checked next is the offer to add that contact.
        assertEquals(LearningType.TYPE_CONTACTS_SHORTCUT, back.getSerializableExtra("field_learing_type"));
        assertEquals("张三", back.getStringExtra("field_ct_contact_name"));
        assertEquals("13800000000", back.getStringExtra("field_ct_contact_number"));

        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue("首页询问把该联系人加入快速操作", ask.isShowing());
        // Accepting the offer is what stores the contact, as the database lookup that follows
        // checks by name and number.
        ask.findViewById(R.id.tv_positive).performClick();
        HomePageBean saved = DatabaseHelper.findHomePageBeanByName(1, "张三");
        assertEquals("13800000000", saved.getNumber());
    }

    /**
     * 未授权读联系人时点课程只申请权限；用户允许后课程开始。桌面没有空间放快捷方式时学习失败，
     * 回到首页不询问加入快速操作
     */
    @Test
    public void contactShortcutWaitsForPermissionAndStopsWhenScreenFull() {
        StepControlUtils.setEMUIMainVersion(ContextConstants.EMUI.EMUI_VERSION_8);
        // Without a READ_CONTACTS grant, starting the lesson is expected to request the permission
        // instead of opening the contacts app.
        LessonHarness h = new LessonHarness().install(CT);
        // 系统弹出权限对话框，联系人应用还没有打开
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, h.start(R.drawable.list_shortcut).getAction());
        // The last request recorded on the home activity supplies the request code and permission
        // names passed back in the simulated result.
        ShadowActivity.PermissionsRequest request = shadowOf(h.home.get()).getLastRequestedPermission();
        assertEquals("android.permission.READ_CONTACTS", request.requestedPermissions[0]);

        TestSupport.grant("android.permission.READ_CONTACTS");
        // The simulated grant result, delivered after the permission is actually granted, is
        // expected to open the contacts app.
        Intent contacts = h.startAfter(() -> h.home.get().onRequestPermissionsResult(request.requestCode,
                request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED}));
        assertEquals(CT, contacts.getComponent().getPackageName());

        h.click(CT, "android.view.ViewGroup", "张三");
        detail(h);
        assertTrue(h.shownPage() instanceof CTPhoneContactDetailPage);
        // The launcher's toast saying the screen is full is expected to end the lesson while the
        // detail page is up.
        h.send(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED, LAUNCHER, "android.widget.Toast$TN", null,
                "当前屏幕已没有空间");
        assertEquals("学习失败时引导页已关闭", 0, h.overlays());
        Intent back = h.backHome();
        // The stop marker, not the success marker, reaches the home screen. No add-contact offer
        // may be showing, and nothing is saved.
        assertEquals("field_intent_learn_stop", back.getStringExtra("field_intent_from"));
        // Passes when no dialog was ever shown or when the latest one is closed.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertNull(DatabaseHelper.findHomePageBeanByName(1, "张三"));
    }

    /**
     * “确定”按钮的引导页要求向外拉伸 20，按钮四周都有余地：高亮框拉伸 20，蒙层的空洞与它重合
     */
    @Test
    public void stretchedConfirmHighlightMatchesMaskHole() {
        // The confirm button spans (100, 300) to (220, 340). Stretching by 20 on each axis moves
        // every edge out by 20, giving (80, 280) to (240, 360).
        IPageView page = new CTPhoneContactConfirmSelectPage(RuntimeEnvironment.getApplication(),
                node("android.widget.Button", "确定").bounds(100, 300, 220, 340).info).new Builder()
                .setDesc(R.mipmap.ic_new_desc_contact_confirm).setDest(R.drawable.round_inner_vector)
                .setDestIncreaseLength(20, 20).build().create();
        assertEquals(new Rect(80, 280, 240, 360), LessonHarness.placed(page, "mDestIb"));
        // The hole must equal the highlight rectangle exactly, so a change to one placement has to
        // be matched in the other.
        assertEquals(new Rect(80, 280, 240, 360), LessonHarness.hole(page));
    }
}
