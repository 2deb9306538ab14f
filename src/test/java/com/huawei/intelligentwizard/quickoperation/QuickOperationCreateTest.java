/*
 * Robolectric tests for the create page. In the first test, each of the four create buttons, once
 * TestSupport.installApp has run for the needed package, is expected to save a row, pin a launcher
 * shortcut whose id is that row's id, and return to QuickOperationMainActivity. The second test
 * walks the refusal cases in order, and each step relies on the rows and shortcuts left by the
 * steps before it.
 */
package com.huawei.intelligentwizard.quickoperation;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.TextView;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.TestSupport;
import com.huawei.intelligentwizard.quickoperation.activity.QuickOperationCreateActivity;
import com.huawei.intelligentwizard.quickoperation.activity.QuickOperationMainActivity;
import com.huawei.intelligentwizard.quickoperation.database.DatabaseHelper;
import com.huawei.intelligentwizard.quickoperation.database.HomePageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 创建快捷操作页：微信扫一扫、微信收付款、支付宝扫一扫、支付宝付钱，存入数据库并固定到桌面
 */
@RunWith(RobolectricTestRunner.class)
public class QuickOperationCreateTest {

    /**
     * Package names passed to TestSupport.installApp; the WECHAT one also appears in the expected
     * market link.
     */
    private static final String WECHAT = "com.tencent.mm";

    private static final String ALIPAY = "com.eg.android.AlipayGphone";

    @Test
    public void createsFourAppOperationsAndPinsThem() {
        TestSupport.installApp(WECHAT);
        TestSupport.installApp(ALIPAY);
        // The button order matches the names array and the types 3 to 6 checked below, so the i-th
        // click should yield type i + 3; for example, the third button (i = 2) gives type 5,
        // "支付宝扫一扫".
        int[] buttons = {R.id.btn_create_wx_scan, R.id.btn_create_wx_qr, R.id.btn_create_alp_scan,
                R.id.btn_create_alp_qr};
        for (int button : buttons) {
            // A fresh activity is built for every button because a successful click finishes the
            // activity.
            QuickOperationCreateActivity activity = create();
            activity.findViewById(button).performClick();
            // getNextStartedActivity removes the intent from the queue, so each loop pass reads
            // only the intent its own click started.
            Intent home = shadowOf(activity).getNextStartedActivity();
            assertEquals(QuickOperationMainActivity.class.getName(), home.getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }

        // The loop below pairs saved.get(i) with names[i], so it expects ascending position to
        // follow click order.
        List<HomePageBean> saved = DatabaseHelper.findAllByPositionAscOrder();
        assertEquals(4, saved.size());
        String[] names = {"微信扫一扫", "微信收付款", "支付宝扫一扫", "支付宝付钱"};
        List<ShortcutInfo> pinned = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class)
                .getPinnedShortcuts();
        assertEquals(4, pinned.size());
        for (int i = 0; i < 4; i++) {
            HomePageBean bean = saved.get(i);
            assertEquals(i + 3, bean.getType());
            assertEquals(names[i], bean.getName());
            assertTrue(bean.getIcon().length > 0);
            // Shortcut ids are row ids written in decimal, which is why the lookup uses
            // String.valueOf(bean.getId()).
            ShortcutInfo info = find(pinned, String.valueOf(bean.getId()));
            assertEquals(names[i], info.getShortLabel().toString());
            // The default of 0 never equals an expected type here (3 to 6), so a missing extra
            // fails the assertion.
            assertEquals(i + 3, info.getIntent().getIntExtra("quick_operation_type", 0));
        }
    }

    /**
     * No package is installed yet, so both refusals happen before the database has any row.
     */
    @Test
    public void refusesMissingAppAndExistingOperation() {
        // 没装微信：提示安装，确定后去应用市场，什么也不存
        QuickOperationCreateActivity activity = create();
        activity.findViewById(R.id.btn_create_wx_scan).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertEquals(activity.getString(R.string.msg_wechat_not_installed), message.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        // The market intent exists only after tv_positive is clicked; it targets a fixed market
        // package with a details link built from WECHAT.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + WECHAT, market.getDataString());
        assertEquals("com.huawei.appmarket", market.getPackage());
        // 没装支付宝同样拒绝
        activity.findViewById(R.id.btn_create_alp_qr).performClick();
        message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertEquals(activity.getString(R.string.msg_alp_not_installed), message.getText().toString());
        // Neither refused click stored anything, so the count is still 0.
        assertEquals(0, DatabaseHelper.getCount());

        // 已存在且在桌面上：提示已存在，不再添加
        TestSupport.installApp(WECHAT);
        // A throwaway activity creates and pins type 3 here, so the next activity's identical
        // click hits the already-exists branch.
        create().findViewById(R.id.btn_create_wx_scan).performClick();
        activity = create();
        activity.findViewById(R.id.btn_create_wx_scan).performClick();
        assertEquals(activity.getString(R.string.quick_operation_already_exist), ShadowToast.getTextOfLatestToast());
        // A refusal keeps the page open, while a success finishes it, as the first test shows.
        assertFalse(activity.isFinishing());
        assertEquals(1, DatabaseHelper.getCount());

        // 数据库中有、桌面上没有：只重新固定到桌面
        DatabaseHelper.addItem(4, null, "微信收付款", null, 0);
        activity = create();
        activity.findViewById(R.id.btn_create_wx_qr).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(2, DatabaseHelper.getCount());
        ShortcutManager manager = activity.getSystemService(ShortcutManager.class);
        String id = String.valueOf(DatabaseHelper.findIdByName(4, "微信收付款"));
        assertEquals("微信收付款", find(manager.getPinnedShortcuts(), id).getShortLabel().toString());
    }

    /**
     * setup() runs the create/start/resume lifecycle, so views exist and clicks reach their
     * listeners.
     */
    private static QuickOperationCreateActivity create() {
        return Robolectric.buildActivity(QuickOperationCreateActivity.class).setup().get();
    }

    /**
     * A linear search by id. It throws AssertionError naming the id, so a missing shortcut fails
     * the test clearly instead of returning null.
     */
    private static ShortcutInfo find(List<ShortcutInfo> shortcuts, String id) {
        for (ShortcutInfo info : shortcuts) {
            if (info.getId().equals(id)) {
                return info;
            }
        }
        throw new AssertionError("桌面上没有快捷方式 " + id);
    }
}
