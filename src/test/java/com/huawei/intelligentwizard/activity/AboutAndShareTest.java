/*
 * Checks the about, share and rating flows of the settings side of the app under Robolectric by
 * clicking views and reading the intents, dialogs, popups and toasts that result. Network state
 * and installed packages are set through Robolectric shadows before the click that depends on
 * them. Started intents are read from the activity or application shadow in the order in which
 * they were started.
 */
package com.huawei.intelligentwizard.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.TestSupport;
import com.huawei.intelligentwizard.constant.Constant;
import com.huawei.intelligentwizard.widget.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 关于我们、分享到微信和给我们好评
 */
@RunWith(RobolectricTestRunner.class)
public class AboutAndShareTest {

    /**
     * 关于页显示版本号，点用户协议在网页页面打开服务器上的协议，没有网络时打开内置的协议
     */
    @Test
    public void aboutShowsVersionAndOpensProtocol() {
        // setup takes the activity through create, start and resume, so its views are ready to
        // click.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V1.0.2.101", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
        about.findViewById(R.id.ll_protocol_click).performClick();
        // The first click happens on Robolectric's default connected network, so the web page is
        // started with the server URL.
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // WebActivity is built from the exact intent that the about page started, so this check
        // covers what that intent carried.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        WebView webView = page.findViewById(R.id.web_view);
        assertEquals(Constant.URL_PROTOCOL_SERVER, shadowOf(webView).getLastLoadedUrl());

        ConnectivityManager cm = (ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the second click pick the built-in protocol page,
        // which is read back from the web_view_url extra without building WebActivity.
        shadowOf(cm).setActiveNetworkInfo(null);
        about.findViewById(R.id.ll_protocol_click).performClick();
        assertEquals(Constant.URL_PROTOCOL_LOCAL,
                shadowOf(about).getNextStartedActivity().getStringExtra("web_view_url"));
    }

    /**
     * 装有微信时，设置页的分享弹出菜单，分享下载页给微信好友或朋友圈
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareToWeChatChatAndMoments() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Registering a launcher activity with a MAIN and LAUNCHER filter for the chat package
        // makes it count as installed, which lets the share menu open instead of the install
        // prompt checked in shareWithoutWeChatOffersMarket.
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        Intent chat = share(activity, app, R.id.pop_share_wx_friend);
        assertEquals("com.tencent.mm", chat.getComponent().getPackageName());
        assertEquals(Constant.URL_SHARE, chat.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals(activity.getString(R.string.app_slogan), chat.getStringExtra("_wxobject_title"));
        // The request scene is 0 for a chat and 1 for moments; the default of -1 makes a missing
        // extra fail.
        assertEquals(0, chat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        Intent moments = share(activity, app, R.id.pop_share_wx_circle);
        assertEquals(1, moments.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }

    /**
     * 点分享，在弹出菜单中点 buttonId，返回微信收到的请求
     */
    private static Intent share(Activity activity, Application app, int buttonId) {
        activity.findViewById(R.id.rl_share).performClick();
        // The looper is idled for 200 ms before the latest popup is read, so the popup has had
        // time to appear.
        TestSupport.idle(200);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(buttonId).performClick();
        // Choosing an entry dismisses the menu.
        assertFalse(popup.isShowing());
        Intent sent = shadowOf(app).getNextStartedActivity();
        // Each share request must target the chat app's entry activity by class name; the caller
        // checks the extras.
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", sent.getComponent().getClassName());
        return sent;
    }

    /**
     * 没装微信时分享只提示，确认后到华为应用市场的微信详情页
     */
    @Test
    public void shareWithoutWeChatOffersMarket() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.rl_share).performClick();
        TestSupport.idle(200);
        // Without the chat app no popup is created, so the latest popup is null and a dialog is
        // shown instead.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        // tv_message is read directly as a field of CustomDialog.
        assertEquals(activity.getString(R.string.msg_wechat_not_installed), dialog.tv_message.getText().toString());
        dialog.findViewById(R.id.tv_positive).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        // The positive button opens the market details page for the chat package, and the intent
        // is limited to the market app's package.
        assertEquals("market://details?id=com.tencent.mm", market.getDataString());
        assertEquals("com.huawei.appmarket", market.getPackage());
    }

    /**
     * 给我们好评到华为应用市场本应用的详情页；没有应用市场时提示
     */
    @Test
    public void favourableCommentOpensMarket() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rl_favourable_comment).performClick();
        // The settings row starts FavourableCommentActivity, which is then built from that same
        // intent.
        Intent next = shadowOf(settings).getNextStartedActivity();
        FavourableCommentActivity activity = Robolectric.buildActivity(FavourableCommentActivity.class, next)
                .setup().get();
        activity.findViewById(R.id.acty_favourable_comment_ll_huaweimarket).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.huawei.intelligentwizard", market.getDataString());
        assertEquals("com.huawei.appmarket", market.getPackage());

        // checkActivities(true) makes Robolectric's startActivity fail when no activity resolves
        // the intent, and the market intent has none here, so the second click must fall back to
        // the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.acty_favourable_comment_ll_huaweimarket).performClick();
        assertEquals("当前没有应用市场，请至浏览器下载该应用", ShadowToast.getTextOfLatestToast());
    }
}
