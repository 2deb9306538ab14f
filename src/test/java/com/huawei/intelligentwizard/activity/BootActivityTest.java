/*
 * Drives BootActivity under Robolectric through each first-launch branch. These branches are the
 * storage permission and overlay checks, the privacy notice (accept, refuse, protocol link), the
 * device-admin request on a faked EMUI 5 build, and routing to the select, quick or main home.
 * Each test builds a fresh activity with setup(), reads the latest dialog through ShadowDialog and
 * pops the next started intent from the activity shadow. State between launches lives in Utils
 * preferences and the saved UUID, which tests set or read directly. TestSupport.idle runs before
 * checks whose effects appear only after a delay.
 */
package com.huawei.intelligentwizard.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.TestSupport;
import com.huawei.intelligentwizard.constant.Constant;
import com.huawei.intelligentwizard.quickoperation.activity.QuickOperationMainActivity;
import com.huawei.intelligentwizard.receiver.MdmDeviceAdminReceiver;
import com.huawei.intelligentwizard.utils.Utils;
import com.huawei.intelligentwizard.widget.BootNoticeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 首次启动：权限和悬浮窗检查、隐私说明（同意/拒绝、阅读协议）、EMUI 5 起的 MDM 授权、启动后的去向
 */
@RunWith(RobolectricTestRunner.class)
public class BootActivityTest {

    /**
     * Toast text expected when the device-admin screen returns without activation; it is compared
     * verbatim with the latest toast.
     */
    private static final String ACCESSIBILITY_FAILED = "自动开启辅助功能失败，请在设置中手动开启";

    /**
     * Application context from Utils, used for preferences and system services in every test.
     */
    private Context app;

    @Before
    public void setUp() {
        app = Utils.getApp();
        // Granted before every test so BootActivity skips the storage request and goes straight to
        // the notice; permissionsCheckedBeforeNotice denies it to reach that branch.
        TestSupport.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 首次启动：同意隐私说明后保存同意和设备标识，尚未选课时进入选课页
     */
    @Test
    public void acceptNoticeSavesDeviceIdAndOpensSelect() {
        Activity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        // The notice must be the latest dialog right after setup, so in the default state no
        // permission or overlay prompt may come first.
        BootNoticeDialog notice = (BootNoticeDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());

        notice.findViewById(R.id.tv_positive).performClick();
        // Saving acceptance and starting the next page happen after a delay, so the checks wait
        // first.
        TestSupport.idle(1000);

        assertTrue(Utils.getPreferenceBoolean(app, "isProtocolAccepted"));
        // 36 is the length of a standard hyphenated UUID string (32 hex digits plus 4 hyphens),
        // showing that an identifier was created and saved.
        assertEquals(36, Utils.getSavedUUID().length());
        // selectList is not set in this test, so no course is chosen and routing lands on
        // SelectActivity.
        assertEquals(SelectActivity.class.getName(), nextStarted(boot).getComponent().getClassName());
        assertTrue(boot.isFinishing());
    }

    /**
     * 拒绝隐私说明：关闭应用，不保存同意和设备标识
     */
    @Test
    public void refuseNoticeCloses() {
        Activity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_negative).performClick();
        TestSupport.idle(1000);

        assertTrue(boot.isFinishing());
        assertFalse(Utils.getPreferenceBoolean(app, "isProtocolAccepted"));
        assertEquals("", Utils.getSavedUUID());
        // Null means nothing was started: refusing only finishes the activity.
        assertNull(nextStarted(boot));
    }

    /**
     * 阅读隐私协议：在线时打开服务器上的协议页，离线时打开应用内的协议页，均不启用 JavaScript
     */
    @Test
    public void protocolLinkOpensWebPage() throws Exception {
        Activity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        // Before the network is cleared, the link is expected to open the server copy of the
        // protocol.
        Intent online = clickProtocol(boot);
        assertEquals(WebActivity.class.getName(), online.getComponent().getClassName());
        assertEquals(Constant.URL_PROTOCOL_SERVER, online.getStringExtra("web_view_url"));

        // Clearing the active network info makes the second click on the same dialog take the
        // offline branch.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent offline = clickProtocol(boot);
        assertEquals("file:///android_asset/views/intelligent_protocol.html", offline.getStringExtra("web_view_url"));

        // WebActivity is built from the offline intent to check what the WebView actually loads,
        // not just the extra.
        Activity web = Robolectric.buildActivity(WebActivity.class, offline).setup().get();
        WebView webView = web.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/views/intelligent_protocol.html", shadowOf(webView).getLastLoadedUrl());
        // The bundled page must load with JavaScript off, whereas the server banner page in
        // MainActivityTest expects it on.
        assertFalse(webView.getSettings().getJavaScriptEnabled());
        // 协议页随应用打包
        app.getAssets().open("views/intelligent_protocol.html").close();
    }

    /**
     * 权限检查：没有存储权限时申请，拒绝时引导去应用详情设置；无悬浮窗权限时提示去设置，授权回来后才显示隐私说明，取消则关闭
     */
    @Test
    public void permissionsCheckedBeforeNotice() {
        // WAKE_LOCK is granted so the request below holds only the storage permission, as the
        // single-element array asserts.
        TestSupport.grant(Manifest.permission.WAKE_LOCK);
        shadowOf(Utils.getApp()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity denied = Robolectric.buildActivity(BootActivity.class).setup().get();
        // The request code must equal PERMISSION_REQUEST_CODE, because the callback below is
        // delivered with that same code.
        assertEquals(BootActivity.PERMISSION_REQUEST_CODE, shadowOf(denied).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(denied).getLastRequestedPermission().requestedPermissions);
        // No system permission dialog runs here, so the denial is delivered by calling the
        // callback directly.
        denied.onRequestPermissionsResult(BootActivity.PERMISSION_REQUEST_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // The positive button of the follow-up dialog must open this app's details settings and
        // finish the boot activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted(denied).getAction());
        assertTrue(denied.isFinishing());
        // Storage is granted again so the overlay part below runs with only the overlay permission
        // missing.
        TestSupport.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_ERRORED for the overlay app-op fails the overlay check, so a prompt dialog appears
        // instead of the notice.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_ERRORED);
        ActivityController<BootActivity> controller = Robolectric.buildActivity(BootActivity.class).setup();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertFalse(ask instanceof BootNoticeDialog);
        ask.findViewById(R.id.tv_positive).performClick();
        // Overlay settings must be opened for a result, because the activity checks again when
        // that result arrives.
        IntentForResult settings = forResult(controller.get());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());

        // 用户在系统设置中打开了悬浮窗权限
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // RESULT_CANCELED is delivered even though the permission is now allowed, so the activity
        // must decide from the app-op and not from the result code.
        shadowOf(controller.get()).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        TestSupport.idle(500);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BootNoticeDialog);

        // 仍未授权时点取消：关闭应用
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_ERRORED);
        // New launch with the overlay still denied; pressing the negative button on its prompt
        // must finish it.
        Activity again = Robolectric.buildActivity(BootActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_negative).performClick();
        assertTrue(again.isFinishing());
    }

    /**
     * EMUI 5 起：同意后请求激活设备管理器，激活后通过 MDM 允许无障碍服务；未激活时提示失败，都进入首页流程
     */
    @Test
    public void emui5GrantsAccessibilityThroughMdm() {
        // The brand and the version property are faked so the activity takes the EMUI 5 path; both
        // stay overridden for the rest of this test.
        ShadowBuild.setBrand("HUAWEI");
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_5.0");
        // 同意隐私说明后请求激活设备管理器，用户在系统页面返回而没有激活：提示自动开启失败，仍进入选课
        Activity first = Robolectric.buildActivity(BootActivity.class).setup().get();
        // The first positive click accepts the notice; the latest dialog after that is the
        // device-admin prompt, confirmed on the next line.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        IntentForResult admin = forResult(first);
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.intent.getAction());
        // The request code must be REQUEST_ENABLE_ACCESSIBILITY, the code the result handler
        // matches.
        assertEquals(Constant.REQUEST_ENABLE_ACCESSIBILITY, admin.requestCode);
        // The receiver component is kept so it can later be marked active in the
        // DevicePolicyManager shadow.
        ComponentName receiver = admin.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        assertEquals(MdmDeviceAdminReceiver.class.getName(), receiver.getClassName());
        // A canceled result with no active admin must raise the failure toast at once, before any
        // idling.
        shadowOf(first).receiveResult(admin.intent, Activity.RESULT_CANCELED, null);
        assertEquals(ACCESSIBILITY_FAILED, ShadowToast.getTextOfLatestToast());
        TestSupport.idle(1000);
        assertEquals(SelectActivity.class.getName(), nextStarted(first).getComponent().getClassName());

        // 再次启动仍未激活：再询问，这次用户点了“激活”
        ShadowToast.reset();
        // Acceptance from the first run is kept, so the latest dialog here is already the admin
        // prompt and one click reaches the request.
        Activity second = Robolectric.buildActivity(BootActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        admin = forResult(second);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The admin is activated before RESULT_OK is delivered, so the handler sees an active
        // admin.
        shadowOf(dpm).setActiveAdmin(receiver);
        shadowOf(second).receiveResult(admin.intent, Activity.RESULT_OK, null);
        TestSupport.idle(1000);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(SelectActivity.class.getName(), nextStarted(second).getComponent().getClassName());

        // 已激活：不再询问，直接进入
        int dialogs = ShadowDialog.getShownDialogs().size();
        Activity third = Robolectric.buildActivity(BootActivity.class).setup().get();
        TestSupport.idle(1000);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(SelectActivity.class.getName(), nextStarted(third).getComponent().getClassName());
    }

    /**
     * 已同意且已选课：按上次使用的首页进入快速操作首页或主页；版本变了要重新同意
     */
    @Test
    public void routeByLastUsedHome() {
        Utils.setPreferenceString(app, "lastVersionOfAPK", "1.0.2.101");
        Utils.setPreferenceBoolean(app, "isProtocolAccepted", true);
        // One selected course flag is enough to skip SelectActivity.
        Utils.setPreferenceString(app, "selectList", "1,0,0,0,0,0,0,");

        // True routes to the quick-operation home; false (below) routes to MainActivity.
        Utils.setPreferenceBoolean(app, "key_main_activity", true);
        Activity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        TestSupport.idle(1000);
        assertEquals(QuickOperationMainActivity.class.getName(), nextStarted(boot).getComponent().getClassName());

        Utils.setPreferenceBoolean(app, "key_main_activity", false);
        boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        TestSupport.idle(1000);
        assertEquals(MainActivity.class.getName(), nextStarted(boot).getComponent().getClassName());

        // 升级自旧版本：需重新同意隐私说明
        Utils.setPreferenceString(app, "lastVersionOfAPK", "1.0.1.100");
        // A stored version older than the current one clears acceptance and shows the notice
        // again.
        Robolectric.buildActivity(BootActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BootNoticeDialog);
        assertFalse(Utils.getPreferenceBoolean(app, "isProtocolAccepted"));
    }

    /**
     * Pops the next started intent from the shadow's queue, so successive calls see successive
     * starts; returns null when none remain.
     */
    private Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * 点击隐私说明中的协议链接，返回启动的页面
     */
    private Intent clickProtocol(Activity boot) {
        // tv_btn_notice is read straight from the dialog; its text must be a Spanned carrying the
        // link span.
        TextView link = ((BootNoticeDialog) ShadowDialog.getLatestDialog()).tv_btn_notice;
        Spanned text = (Spanned) link.getText();
        // Only the first ClickableSpan is used, and the assert checks that it covers exactly the
        // protocol title.
        ClickableSpan span = text.getSpans(0, link.length(), ClickableSpan.class)[0];
        assertEquals("《亲情向导隐私协议》",
                text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        // Calling onClick directly fires the link without needing a touch event.
        span.onClick(link);
        return nextStarted(boot);
    }

    /**
     * 页面用 startActivityForResult 启动的下一个页面
     */
    private static IntentForResult forResult(Activity activity) {
        // Like nextStarted, this consumes the queued entry; the entry carries both the intent and
        // its request code.
        return shadowOf(activity).getNextStartedActivityForResult();
    }
}
