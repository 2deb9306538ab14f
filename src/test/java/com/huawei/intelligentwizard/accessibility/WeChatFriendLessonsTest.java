/*
 * Plays the WX app one screen at a time to test lessons about friends. The add-friend lesson is
 * covered both for a person who is already a friend and for a new one. The file also tests
 * replacing the shown page with the send-request guide, and picking a contact from the WX contact
 * list for a quick operation. Each test starts from the home grid or from AddContactActivity. It
 * then alternates screen, window, send and click calls with checks on the shown page type and the
 * voice file heard. startAddFriend() holds the steps shared by the two add-friend tests and leaves
 * them after the search-result click.
 */
package com.huawei.intelligentwizard.accessibility;

import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.accessibility.constant.Page;
import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.accessibility.handle.NodeUtils;
import com.huawei.intelligentwizard.quickoperation.activity.AddContactActivity;
import com.huawei.intelligentwizard.quickoperation.database.DatabaseHelper;
import com.huawei.intelligentwizard.quickoperation.database.HomePageBean;
import com.huawei.intelligentwizard.utils.Utils;
import com.huawei.intelligentwizard.view.ArrowInputPage;
import com.huawei.intelligentwizard.view.CommonUseGuidePage;
import com.huawei.intelligentwizard.view.CommonUseNoticePage;
import com.huawei.intelligentwizard.view.IPageView;
import com.huawei.intelligentwizard.view.WXContactInfoPage;
import com.huawei.intelligentwizard.view.WXContactListPage;
import com.huawei.intelligentwizard.view.WXInputFriendWXIDPageHighLight;
import com.huawei.intelligentwizard.view.WXLauncherMorePage;
import com.huawei.intelligentwizard.view.WXLauncherMorePageHighLight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityService;

import static com.huawei.intelligentwizard.accessibility.LessonHarness.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 微信好友类课程：添加好友；快速操作里从微信通讯录选一位好友。测试扮演微信逐屏给出界面和事件
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LessonHarness.ShadowNode.class, LessonHarness.RealSleep.class})
public class WeChatFriendLessonsTest {

    private static final String WX = "com.tencent.mm";
    private static final String LAYOUT = "android.widget.LinearLayout";
    private static final String TEXT = "android.widget.TextView";
    // CONTACT_INFO is the profile screen's class. The page shown there depends on which buttons
    // its node tree contains.
    private static final String CONTACT_INFO = "com.tencent.mm.plugin.profile.ui.ContactInfoUI";

    /**
     * 添加好友的前几步：首页“+” -> 添加朋友 -> 输入框 -> 输入微信号 -> 点“搜索:zhangsan”
     */
    private static LessonHarness startAddFriend() throws Exception {
        // The checks in this class hear files 1, 3, 4, 7, 8, 11 and 12 of this downloaded set.
        LessonHarness h = new LessonHarness().install(WX).downloaded("wx_add_frend", 12);
        h.start(R.drawable.list_add);
        // The home screen tree holds a clickable image whose content description is the
        // more-functions label.
        h.screen(node("android.widget.FrameLayout", null).add(node(TEXT, "微信"),
                node("android.widget.ImageView", null).desc("更多功能按钮").clickable()),
                WX, "com.tencent.mm.ui.LauncherUI", "微信");
        assertTrue(h.shownPage() instanceof WXLauncherMorePage);
        assertEquals("wx_add_frend_1.aac", h.listen());

        // The popup menu arrives as a plain FrameLayout state change, with the add-friends item
        // among three clickable rows.
        h.screen(node("android.widget.FrameLayout", null).add(node(LAYOUT, null).clickable().add(node(TEXT, "发起群聊")),
                node(LAYOUT, null).clickable().add(node(TEXT, "添加朋友")),
                node(LAYOUT, null).clickable().add(node(TEXT, "扫一扫"))),
                WX, "android.widget.FrameLayout");
        assertTrue(h.shownPage() instanceof WXLauncherMorePageHighLight);
        assertEquals("wx_add_frend_3.aac", h.listen());

        // The add-friends screen offers the ID search row, which the highlight page points at.
        h.screen(node(LAYOUT, null).add(node(TEXT, "微信号/QQ号/手机号").clickable(), node(TEXT, "雷达加朋友").clickable()),
                WX, "com.tencent.mm.plugin.subapp.ui.pluginapp.AddMoreFriendsUI", "添加朋友");
        assertTrue(h.shownPage() instanceof WXInputFriendWXIDPageHighLight);
        assertEquals("wx_add_frend_4.aac", h.listen());

        // A screen holding only an editable field brings up the arrow-to-input page.
        h.screen(node(LAYOUT, null).add(node("android.widget.EditText", null).clickable()),
                WX, "com.tencent.mm.plugin.fts.ui.FTSAddFriendUI");
        assertTrue(h.shownPage() instanceof ArrowInputPage);

        // 输入微信号后出现“搜索:zhangsan”，引导页收起让用户点它
        h.window(node(LAYOUT, null).add(node("android.widget.EditText", "zhangsan"),
                node(LAYOUT, null).clickable().add(node(TEXT, "搜索:zhangsan"))));
        // The text change is sent after window() has already put the search row in the tree. No
        // page is shown afterward, leaving the row for the user to tap.
        h.send(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED, WX, "android.widget.EditText", null, "zhangsan");
        assertNull(h.shownPage());
        // Tapping the search row is the last shared step. Each caller then sends its own profile
        // screen.
        h.click(WX, LAYOUT, "搜索:zhangsan");
        return h;
    }

    /**
     * 添加好友，搜到的人已是好友：资料页提示已添加，点“知道了”回到首页并带上“已是好友”
     */
    @Test
    public void addFriendWhoIsAlreadyFriendFinishesWithNotice() throws Exception {
        LessonHarness h = startAddFriend();
        // The profile's buttons are send-message and calls, with no add-to-contacts row, and this
        // leads to the notice page.
        h.screen(node("android.widget.FrameLayout", null).add(node(TEXT, "张三"),
                node(LAYOUT, null).clickable().add(node(TEXT, "发消息")),
                node(LAYOUT, null).clickable().add(node(TEXT, "音视频通话"))),
                WX, CONTACT_INFO, "详细资料");
        assertTrue(h.shownPage() instanceof CommonUseNoticePage);
        assertEquals("wx_add_frend_11.aac", h.listen());

        // mKnownIb is the notice's acknowledge button.
        h.tap("mKnownIb");
        assertNull(h.shownPage());
        // 用户在首页打开了语音：回到首页讲“已是好友”的学完语音
        Utils.setPreferenceBoolean(h.home.get(), "isVoiceOpen", true);
        Intent back = h.backHome();
        // The home intent carries the lesson's learning type and the already-friend flag.
        assertEquals(LearningType.TYPE_WX_ADD_FRIEND, back.getSerializableExtra("field_learing_type"));
        assertTrue(back.getBooleanExtra("field_is_already_wx_friend", false));
        assertEquals("wx_add_frend_12.aac", h.heard());
        // The per-type completion count in preferences reads "1" after this first finished lesson.
        assertEquals("1", Utils.getPreferenceString(h.home.get(), "TYPE_WX_ADD_FRIEND_COUNT"));
    }

    /**
     * 添加好友，搜到的是新朋友：添加到通讯录 -> 验证申请页点“发送” -> 回到首页（不是“已是好友”）
     */
    @Test
    public void addNewFriendSendsRequestAndBackHome() throws Exception {
        LessonHarness h = startAddFriend();
        // A profile with an add-to-contacts row shows the contact-info page instead of the notice.
        h.screen(node("android.widget.FrameLayout", null).add(node(TEXT, "李四"),
                node(LAYOUT, null).clickable().add(node(TEXT, "添加到通讯录"))),
                WX, CONTACT_INFO, "详细资料");
        assertTrue(h.shownPage() instanceof WXContactInfoPage);
        assertEquals("wx_add_frend_7.aac", h.listen());

        h.window(node("android.widget.FrameLayout", null).add(node(TEXT, "验证申请"),
                node("android.widget.Button", "发送").clickable()));
        // The verify-request screen is recognized from a content-changed event whose description
        // names the page, not from a state change.
        h.send(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, WX, "android.widget.FrameLayout", "当前所在页面,验证申请");
        assertTrue(h.shownPage() instanceof WXLauncherMorePageHighLight);
        assertEquals("wx_add_frend_8.aac", h.listen());

        // Tapping send hides the guide. In the home intent the already-friend flag is absent or
        // false, so the default false is read.
        h.click(WX, "android.widget.Button", "发送");
        assertNull(h.shownPage());
        Intent back = h.backHome();
        assertEquals(LearningType.TYPE_WX_ADD_FRIEND, back.getSerializableExtra("field_learing_type"));
        assertFalse(back.getBooleanExtra("field_is_already_wx_friend", false));
    }

    /**
     * 窗口切换中（活动窗口暂无根节点）按 id 点击什么也不做；引导点“发送”好友申请时先收起正在显示的引导页
     */
    @Test
    public void clickByIdDuringSwitchAndSendRequestGuideReplacesPage() throws Exception {
        LessonHarness h = new LessonHarness().install(WX).downloaded("wx_add_frend", 12);
        h.start(R.drawable.list_add);
        ((ShadowAccessibilityService) Shadow.extract(h.service)).setRootInActiveWindow(null);
        NodeUtils.performClick("com.tencent.mm:id/send", 0, 0, false);

        h.screen(node("android.widget.FrameLayout", null).add(node(TEXT, "微信"),
                node("android.widget.ImageView", null).desc("更多功能按钮").clickable()),
                WX, "com.tencent.mm.ui.LauncherUI", "微信");
        // The page is kept so its dismissed state can be checked after the replacement.
        IPageView more = h.shownPage();
        // replyPage is called directly, without any event, to swap in the send-request guide.
        NodeUtils.replyPage(Page.WX_GUIDE_ADD_FRIEND_SEND_REQUEST);
        assertTrue(more.isDismiss());
        assertTrue(h.shownPage() instanceof CommonUseGuidePage);
    }

    /**
     * 快速操作“微信视频”添加页点“从微信通讯录添加”：本应用替用户打开通讯录标签，用户点好友，
     * 资料页读出微信号后回到添加页，名字已填好，确定后存为快速操作
     */
    @Test
    public void selectWeChatFriendForQuickOperation() {
        LessonHarness h = new LessonHarness().install(WX);
        // The same TYPE value 2 is used later to look up the saved entry in DatabaseHelper.
        ActivityController<AddContactActivity> add = Robolectric.buildActivity(AddContactActivity.class,
                new Intent().putExtra("TYPE", 2)).setup();
        // startBy clicks the contact-list row while real binding is on. The returned intent must
        // open the WX package.
        Intent wechat = h.startBy(add.get().findViewById(R.id.ll_contact_list));
        assertEquals(WX, wechat.getComponent().getPackageName());

        LessonHarness.Node contacts = node(LAYOUT, null).clickable().add(node(TEXT, "通讯录"));
        h.screen(node("android.widget.FrameLayout", null).add(node(LAYOUT, null).clickable().add(node(TEXT, "微信")),
                contacts), WX, "com.tencent.mm.ui.LauncherUI", "微信");
        // No user event is sent for this step. The service itself performs ACTION_CLICK on the
        // contacts tab, which the shadow node records.
        assertTrue(shadowOf(contacts.info).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));

        // window() swaps in the contact list tree without an event. The click on the tab label
        // that follows is what shows the list page.
        h.window(node("android.widget.FrameLayout", null).add(node(LAYOUT, null).clickable().add(node(TEXT, "公众号")),
                node(LAYOUT, null).clickable().add(node(TEXT, "张三")),
                node(LAYOUT, null).clickable().add(node(TEXT, "微信")), node(LAYOUT, null).clickable().add(node(TEXT, "通讯录"))));
        h.click(WX, "android.widget.RelativeLayout", "通讯录");
        assertTrue(h.shownPage() instanceof WXContactListPage);

        // Tapping a contact hides the page until the profile screen arrives.
        h.click(WX, LAYOUT, "张三");
        assertNull(h.shownPage());
        // The profile holds the ID after its label, a colon and two spaces. Handling this screen
        // makes the service start AddContactActivity again.
        h.screen(node("android.widget.FrameLayout", null).add(node(TEXT, "张三"), node(TEXT, "微信号:  zhangsan"),
                node(LAYOUT, null).clickable().add(node(TEXT, "发消息")),
                node(LAYOUT, null).clickable().add(node(TEXT, "视频通话"))),
                WX, CONTACT_INFO, "详细资料");

        // The next started activity is the return to the add page. It is passed to the existing
        // controller through newIntent, so the name field is filled in that same activity.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddContactActivity.class.getName(), back.getComponent().getClassName());
        add.newIntent(back);
        assertEquals("张三", ((EditText) add.get().findViewById(R.id.et_name)).getText().toString());
        // Confirming stores the entry, and its number must equal the ID read from the profile
        // text.
        add.get().findViewById(R.id.tv_confirm).performClick();
        HomePageBean saved = DatabaseHelper.findHomePageBeanByName(2, "张三");
        assertEquals("zhangsan", saved.getNumber());
    }
}
