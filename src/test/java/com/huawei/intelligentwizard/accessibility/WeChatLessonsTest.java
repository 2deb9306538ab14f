/*
 * Drives each chat-app lesson from start to end under Robolectric, with the test playing the chat
 * app. Through LessonHarness it hands the accessibility service a sequence of node trees and
 * events, and after each one it checks which guide page is on top and which audio clip that page's
 * voice button plays. The helpers build fake screens from layout nodes that hold a text label, so
 * each lesson reads as a chain of screen, window, click and send calls, each followed by step.
 * Order matters because every check reads the guide left by the previous event. Each test ends by
 * returning home and reading the result intent and the stored completion count.
 */
package com.huawei.intelligentwizard.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.app.Dialog;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.TestSupport;
import com.huawei.intelligentwizard.accessibility.constant.WXConstants;
import com.huawei.intelligentwizard.accessibility.handle.HandlerFactory;
import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.utils.Utils;
import com.huawei.intelligentwizard.view.FullScreenTransparentPage;
import com.huawei.intelligentwizard.view.WXContactInfoPage;
import com.huawei.intelligentwizard.view.WXContactListPage;
import com.huawei.intelligentwizard.view.WXConversationMoreNormalPage;
import com.huawei.intelligentwizard.view.WXConversationMorePressRedPacketPage;
import com.huawei.intelligentwizard.view.WXFoundPageHighLight;
import com.huawei.intelligentwizard.view.WXFriendCircleInputPage;
import com.huawei.intelligentwizard.view.WXFriendCirclePage;
import com.huawei.intelligentwizard.view.WXFriendCircleSelectSharePage;
import com.huawei.intelligentwizard.view.WXInputRedPacketMoneyPage;
import com.huawei.intelligentwizard.view.WXLauncherFoundPage;
import com.huawei.intelligentwizard.view.WXLauncherMorePage;
import com.huawei.intelligentwizard.view.WXLauncherMorePageHighLight;
import com.huawei.intelligentwizard.view.WXLauncherPage;
import com.huawei.intelligentwizard.view.WXScanToPayPage;
import com.huawei.intelligentwizard.view.WXSystemAlbumSendPicPageHighLight;
import com.huawei.intelligentwizard.view.WXVideoChatPage;
import com.huawei.intelligentwizard.view.WXVideoOrVoiceChoosePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.huawei.intelligentwizard.accessibility.LessonHarness.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 微信课程：从首页的课程图标开始，扮演微信走完每一步，检查每个界面出现对应的引导页和语音，最后回到首页
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LessonHarness.ShadowNode.class, LessonHarness.RealSleep.class})
public class WeChatLessonsTest {

    // Package name used on every screen, click and send call; the launch check in videoCall also
    // expects the started intent to target it.
    private static final String WX = "com.tencent.mm";
    private static final String LAYOUT = "android.widget.LinearLayout";
    private static final String TEXT = "android.widget.TextView";
    private static final String FRAME = "android.widget.FrameLayout";
    // BUTTON is used both as a node class and as the event class name in send and click calls, so
    // the two agree.
    private static final String BUTTON = "android.widget.ImageButton";

    /**
     * 可点击的列表项或标签：LinearLayout 中一个 TextView
     */
    private static LessonHarness.Node item(String text) {
        // The clickable flag sits on the outer layout, not on the label, so a row's text view
        // alone is not clickable; WeChatMessageLessonsTest instead marks the text views themselves
        // clickable.
        return node(LAYOUT, null).clickable().add(node(TEXT, text));
    }

    private static LessonHarness.Node frame(LessonHarness.Node... children) {
        return node(FRAME, null).add(children);
    }

    /**
     * 微信首页：content 为当前标签的内容，底部四个标签
     */
    private static LessonHarness.Node launcher(LessonHarness.Node... content) {
        // The tab order is fixed as chat, contacts, discover and me, and the tabs follow the
        // content nodes, so a caller's content comes first in the tree; launcher() with no
        // arguments gives the bare tab bar.
        return frame(content).add(item("微信"), item("通讯录"), item("发现"), item("我"));
    }

    /**
     * 从微信首页点“通讯录”标签，出现通讯录引导页
     */
    private static void contacts(LessonHarness h, String audio) {
        // The window is replaced before the click, so the contact list, with the public-accounts
        // entry and the contact row, is already in the tree when the contacts-tab click that
        // brings up the contacts guide arrives.
        h.window(launcher(item("公众号"), item("张三")));
        h.click(WX, "android.widget.RelativeLayout", "通讯录");
        step(h, WXContactListPage.class, audio);
    }

    /**
     * 视频通话：通讯录（点回“微信”标签会重新引导）-> 好友资料 -> 视频通话 -> 通话中挂断，学到的好友带回首页（询问加入快捷操作）
     */
    @Test
    public void videoCall() throws Exception {
        // Every expected clip name in this test starts with the prefix passed to downloaded.
        LessonHarness h = new LessonHarness().install(WX).downloaded("wx_video", 6);
        Intent wechat = h.start(R.drawable.list_video);
        // The launch intent may name its target by package or only by component, so whichever one
        // is set is compared with WX.
        assertEquals(WX, wechat.getPackage() != null ? wechat.getPackage() : wechat.getComponent().getPackageName());

        // With the bare tab bar, the first guide on the launcher is WXLauncherPage; friendsCircle
        // and scanPay expect different first guides on the same screen class.
        h.screen(launcher(), WX, WXConstants.WX_CLSNAME_LAUNCHER, "微信");
        step(h, WXLauncherPage.class, "wx_video_1.aac");

        // The contacts step expects clip _3 straight after _1; no lesson in this file asserts a _2
        // clip.
        contacts(h, "wx_video_3.aac");
        // Tapping the chat tab while on contacts sends the guide back to WXLauncherPage, so
        // contacts() must run again and expects the same _3 clip.
        h.click(WX, "android.widget.RelativeLayout", "微信");
        assertEquals("点回“微信”标签：重新引导点通讯录", WXLauncherPage.class, h.shownPage().getClass());
        contacts(h, "wx_video_3.aac");

        h.click(WX, LAYOUT, "张三");
        // Right after the contact row is tapped no guide is shown; the next guide only appears
        // once the profile screen arrives.
        assertNull(h.shownPage());

        h.screen(frame(node(TEXT, "张三"), node(TEXT, "微信号:  zhangsan"), item("发消息"), item("视频通话")),
                WX, "com.tencent.mm.plugin.profile.ui.ContactInfoUI", "详细资料");
        // The profile screen first gets a full-screen transparent page, and only after a second of
        // idle time does the contact-info guide replace it, so idle(1000) must come before step.
        assertEquals(FullScreenTransparentPage.class, h.shownPage().getClass());
        TestSupport.idle(1000);
        step(h, WXContactInfoPage.class, "wx_video_4.aac");

        // This click is not checked on its own; the chooser screen that follows is what brings up
        // WXVideoOrVoiceChoosePage.
        h.click(WX, LAYOUT, "音视频通话");
        h.screen(frame(node(TEXT, "视频通话").clickable(), node(TEXT, "语音通话").clickable()),
                WX, "android.support.design.widget.c");
        step(h, WXVideoOrVoiceChoosePage.class, "wx_video_5.aac");

        // The call screen follows the chooser and has only a clickable cancel label as its
        // content.
        h.screen(frame(node(TEXT, "取消").clickable()),
                WX, "com.tencent.mm.plugin.voip.ui.VideoActivity");
        step(h, WXVideoChatPage.class, "wx_video_6.aac");

        // Tapping cancel on the call screen finishes the lesson, so every overlay must be gone
        // before the home intent is read.
        h.click(WX, "android.widget.Button", "取消");
        assertEquals("课程结束时引导页已关闭", 0, h.overlays());
        Intent back = h.backHome();
        assertEquals("field_intent_learn_ok", back.getStringExtra("field_intent_from"));
        assertEquals(LearningType.TYPE_WX_VIDEO, back.getSerializableExtra("field_learing_type"));
        assertEquals("张三", back.getStringExtra("field_wx_contact_name"));
        // The account extra keeps only the trailing id from the profile line: the id label, the
        // colon and both spaces are dropped, leaving zhangsan.
        assertEquals("zhangsan", back.getStringExtra("field_wx_contact_account"));
        // The latest dialog on the home screen must still be showing; AfterLessonTest checks what
        // confirming it does.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue("首页询问把该好友加入快捷操作", ask != null && ask.isShowing());
    }

    /**
     * 视频通话的另一条路：对方没接，通话界面之后回到好友资料页，课程结束，不留下通话界面的引导页
     */
    @Test
    public void videoCallEndsBackOnProfile() {
        // No audio is registered here, so this test checks pages and the result only and never
        // calls listen.
        LessonHarness h = new LessonHarness().install(WX);
        h.start(R.drawable.list_video);
        LessonHarness.Node profile = frame(node(TEXT, "张三"), node(TEXT, "微信号:  zhangsan"), item("视频通话"));
        h.screen(profile, WX, "com.tencent.mm.plugin.profile.ui.ContactInfoUI", "详细资料");
        TestSupport.idle(1000);
        // The call screen comes straight after the profile, with no chooser step, and still shows
        // WXVideoChatPage.
        h.screen(frame(node(TEXT, "取消").clickable()), WX, "com.tencent.mm.plugin.voip.ui.VideoActivity");
        assertEquals(WXVideoChatPage.class, h.shownPage().getClass());

        // Returning to the same profile screen after the call counts as the end of the lesson, so
        // no overlay may remain.
        h.screen(profile, WX, "com.tencent.mm.plugin.profile.ui.ContactInfoUI", "详细资料");
        assertEquals(0, h.overlays());
        assertEquals(LearningType.TYPE_WX_VIDEO, h.backHome().getSerializableExtra("field_learing_type"));
    }

    /**
     * 发红包：通讯录 -> 好友资料“发消息” -> 聊天界面“+” -> “红包” -> 填金额，发送成功后回到首页
     */
    @Test
    public void redPacket() throws Exception {
        LessonHarness h = new LessonHarness().install(WX).downloaded("wx_red_packet", 7);
        h.start(R.drawable.list_red);
        h.screen(launcher(), WX, WXConstants.WX_CLSNAME_LAUNCHER, "微信");
        step(h, WXLauncherPage.class, "wx_red_packet_1.aac");

        contacts(h, "wx_red_packet_3.aac");

        // This profile holds only the send-message item, which is enough for the contact-info
        // guide to appear after the one-second delay.
        h.screen(frame(node(TEXT, "张三"), item("发消息")),
                WX, "com.tencent.mm.plugin.profile.ui.ContactInfoUI", "详细资料");
        TestSupport.idle(1000);
        step(h, WXContactInfoPage.class, "wx_red_packet_4.aac");

        // While the more-functions button is still collapsed, the chat screen gets the normal
        // guide that points at it.
        h.screen(frame(node(BUTTON, null).desc("更多功能按钮，已折叠").clickable()),
                WX, WXConstants.WX_CLSNAME_CHAT, "张三");
        step(h, WXConversationMoreNormalPage.class, "wx_red_packet_5.aac");

        // The tree is swapped to the expanded state, with album and red-packet entries, before the
        // content-changed event that brings up the red-packet guide.
        h.window(frame(node(BUTTON, null).desc("更多功能按钮，已展开").clickable(), item("相册"), item("红包")));
        h.send(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, WX, BUTTON, "更多功能按钮，已展开");
        step(h, WXConversationMorePressRedPacketPage.class, "wx_red_packet_6.aac");

        h.screen(frame(node(LAYOUT, null).add(
                node(TEXT, "单个金额"), node("android.widget.EditText", "0.00").clickable(), node(TEXT, "元")),
                node(BUTTON, "塞钱进红包").clickable()),
                WX, WXConstants.WX_CLSNAME_RED_PACKET_PAY, "发红包");
        step(h, WXInputRedPacketMoneyPage.class, "wx_red_packet_7.aac");
        // Tapping the amount field removes the guide before any amount is typed.
        h.click(WX, "android.widget.EditText", "0.00");
        assertNull("开始输入金额时引导消失", h.shownPage());

        // The lesson completes on a toast notification whose text reports the packet as sent, not
        // on a screen change.
        h.send(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED, WX, "android.widget.Toast$TN", null, "已发送");
        finished(h, LearningType.TYPE_WX_RED_PACKET);
        // After the lesson finishes, the service must also have performed a global back action.
        assertTrue(shadowOf(h.service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_BACK));
    }

    /**
     * 发朋友圈：发现 -> 朋友圈 -> 相机按钮 -> 从相册选择 -> 完成 -> 发表，回到首页
     */
    @Test
    public void friendsCircle() throws Exception {
        LessonHarness h = new LessonHarness().install(WX).downloaded("wx_send_friend_circle", 7);
        h.start(R.drawable.list_friend);
        h.screen(launcher(), WX, WXConstants.WX_CLSNAME_LAUNCHER, "微信");
        // Here the first guide on the launcher is WXLauncherFoundPage, which leads toward the
        // discover tab instead of contacts.
        step(h, WXLauncherFoundPage.class, "wx_send_friend_circle_1.aac");

        h.window(launcher(item("朋友圈"), item("扫一扫")));
        // The discover content, with the moments and scan entries, is in the tree before the tab
        // click that brings up the highlight guide.
        h.click(WX, "android.widget.RelativeLayout", "发现");
        step(h, WXFoundPageHighLight.class, "wx_send_friend_circle_3.aac");

        h.screen(frame(node(BUTTON, null).desc("拍照分享").clickable(), node(TEXT, "朋友圈")),
                WX, WXConstants.WX_CLSNAME_FRIEND_CIRCLE, "朋友圈");
        // As on the profile screen, a transparent page comes first; here half a second of idle
        // time is enough before WXFriendCirclePage replaces it.
        assertEquals(FullScreenTransparentPage.class, h.shownPage().getClass());
        TestSupport.idle(500);
        step(h, WXFriendCirclePage.class, "wx_send_friend_circle_4.aac");

        h.screen(frame(node(TEXT, "拍摄").clickable(), node(TEXT, "从相册选择").clickable()),
                WX, WXConstants.WX_CLSNAME_FC_SHARE_FLOAT);
        step(h, WXFriendCircleSelectSharePage.class, "wx_send_friend_circle_5.aac");

        h.screen(frame(node(BUTTON, "完成").clickable(), node("android.widget.GridView", null)),
                WX, WXConstants.WX_CLSNAME_PIC_ALBUM, "图片和视频");
        step(h, WXSystemAlbumSendPicPageHighLight.class, "wx_send_friend_circle_6.aac");

        // The done button's event text carries a selection counter of 1 of 9, and the input guide
        // appears on this click, before the compose screen itself is shown.
        h.click(WX, BUTTON, "完成(1/9)");
        assertEquals(WXFriendCircleInputPage.class, h.shownPage().getClass());
        h.screen(frame(node(BUTTON, "发表").clickable(), node("android.widget.EditText", "这一刻的想法...")),
                WX, WXConstants.WX_CLSNAME_FRIEND_CIRCLE_SEND);
        // The compose screen does not replace the input guide; it stays until publish is tapped.
        assertEquals("发表前引导仍在", WXFriendCircleInputPage.class, h.shownPage().getClass());

        h.click(WX, BUTTON, "发表");
        finished(h, LearningType.TYPE_WX_FRIENDS_CIRCLE);
    }

    /**
     * 付款扫一扫：首页“+” -> 扫一扫 -> 对准二维码 -> 付款 -> 支付成功，回到首页
     */
    @Test
    public void scanPay() throws Exception {
        LessonHarness h = new LessonHarness().install(WX).downloaded("wx_scan_pay", 5);
        h.start(R.drawable.list_pay);
        // The launcher content is an image view described as the more-functions button, which
        // yields WXLauncherMorePage rather than the plain launcher guide.
        h.screen(launcher(node("android.widget.ImageView", null).desc("更多功能按钮").clickable()),
                WX, WXConstants.WX_CLSNAME_LAUNCHER, "微信");
        step(h, WXLauncherMorePage.class, "wx_scan_pay_1.aac");

        // The popup menu arrives with the plain FRAME class name as its window class and lists the
        // scan entry among four items.
        h.screen(frame(item("发起群聊"), item("添加朋友"), item("扫一扫"), item("收付款")), WX, FRAME);
        step(h, WXLauncherMorePageHighLight.class, "wx_scan_pay_3.aac");

        h.screen(frame(node(TEXT, "二维码/条码"), node(TEXT, "封面/书籍"), node(TEXT, "翻译")),
                WX, WXConstants.WX_CLSNAME_SCAN, "扫一扫");
        step(h, WXScanToPayPage.class, "wx_scan_pay_4.aac");

        h.screen(frame(node(TEXT, "付款给个人"), node("android.widget.EditText", "金额")),
                WX, WXConstants.WX_CLSNAME_PAY, "付款");
        // The payment screen clears the guide, so nothing covers the amount field.
        assertNull("付款界面不再遮挡", h.shownPage());

        // The success screen alone ends the lesson, and as with red packets a global back action
        // follows.
        h.screen(frame(node(TEXT, "支付成功"), node(BUTTON, "完成").clickable()),
                WX, WXConstants.WX_CLSNAME_PAY_SUCCESS, "支付成功");
        finished(h, LearningType.TYPE_WX_SCAN_PAY);
        assertTrue(shadowOf(h.service).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_BACK));
    }

    /**
     * 这一步显示了 page 引导页，点语音按钮听到 audio
     */
    private static void step(LessonHarness h, Class<?> page, String audio) {
        // The guide must be exactly this class, not a subclass, because getClass is compared.
        assertEquals(page, h.shownPage().getClass());
        // listen gives the name of the clip the voice button played, compared as a bare file name.
        assertEquals(audio, h.listen());
    }

    /**
     * 课程完成：引导页全部关闭，学习结束，回到首页（学习成功、类型为 type），首页记下该课完成一次（课后面板从第三次起弹出）
     */
    private static void finished(LessonHarness h, LearningType type) {
        // Overlays are counted before going home, so a guide left behind fails here rather than
        // after navigation.
        assertEquals("课程结束时引导页已关闭", 0, h.overlays());
        Intent back = h.backHome();
        // isLearningFinish is read only after backHome.
        assertTrue(HandlerFactory.isLearningFinish());
        assertNull(h.shownPage());
        assertEquals("field_intent_learn_ok", back.getStringExtra("field_intent_from"));
        assertEquals(type, back.getSerializableExtra("field_learing_type"));
        // The count is a string preference of the home activity, keyed by the type followed by
        // _COUNT, and one completed run leaves 1.
        assertEquals("1", Utils.getPreferenceString(h.home.get(), type + "_COUNT"));
    }
}
