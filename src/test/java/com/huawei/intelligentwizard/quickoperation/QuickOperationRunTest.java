/*
 * Robolectric tests that store a row, pin it with ShortcutUtils, then launch
 * QuickOperationRunActivity with that shortcut's own intent, as a launcher tap would. For each
 * type, the tests check the activities and services queued on the application shadow and whether
 * the activity finishes. Other cases cover an empty number, packages not installed, accessibility
 * off and an empty permission result. The helpers consume queued intents, so assertions must read
 * them in the order the activity started them.
 */
package com.huawei.intelligentwizard.quickoperation;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.provider.Settings;
import android.widget.TextView;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.TestSupport;
import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.constant.Constant;
import com.huawei.intelligentwizard.quickoperation.activity.QuickOperationRunActivity;
import com.huawei.intelligentwizard.quickoperation.database.DatabaseHelper;
import com.huawei.intelligentwizard.quickoperation.database.HomePageBean;
import com.huawei.intelligentwizard.quickoperation.main.ShortcutUtils;
import com.huawei.intelligentwizard.service.InteractionWindowService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 运行桌面快捷方式：打电话、微信视频、微信扫一扫、微信收付款、支付宝扫一扫、支付宝付钱，以及运行前的检查
 */
@RunWith(RobolectricTestRunner.class)
public class QuickOperationRunTest {

    /**
     * Started activities and services are queued on this application's shadow, and every helper
     * reads from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void runsEveryTypeFromItsPinnedShortcut() {
        // Preconditions for all six types: both packages installed, CALL_PHONE granted and
        // accessibility on.
        TestSupport.installApp("com.tencent.mm");
        TestSupport.installApp("com.eg.android.AlipayGphone");
        TestSupport.grant(Manifest.permission.CALL_PHONE);
        accessibilityOn();

        // Type 1 with a number must start ACTION_CALL with a tel: URI built from that number.
        QuickOperationRunActivity activity = run(pin(1, "张三", "13800000000"));
        assertEquals("tel:13800000000", startedActivity(Intent.ACTION_CALL).getDataString());
        assertTrue(activity.isFinishing());

        // 微信视频：打开微信，悬浮窗服务按“微信视频”引导
        activity = run(pin(2, "李四", "lisi_wx"));
        assertEquals("com.tencent.mm", startedActivity(Intent.ACTION_MAIN).getComponent().getPackageName());
        assertGuide(LearningType.TYPE_QUICK_OPERATION_WX_VIDEO);
        assertTrue(activity.isFinishing());

        activity = run(pin(3, "微信扫一扫", null));
        Intent scan = startedActivity(Intent.ACTION_VIEW);
        assertEquals("com.tencent.mm.ui.LauncherUI", scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("LauncherUI.From.Scaner.Shortcut", false));
        assertTrue(activity.isFinishing());

        // Type 4 follows the type-2 path, only with a different LearningType.
        run(pin(4, "微信收付款", null));
        assertEquals("com.tencent.mm", startedActivity(Intent.ACTION_MAIN).getComponent().getPackageName());
        assertGuide(LearningType.TYPE_QUICK_OPERATION_WX_QR);

        run(pin(5, "支付宝扫一扫", null));
        // Types 5 and 6 both start ACTION_VIEW with URIs that differ only in their saId value.
        assertEquals("alipayqr://platformapi/startapp?saId=10000007", startedActivity(Intent.ACTION_VIEW).getDataString());
        activity = run(pin(6, "支付宝付钱", null));
        assertEquals("alipayqr://platformapi/startapp?saId=20000056", startedActivity(Intent.ACTION_VIEW).getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesMissingNumberMissingAppAndAccessibilityOff() {
        TestSupport.grant(Manifest.permission.CALL_PHONE);
        // An empty number counts as missing: a toast appears, nothing starts and the activity
        // finishes.
        QuickOperationRunActivity activity = run(pin(1, "王五", ""));
        assertEquals(app.getString(R.string.contact_number_not_exist), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(activity.isFinishing());

        // 没装微信 / 支付宝：提示安装，取消后关闭
        run(pin(3, "微信扫一扫", null));
        assertEquals(app.getString(R.string.msg_wechat_not_installed), dialogMessage());
        activity = run(pin(6, "支付宝付钱", null));
        assertEquals(app.getString(R.string.msg_alp_not_installed), dialogMessage());
        // The negative button closes the activity without starting anything, including the market.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_negative).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // 装了微信但辅助功能没开：提示去设置打开
        TestSupport.installApp("com.tencent.mm");
        // The package check now passes for type 2, but accessibility was never switched on in this
        // test, so a settings prompt appears instead of the guide.
        activity = run(pin(2, "李四", "lisi_wx"));
        assertEquals(app.getString(R.string.msg_permission_accessibilityservice), dialogMessage());
        // The guide service is not started while the prompt is open.
        assertNull(shadowOf(app).getNextStartedService());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    /**
     * 打电话时还没有拨号权限：用户关掉授权对话框（结果为空）时不拨号，提示后关闭
     */
    @Test
    public void callNotStartedWhenPermissionDialogDismissed() {
        // CALL_PHONE is not granted in this test, so the run requests it instead of calling.
        QuickOperationRunActivity activity = run(pin(1, "张三", "13800000000"));
        int request = shadowOf(activity).getLastRequestedPermission().requestCode;
        // This drains the permission dialog's intent, so the assertNull below sees only what the
        // result handler starts.
        shadowOf(app).getNextStartedActivity(); // 系统的授权对话框
        // Empty permission and result arrays stand for a dismissed dialog with no grant.
        activity.onRequestPermissionsResult(request, new String[0], new int[0]);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.need_call_permission_after_all), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /**
     * 存一项快捷操作并固定到桌面，返回桌面快捷方式的 Intent
     */
    private Intent pin(int type, String name, String number) {
        // findLast returns the row just added; its id becomes the shortcut id looked up below.
        DatabaseHelper.addItem(type, null, name, number, 0);
        HomePageBean bean = DatabaseHelper.findLast();
        ShortcutUtils.createShortCut(app, bean);
        // The lookup is by id because earlier pins remain pinned; for example, the sixth pin is
        // found among six shortcuts.
        for (ShortcutInfo info : app.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            if (info.getId().equals(String.valueOf(bean.getId()))) {
                return info.getIntent();
            }
        }
        throw new AssertionError("没有固定到桌面：" + name);
    }

    /**
     * 用户点了桌面上的快捷方式
     */
    private static QuickOperationRunActivity run(Intent shortcut) {
        // The shortcut intent becomes the activity's launch intent.
        return Robolectric.buildActivity(QuickOperationRunActivity.class, shortcut).setup().get();
    }

    private Intent startedActivity(String action) {
        // This consumes the next started activity and fails when its action differs.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        return intent;
    }

    private void assertGuide(LearningType type) {
        // The guide type is read under the key "field_learing_type", spelled as the code uses it.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(InteractionWindowService.class.getName(), service.getComponent().getClassName());
        assertEquals(type, service.getSerializableExtra("field_learing_type"));
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
    }

    /**
     * Both secure settings are set. Tests that skip this call get the accessibility prompt for
     * type 2.
     */
    private void accessibilityOn() {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                Constant.ACCESSIBILITY_COMPONENT_NAME);
    }
}
