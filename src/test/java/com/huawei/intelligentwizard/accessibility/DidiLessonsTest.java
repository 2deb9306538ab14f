/*
 * Plays the ride-hailing app through LessonHarness for the taxi, express, payment and cancel
 * lessons. Each test feeds screens, window changes and accessibility events, advances the main
 * looper by the delays the lesson waits for, and after each step checks the guide page class and
 * the audio file name. Buttons on guide pages are pressed by reading the page's private fields.
 * The helpers build the main screen with fixed bounds for its rows. Each lesson ends with
 * backHome, whose intent tells a finished lesson from a stopped one.
 */
package com.huawei.intelligentwizard.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.TestSupport;
import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.view.CommonUseNoticePage;
import com.huawei.intelligentwizard.view.DDAliPaySuccessPageHighLight;
import com.huawei.intelligentwizard.view.DDAddressInputPageHighLight;
import com.huawei.intelligentwizard.view.DDCallConfirmPage;
import com.huawei.intelligentwizard.view.DDCallDriverPageHighLight;
import com.huawei.intelligentwizard.view.DDCallPageHighLight;
import com.huawei.intelligentwizard.view.DDCancelOrderPage;
import com.huawei.intelligentwizard.view.DDConfirmStartAddressPageHighLight;
import com.huawei.intelligentwizard.view.DDGoPayPage;
import com.huawei.intelligentwizard.view.DDInputAddressPageHighLight;
import com.huawei.intelligentwizard.view.DDNoticeWithoutButtonPage;
import com.huawei.intelligentwizard.view.DDSelectExpressSubTypePageHighLight;
import com.huawei.intelligentwizard.view.DDSelectPayMethodPageHighLight;
import com.huawei.intelligentwizard.view.DDSelectTaxiOrExpressPageHighLight;
import com.huawei.intelligentwizard.view.DDSettingLocationPage;
import com.huawei.intelligentwizard.view.DDSystemLocationSettingsPageHighLight;
import com.huawei.intelligentwizard.view.DDWXPayConfirm;
import com.huawei.intelligentwizard.view.IPageView;
import com.huawei.intelligentwizard.view.ListSelectPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Arrays;

import static com.huawei.intelligentwizard.accessibility.LessonHarness.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 滴滴课程（出租车、快车）：从首页的课程图标开始，扮演滴滴走完每一步，检查每个界面的引导页和语音，最后回到首页
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LessonHarness.ShadowNode.class, LessonHarness.RealSleep.class})
public class DidiLessonsTest {

    // Package and activity names for the app's main and address screens, plus the widget classes
    // used in the trees.
    private static final String DD = "com.sdu.didi.psnger";
    private static final String MAIN = "com.didi.sdk.app.MainActivity";
    private static final String ADDRESS = "com.sdk.address.address.view.AddressActivity";
    private static final String FRAME = "android.widget.FrameLayout";
    private static final String LAYOUT = "android.widget.LinearLayout";
    private static final String ITEM = "android.widget.RelativeLayout";
    private static final String TEXT = "android.widget.TextView";

    /**
     * 滴滴首页：顶部横向服务栏，底部卡片里是上车地点、目的地和 card 中的其他内容
     */
    static LessonHarness.Node main(LessonHarness.Node... card) {
        // Card nodes are added last, after the service bar and the two address rows. Callers can
        // therefore add call, pay or status items while the rows stay at y 300-340 and 350-390.
        return node(FRAME, null).add(
                node("android.widget.HorizontalScrollView", null).bounds(0, 40, 320, 80).add(
                        node(ITEM, null).clickable().desc("快车"), node(ITEM, null).clickable().desc("出租车"),
                        node(TEXT, "全部服务").clickable()),
                node(LAYOUT, null).clickable().bounds(0, 300, 320, 340).add(node(TEXT, null).desc("上车地点 华为大厦")),
                node(LAYOUT, null).clickable().bounds(0, 350, 320, 390).add(node(TEXT, null).desc("您要去哪儿")))
                .add(card);
    }

    /**
     * 地址输入界面：顶部编辑框的提示为 hint，下方是搜索结果
     */
    private static LessonHarness.Node address(String hint) {
        // The hint is the edit box's content description, not its text, and pickAddress clicks by
        // that hint.
        return node(FRAME, null).add(node("android.widget.EditText", null).clickable().desc(hint),
                node(ITEM, null).clickable().add(node(TEXT, "深圳北站")));
    }

    /**
     * 在首页选出发地或目的地：进入地址界面（编辑框点亮，语音 audio），点编辑框出现列表提示，点一个结果
     */
    private static void pickAddress(LessonHarness h, String hint, String audio, LessonHarness.Node after) {
        // The click uses the same tree that was shown. The caller passes the screen that follows
        // the pick, so it decides what the main screen looks like next.
        LessonHarness.Node page = address(hint);
        h.screen(page, DD, ADDRESS);
        assertStep(h, DDInputAddressPageHighLight.class, audio);
        h.click(page, DD, "android.widget.EditText", hint);
        assertTrue(h.shownPage() instanceof ListSelectPage);
        h.window(after);
        h.click(DD, ITEM, "深圳北站");
    }

    /**
     * 滴滴首页显示 card 后等待 ms 毫秒（引导在延时后找节点）
     */
    private static void showMain(LessonHarness h, int ms, LessonHarness.Node... card) {
        // ms is the wait after the screen arrives. These tests use 1500 before a lesson's first
        // prompt and 300 for later steps.
        h.screen(main(card), DD, MAIN);
        TestSupport.idle(ms);
    }

    /**
     * 行程状态变为 status（卡片里还有 card）：读屏焦点移到状态文字上，等待 ms 毫秒
     */
    private static void trip(LessonHarness h, int ms, String status, LessonHarness.Node... card) {
        // The status is appended after the card, and a hover event with the same text follows it,
        // like screen-reader focus moving there.
        h.window(main(card).add(node(TEXT, status)));
        h.send(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER, DD, TEXT, null, status);
        TestSupport.idle(ms);
    }

    // Compares exact classes, so a subclass of the expected page fails. Checks that accept
    // subclasses use instanceof instead.
    private static void assertStep(LessonHarness h, Class<? extends IPageView> page, String audio) {
        assertEquals(page, h.shownPage().getClass());
        assertEquals(audio, h.listen());
    }

    /**
     * 用户点当前引导页上的按钮（页面中的字段名：mYesIb 是、mNoIb 否、mKnownIb 知道了）
     */
    private static void press(LessonHarness h, String button) {
        ((View) ReflectionHelpers.getField(h.shownPage(), button)).performClick();
        // A zero-length idle still runs whatever the click posted for immediate execution.
        TestSupport.idle(0);
    }

    // Each test starts from a fresh harness with the app installed and the four lesson sets
    // registered as downloaded.
    private static LessonHarness lesson() throws IOException {
        return new LessonHarness().install(DD).downloaded("didi_express", 17).downloaded("didi_taxi", 3)
                .downloaded("didi_pay", 4).downloaded("didi_cancel", 4);
    }

    /**
     * 出租车：出发地“是” -> 目的地 -> 选出租车 -> 确认呼叫 -> 等待应答 -> 等待接驾 -> 行程结束去支付
     * -> 选支付方式 -> 微信支付 -> 回到滴滴打车结束 -> 点“知道了”回到首页
     */
    @Test
    public void taxiLessonFromCallToPaidTrip() throws Exception {
        LessonHarness h = lesson();
        assertEquals(DD, h.start(R.drawable.list_taxi).getComponent().getPackageName());

        // After 1500 ms on the main screen, the first page asks about the start address. Answering
        // yes goes straight to the destination step.
        showMain(h, 1500);
        assertStep(h, DDConfirmStartAddressPageHighLight.class, "didi_express_1.aac");
        press(h, "mYesIb");
        assertStep(h, DDAddressInputPageHighLight.class, "didi_express_8.aac");

        // main() with no card is the screen after the destination is chosen, and no guide page is
        // expected there.
        pickAddress(h, "您要去哪儿", "didi_express_9.aac", main());
        assertNull(h.shownPage());

        showMain(h, 1500, node(TEXT, "确认呼叫快车").clickable());
        assertStep(h, DDSelectTaxiOrExpressPageHighLight.class, "didi_taxi_1.aac");
        // Choosing taxi appears to the lesson as a window showing the taxi call button, followed
        // by a click event on the taxi item.
        h.window(main(node(TEXT, "确认呼叫出租车").clickable()));
        h.send(AccessibilityEvent.TYPE_VIEW_CLICKED, DD, ITEM, "出租车");
        assertStep(h, DDCallConfirmPage.class, "didi_express_17.aac");
        press(h, "mYesIb");
        assertStep(h, DDCallPageHighLight.class, "didi_taxi_2.aac");

        // No idle is needed for the cancel page while waiting for a driver. The pickup and
        // trip-end states need 1000 and 500 ms before their pages appear.
        trip(h, 0, "等待应答", node(TEXT, "取消订单").clickable());
        assertTrue(h.shownPage() instanceof DDCancelOrderPage);
        trip(h, 1000, "等待接驾", node(TEXT, "打电话").clickable());
        assertStep(h, DDCallDriverPageHighLight.class, "didi_express_16.aac");

        trip(h, 500, "行程结束", node(TEXT, "去支付").clickable());
        assertStep(h, DDGoPayPage.class, "didi_taxi_3.aac");
        // The payment screen is sent before the click on the pay button, and the 600 ms idle lets
        // the payment-method page appear.
        h.window(main(node(LAYOUT, null).clickable().add(node(TEXT, "更多支付方式"))));
        h.click(DD, "android.widget.Button", "去支付");
        TestSupport.idle(600);
        assertStep(h, DDSelectPayMethodPageHighLight.class, "didi_pay_1.aac");

        // The payment app's screen, showing the driver, the fare and a pay button, yields the pay
        // confirmation page. Paying there leaves no guide page until the main screen shows the
        // trip has ended.
        h.screen(node(FRAME, null).add(node(TEXT, "王师傅"), node(TEXT, "¥23.00"),
                node(TEXT, "立即支付").clickable()), "com.tencent.mm", "com.tencent.mm.plugin.wallet.pay.ui.WalletPayUI");
        assertStep(h, DDWXPayConfirm.class, "didi_pay_2.aac");
        h.click("com.tencent.mm", "android.widget.Button", "立即支付");
        assertNull(h.shownPage());

        showMain(h, 300, node(TEXT, "行程结束"));
        assertStep(h, CommonUseNoticePage.class, "didi_pay_4.aac");
        // Pressing the got-it button ends the taxi lesson with the success marker and the taxi
        // type.
        press(h, "mKnownIb");
        Intent back = h.backHome();
        assertEquals("field_intent_learn_ok", back.getStringExtra("field_intent_from"));
        assertEquals(LearningType.TYPE_DIDI_TAXI, back.getSerializableExtra("field_learing_type"));
        assertNull(h.shownPage());
    }

    /**
     * 快车：出发地“否” -> 输入出发地 -> 目的地 -> 选快车 -> 选了优享时引导回快车 -> 确认呼叫
     * -> 支付宝立即付款 -> 支付成功点“完成” -> 行程结束，语音播完回到首页
     */
    @Test
    public void expressLessonWithOwnStartAddressPaidByAlipay() throws Exception {
        LessonHarness h = lesson();
        h.start(R.drawable.list_express);

        showMain(h, 1500);
        // Answering no to the start address leads first through choosing a start address, then the
        // destination.
        press(h, "mNoIb");
        assertStep(h, DDAddressInputPageHighLight.class, "didi_express_6.aac");
        pickAddress(h, "您从哪儿出发", "didi_express_7.aac", main());
        assertStep(h, DDAddressInputPageHighLight.class, "didi_express_8.aac");
        pickAddress(h, "您要去哪儿", "didi_express_9.aac", main());

        // The express item sits at y 400-440, below the address rows.
        LessonHarness.Node call = main(node(TEXT, "确认呼叫快车").clickable(),
                node(ITEM, null).clickable().bounds(0, 400, 160, 440).add(node(TEXT, "快车").bounds(0, 400, 160, 440)));
        h.screen(call, DD, MAIN);
        TestSupport.idle(1500);
        assertStep(h, DDSelectTaxiOrExpressPageHighLight.class, "didi_express_11.aac");
        // Selecting the premium option brings the page that steers back to express. Selecting
        // express after that brings the call confirmation.
        h.send(AccessibilityEvent.TYPE_VIEW_SELECTED, DD, ITEM, null, "优享, 预计12元");
        TestSupport.idle(1000);
        assertStep(h, DDSelectExpressSubTypePageHighLight.class, "didi_express_12.aac");
        h.send(AccessibilityEvent.TYPE_VIEW_SELECTED, DD, ITEM, null, "快车, 预计10元");
        TestSupport.idle(500);
        assertStep(h, DDCallConfirmPage.class, "didi_express_17.aac");
        press(h, "mYesIb");
        assertStep(h, DDCallPageHighLight.class, "didi_express_13.aac");

        // A fare shown with a pay-now button leaves the subtype page up. Only the payment-success
        // screen replaces it.
        showMain(h, 300, node(TEXT, "合计费用 23元"), node(TEXT, "立即付款").clickable());
        assertTrue(h.shownPage() instanceof DDSelectExpressSubTypePageHighLight);
        showMain(h, 300, node(TEXT, "支付成功"), node(TEXT, "完成").clickable(),
                node(LAYOUT, null).add(node(TEXT, "23元")));
        assertStep(h, DDAliPaySuccessPageHighLight.class, "didi_pay_3.aac");

        showMain(h, 300, node(TEXT, "行程结束"));
        assertStep(h, CommonUseNoticePage.class, "didi_pay_4.aac");
        // No button is pressed. After a one-second idle, the lesson is expected to have returned
        // home by itself.
        TestSupport.idle(1000);
        Intent back = h.backHome();
        assertEquals("field_intent_learn_ok", back.getStringExtra("field_intent_from"));
        assertEquals(LearningType.TYPE_DIDI_EXPRESS, back.getSerializableExtra("field_learing_type"));
        assertNull(h.shownPage());
    }

    /**
     * 地址界面上有以“[”开头、没有“]”的文字时照常引导输入目的地
     */
    @Test
    public void addressPageWithUnclosedBracketText() throws Exception {
        LessonHarness h = lesson();
        h.start(R.drawable.list_taxi);
        showMain(h, 1500);
        press(h, "mYesIb");
        // The unclosed bracket text comes before the address tree and must not prevent the
        // destination step from being found.
        h.screen(node(FRAME, null).add(node(TEXT, "[推荐"), address("您要去哪儿")), DD, ADDRESS);
        assertStep(h, DDInputAddressPageHighLight.class, "didi_express_9.aac");
    }

    /**
     * 行程被取消：提示打车失败（没有按钮），语音播完回到首页
     */
    @Test
    public void canceledTripEndsLessonAfterNotice() throws Exception {
        LessonHarness h = lesson();
        h.start(R.drawable.list_taxi);
        showMain(h, 1500);

        // A cancelled order shown with the trip-ended status yields the notice page without a
        // button. One second later the lesson returns home with the success marker.
        trip(h, 500, "行程结束", node(TEXT, "订单已取消"));
        assertStep(h, DDNoticeWithoutButtonPage.class, "didi_cancel_4.aac");
        TestSupport.idle(1000);
        assertEquals("field_intent_learn_ok", h.backHome().getStringExtra("field_intent_from"));
        assertNull(h.shownPage());
    }

    /**
     * 定位关闭：引导去系统设置打开定位再回到滴滴；在地址界面点返回会回到目的地这一步；确认呼叫时点“否”结束课程回到首页
     */
    @Test
    public void locationSettingsAddressBackAndRefusedCall() throws Exception {
        LessonHarness h = lesson();
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // With location off, 200 ms on the main screen brings the location prompt instead of the
        // start-address question.
        shadowOf(location).setLocationEnabled(false);
        h.start(R.drawable.list_taxi);
        showMain(h, 200);
        assertStep(h, DDSettingLocationPage.class, "didi_express_2.aac");
        // Pressing the settings button closes every overlay and opens the system location
        // settings.
        press(h, "mSettingView");
        assertEquals("等待时的全屏透明页也已收起", 0, h.overlays());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // 开关不在任何一层父节点中垂直居中：不算找到，不引导
        h.screen(node(FRAME, null).add(node(LAYOUT, null).clickable().bounds(0, 100, 320, 160).add(
                node(TEXT, "访问我的位置信息").bounds(10, 110, 200, 150),
                node("android.widget.Switch", null).bounds(250, 100, 300, 120))), "com.android.settings",
                "com.android.settings.Settings$LocationSettingsActivity");
        // The text's centre is y 130, while the switch spans 100-120 with centre 110. The row
        // spans 100-160 with centre 130, so the switch is centred in no parent and no page is
        // expected.
        assertNull(h.shownPage());

        // Moving the switch to 110-150 puts its centre at 130, matching the row, so this screen
        // yields the highlight page.
        LessonHarness.Node row = node(LAYOUT, null).clickable().bounds(0, 100, 320, 160).add(
                node(TEXT, "访问我的位置信息").bounds(10, 110, 200, 150),
                node("android.widget.Switch", null).bounds(250, 110, 300, 150));
        h.screen(node(FRAME, null).add(row), "com.android.settings",
                "com.android.settings.Settings$LocationSettingsActivity");
        assertStep(h, DDSystemLocationSettingsPageHighLight.class, "didi_express_3.aac");
        // Tapping the highlight must click the row node itself, and exactly one global back action
        // must be performed.
        press(h, "mDestIb");
        assertTrue(shadowOf(row.info).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK));
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK),
                ((ShadowAccessibilityService) Shadow.extract(h.service)).getGlobalActionsPerformed());

        // With location turned back on, the 1500 ms wait brings the start-address question again.
        shadowOf(location).setLocationEnabled(true);
        showMain(h, 1500);
        press(h, "mYesIb");
        h.screen(address("您要去哪儿"), DD, ADDRESS);
        // Back on the address page closes the guide. Returning to the main screen shows the
        // destination step again after 300 ms.
        press(h, "mBackIb");
        assertNull(h.shownPage());
        showMain(h, 300);
        assertStep(h, DDAddressInputPageHighLight.class, "didi_express_8.aac");

        showMain(h, 1500, node(TEXT, "确认呼叫快车").clickable());
        h.window(main(node(TEXT, "确认呼叫出租车").clickable()));
        h.send(AccessibilityEvent.TYPE_VIEW_CLICKED, DD, ITEM, "出租车");
        // Refusing the call ends the lesson with the stop marker. A later main screen then gets no
        // guide page.
        press(h, "mNoIb");
        Intent back = h.backHome();
        assertEquals("field_intent_learn_stop", back.getStringExtra("field_intent_from"));
        assertNull(h.shownPage());
        showMain(h, 1500);
        assertNull(h.shownPage());
    }
}
