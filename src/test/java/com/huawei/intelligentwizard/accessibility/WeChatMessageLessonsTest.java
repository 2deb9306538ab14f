/*
 * Covers the two message lessons, sending a picture and sending a voice clip, plus one branch of
 * the voice lesson, by feeding the accessibility service fake chat-app screens through
 * LessonHarness. The shared helpers walk the launcher, contacts and profile in order and check
 * each guide page by instanceof. launcherAndContacts also checks clips _1, _3 and _4, whose names
 * are built from a lesson prefix. Later steps check where a guide is placed against the bounds of
 * the fake nodes, and each full lesson ends by reading the intent and the completion count that
 * the home activity receives.
 */
package com.huawei.intelligentwizard.accessibility;

import android.content.Intent;
import android.graphics.Rect;
import android.view.accessibility.AccessibilityEvent;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.TestSupport;
import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.utils.Utils;
import com.huawei.intelligentwizard.view.WXContactInfoPage;
import com.huawei.intelligentwizard.view.WXContactListPage;
import com.huawei.intelligentwizard.view.WXConversationMoreNormalPage;
import com.huawei.intelligentwizard.view.WXConversationMorePressPicPage;
import com.huawei.intelligentwizard.view.WXLauncherPage;
import com.huawei.intelligentwizard.view.WXLongPressToSendVoicePageHighLight;
import com.huawei.intelligentwizard.view.WXSwitchToSendVoicePage;
import com.huawei.intelligentwizard.view.WXSystemAlbumSelectPicPage;
import com.huawei.intelligentwizard.view.WXSystemAlbumSendPicPageHighLight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.huawei.intelligentwizard.accessibility.LessonHarness.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 微信发消息类课程：发图片、发语音。测试扮演微信，逐屏给出界面和事件，检查每一步的引导页和回到首页后的结果
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LessonHarness.ShadowNode.class, LessonHarness.RealSleep.class})
public class WeChatMessageLessonsTest {

    private static final String WX = "com.tencent.mm";
    private static final String TEXT = "android.widget.TextView";

    /**
     * 微信首页（底部四个标签） -> 通讯录 -> 好友“张三”的资料页
     */
    private static void launcherAndContacts(LessonHarness h, String audio) {
        // The launcher class name is spelled out here instead of being taken from WXConstants, and
        // the tabs are bare, so WXLauncherPage is expected.
        h.screen(tabs(), WX, "com.tencent.mm.ui.LauncherUI", "微信");
        assertTrue(h.shownPage() instanceof WXLauncherPage);
        // Clip names come from the prefix: wx_send_pic gives wx_send_pic_1.aac here, then _3 after
        // contacts and _4 after the profile.
        assertEquals(audio + "_1.aac", h.listen());
        contacts(h);
        assertEquals(audio + "_3.aac", h.listen());
        friendInfo(h);
        assertEquals(audio + "_4.aac", h.listen());
    }

    private static void contacts(LessonHarness h) {
        // The contact entries are appended after the four tabs in the same tree, which is set
        // before the tab click that brings up the contacts guide.
        h.window(tabs().add(node(TEXT, "公众号").clickable(), node(TEXT, "张三").clickable()));
        h.click(WX, "android.widget.RelativeLayout", "通讯录");
        assertTrue(h.shownPage() instanceof WXContactListPage);
    }

    /**
     * 点好友，进入详细资料：延时找到“发消息”后引导
     */
    private static void friendInfo(LessonHarness h) {
        // The profile is a ListView holding the name and a clickable send-message entry; the guide
        // only appears after idle(1000), so asserting earlier would not yet find
        // WXContactInfoPage.
        h.screen(node("android.widget.ListView", null).add(node(TEXT, "张三"), node(TEXT, "发消息").clickable()),
                WX, "com.tencent.mm.plugin.profile.ui.ContactInfoUI", "详细资料");
        TestSupport.idle(1000);
        assertTrue(h.shownPage() instanceof WXContactInfoPage);
    }

    private static LessonHarness.Node tabs() {
        // Here the tab labels are themselves clickable text views, with no wrapping layout.
        return node("android.widget.FrameLayout", null).add(node(TEXT, "微信").clickable(),
                node(TEXT, "通讯录").clickable(), node(TEXT, "发现").clickable(), node(TEXT, "我").clickable());
    }

    /**
     * 发图片：首页图标 -> 微信首页 -> 通讯录 -> 好友资料 -> 聊天 -> 展开“+” -> 相册 -> 原图 -> 发送 -> 回到首页
     */
    @Test
    public void sendPictureLessonGuidesToSentPictureAndBackHome() throws Exception {
        LessonHarness h = new LessonHarness().install(WX).downloaded("wx_send_pic", 11);
        Intent wechat = h.start(R.drawable.list_picture);
        // Unlike in videoCall, this launch intent is expected to carry a component that names WX.
        assertEquals(WX, wechat.getComponent().getPackageName());
        launcherAndContacts(h, "wx_send_pic");

        // A collapsed more-functions button on the chat screen brings up the normal more guide.
        h.screen(node("android.widget.LinearLayout", null).add(
                node("android.widget.ImageButton", null).desc("更多功能按钮，已折叠").clickable()),
                WX, "com.tencent.mm.ui.chatting.ChattingUI", "张三");
        assertTrue(h.shownPage() instanceof WXConversationMoreNormalPage);
        assertEquals("wx_send_pic_5.aac", h.listen());

        // The expanded tree lists album and camera entries and is set before the content-changed
        // event that shows the picture guide.
        h.window(node("android.widget.LinearLayout", null).add(
                node("android.widget.ImageButton", null).desc("更多功能按钮，已展开").clickable(),
                node(TEXT, "相册").clickable(), node(TEXT, "拍摄").clickable()));
        h.send(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, WX, "android.widget.ImageButton", "更多功能按钮，已展开");
        assertTrue(h.shownPage() instanceof WXConversationMorePressPicPage);
        assertEquals("wx_send_pic_6.aac", h.listen());

        // The album preview has an original-image checkbox and a send button bounded by 240,30 and
        // 300,70; the send bounds set the dashed-line position checked below.
        h.screen(node("android.widget.FrameLayout", null).add(node("android.widget.CheckBox", "原图").clickable(),
                node("android.widget.Button", "发送").clickable().bounds(240, 30, 300, 70)),
                WX, "com.tencent.mm.plugin.gallery.ui.AlbumPreviewUI", "图片和视频");
        assertTrue(h.shownPage() instanceof WXSystemAlbumSelectPicPage);
        // The album's first guide plays clip _11, not the number after _6; _7 only follows once
        // the checkbox is ticked.
        assertEquals("wx_send_pic_11.aac", h.listen());

        h.click(WX, "android.widget.CheckBox", "原图");
        assertTrue(h.shownPage() instanceof WXSystemAlbumSendPicPageHighLight);
        // The send button spans 30 to 70, so it is 40 high; 30 plus a third of 40, about 13, gives
        // the dashed-line top of 43.
        assertEquals("虚线从“发送”按钮的三分之一高处引出", 43, LessonHarness.placed(h.shownPage(), "mDashLineIv").top);
        assertEquals("wx_send_pic_7.aac", h.listen());

        // The send click text carries the count of selected pictures, 1 of 9, and this click ends
        // the lesson.
        h.click(WX, "android.widget.Button", "发送(1/9)");
        assertEquals("课程结束时引导页已关闭", 0, h.overlays());
        Intent back = h.backHome();
        assertEquals("field_intent_learn_ok", back.getStringExtra("field_intent_from"));
        assertEquals(LearningType.TYPE_WX_SEND_PIC, back.getSerializableExtra("field_learing_type"));
        // 首页记下这节课又学完了一次（分享气泡按次数弹出）
        assertEquals("1", Utils.getPreferenceString(h.home.get(), "TYPE_WX_SEND_PIC_COUNT"));
    }

    /**
     * 发语音：首页图标 -> 微信首页 -> 通讯录 -> 好友资料 -> 聊天（切换到按住说话） -> 按住说话 -> 回到首页
     */
    @Test
    public void sendVoiceLessonGuidesToHoldToTalkAndBackHome() throws Exception {
        LessonHarness h = new LessonHarness().install(WX).downloaded("wx_send_voice", 6);
        h.start(R.drawable.list_voice);
        launcherAndContacts(h, "wx_send_voice");

        // Each edge of these bounds moves out by 20 in the checks below: 40 to 20, 380 to 360, 80
        // to 100 and 420 to 440.
        h.screen(node("android.widget.LinearLayout", null).add(
                node("android.widget.ImageButton", null).desc("切换到按住说话").clickable().bounds(40, 380, 80, 420),
                node("android.widget.EditText", null).clickable()),
                WX, "com.tencent.mm.ui.chatting.ChattingUI", "张三");
        assertTrue(h.shownPage() instanceof WXSwitchToSendVoicePage);
        // 按钮四周都有余地：高亮圆圈向外放大 20，蒙层的空洞与它重合
        assertEquals(new Rect(20, 360, 100, 440), LessonHarness.placed(h.shownPage(), "mDestIb"));
        assertEquals(new Rect(20, 360, 100, 440), LessonHarness.hole(h.shownPage()));
        assertEquals("wx_send_voice_5.aac", h.listen());

        // After the switch, the chat screen shows a switch-to-keyboard button and a hold-to-talk
        // button, and the click on the keyboard switch brings up the hold-to-talk guide.
        h.window(node("android.widget.LinearLayout", null).add(
                node("android.widget.ImageButton", null).desc("切换到键盘").clickable(),
                node("android.widget.Button", "按住 说话").clickable()));
        h.click(WX, "android.widget.ImageButton", "切换到键盘");
        assertTrue(h.shownPage() instanceof WXLongPressToSendVoicePageHighLight);
        assertEquals("wx_send_voice_6.aac", h.listen());

        // Tapping hold-to-talk ends the lesson with no guide left, and the result is checked by
        // type and count only.
        h.click(WX, "android.widget.Button", "按住 说话");
        assertNull(h.shownPage());
        Intent back = h.backHome();
        assertEquals(LearningType.TYPE_WX_SEND_VOICE, back.getSerializableExtra("field_learing_type"));
        assertEquals("1", Utils.getPreferenceString(h.home.get(), "TYPE_WX_SEND_VOICE_COUNT"));
    }

    /**
     * 发语音的分支：中途点回“微信”标签（有未读数）时重新引导点通讯录；聊天界面已是“按住 说话”时直接引导按住说话
     */
    @Test
    public void sendVoiceLessonLeadsBackToContactsAndSkipsSwitchInVoiceMode() {
        LessonHarness h = new LessonHarness().install(WX);
        h.start(R.drawable.list_voice);
        // No audio is registered, so this branch test checks pages only.
        h.screen(tabs(), WX, "com.tencent.mm.ui.LauncherUI", "微信");
        contacts(h);
        friendInfo(h);

        h.window(tabs());
        // The tab click carries the unread badge 3 before the tab label, and it still counts as a
        // return to the chat tab.
        h.click(WX, "android.widget.RelativeLayout", "3", "微信");
        assertTrue(h.shownPage() instanceof WXLauncherPage);
        contacts(h);
        friendInfo(h);

        // A chat screen that is already in hold-to-talk mode skips WXSwitchToSendVoicePage and
        // goes straight to the hold-to-talk highlight.
        h.screen(node("android.widget.LinearLayout", null).add(
                node("android.widget.ImageButton", null).desc("切换到键盘").clickable(),
                node("android.widget.Button", "按住 说话").clickable()),
                WX, "com.tencent.mm.ui.chatting.ChattingUI", "张三");
        assertTrue(h.shownPage() instanceof WXLongPressToSendVoicePageHighLight);
    }
}
