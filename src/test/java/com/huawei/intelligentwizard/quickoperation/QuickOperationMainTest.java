/*
 * Robolectric tests of the home grid. Rows inserted through DatabaseHelper before the activity is
 * built appear after a leading create cell in a two-column grid. The tests click, long-press and
 * drag cells, and pick entries from the more popup, then check the started intents, the stored
 * order and the pinned shortcuts. popupItem and drag imitate the popup choice and the end of a
 * drag that a long-press has already started.
 */
package com.huawei.intelligentwizard.quickoperation;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.TestSupport;
import com.huawei.intelligentwizard.quickoperation.activity.AddContactActivity;
import com.huawei.intelligentwizard.quickoperation.activity.QuickOperationMainActivity;
import com.huawei.intelligentwizard.quickoperation.activity.QuickOperationRunActivity;
import com.huawei.intelligentwizard.quickoperation.database.DatabaseHelper;
import com.huawei.intelligentwizard.quickoperation.database.HomePageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 快捷操作首页：两列网格显示数据库中的快捷操作，运行、拖动排序、编辑、删除、重新固定到桌面
 */
@RunWith(RobolectricTestRunner.class)
public class QuickOperationMainTest {

    @Test
    public void homeRunsReordersEditsDeletesAndPins() {
        // Rows of types 1, 3 and 6 are added in this order; their names and the number feed the
        // assertions below.
        DatabaseHelper.addItem(1, null, "张三", "13800000000", 0);
        DatabaseHelper.addItem(3, null, "微信扫一扫", null, 0);
        DatabaseHelper.addItem(6, null, "支付宝付钱", null, 0);
        QuickOperationMainActivity activity = Robolectric.buildActivity(QuickOperationMainActivity.class).setup().get();
        TestSupport.idle(100);
        RecyclerView rv = activity.findViewById(R.id.qo_main_rv);

        // 第一格是“创建”，其后按位置排列，每行两格
        assertEquals(4, rv.getChildCount());
        View create = rv.getChildAt(0);
        View call = rv.getChildAt(1);
        // Index 3 is the third row, "支付宝付钱", because rows follow the create cell in position
        // order.
        View alipay = rv.getChildAt(3);
        // Child 1 sits right of the create cell, and child 2 wraps to the first column one row
        // lower, which proves two columns.
        assertTrue(call.getLeft() > create.getLeft());
        assertEquals(create.getLeft(), rv.getChildAt(2).getLeft());
        assertTrue(rv.getChildAt(2).getTop() > create.getTop());
        // The label is the R.string.with text followed directly by the contact name.
        assertEquals(activity.getString(R.string.with) + "张三",
                ((TextView) call.findViewById(R.id.item_tv_name_up)).getText().toString());

        // 点一下就运行
        call.performClick();
        Intent run = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuickOperationRunActivity.class.getName(), run.getComponent().getClassName());
        // The type and the number travel as extras; the same keys appear on the pinned shortcut's
        // intent later.
        assertEquals(1, run.getIntExtra("quick_operation_type", 0));
        assertEquals("13800000000", run.getStringExtra("quick_operation_number"));

        // 长按“支付宝付钱”后拖到“张三”的格子上松手：新顺序存进数据库
        alipay.performLongClick();
        // The drop point is the centre of the 张三 cell. The dragged row takes that slot and the
        // other two move down, giving the order checked next.
        drag(rv, call.getLeft() + call.getWidth() / 2f, call.getTop() + call.getHeight() / 2f);
        assertEquals("[支付宝付钱, 张三, 微信扫一扫]", names(DatabaseHelper.findAllByPositionAscOrder()).toString());

        // 更多 -> 编辑：带着这一项打开编辑页
        popupItem(call, R.id.tv_edit);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddContactActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("张三", ((HomePageBean) edit.getSerializableExtra("homePageBean")).getName());

        // 更多 -> 添加到桌面
        popupItem(call, R.id.tv_create_short_cut);
        ShortcutManager manager = activity.getSystemService(ShortcutManager.class);
        List<ShortcutInfo> pinned = manager.getPinnedShortcuts();
        // Exactly one shortcut is pinned, the one this popup choice created; its id is the row id.
        assertEquals(1, pinned.size());
        HomePageBean zhang = DatabaseHelper.findHomePageBeanByName(1, "张三");
        assertEquals(String.valueOf(zhang.getId()), pinned.get(0).getId());
        assertEquals("张三", pinned.get(0).getShortLabel().toString());
        assertEquals("13800000000", pinned.get(0).getIntent().getStringExtra("quick_operation_number"));

        // 更多 -> 删除，确认后从数据库中删掉
        popupItem(call, R.id.tv_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        // After confirming, the 张三 row is gone and the count drops from 3 to 2.
        assertNull(DatabaseHelper.findHomePageBeanByName(1, "张三"));
        assertEquals(2, DatabaseHelper.getCount());
    }

    @Test
    public void videoNeedsWeChatAndLastDeleteShowsCreate() {
        // A single type-2 row, and no package is installed in this test.
        DatabaseHelper.addItem(2, null, "李四", "lisi_wx", 0);
        QuickOperationMainActivity activity = Robolectric.buildActivity(QuickOperationMainActivity.class).setup().get();
        TestSupport.idle(100);
        RecyclerView rv = activity.findViewById(R.id.qo_main_rv);
        View layoutCreate = activity.findViewById(R.id.qo_main_layout_create);
        // The create layout stays hidden while any row exists and becomes visible once the last
        // row is deleted.
        assertEquals(View.GONE, layoutCreate.getVisibility());

        // 没装微信时不运行微信视频，提示安装
        rv.getChildAt(1).performClick();
        // The click starts no activity; it only shows the not-installed dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertEquals(activity.getString(R.string.msg_wechat_not_installed), message.getText().toString());

        // 删掉最后一项后显示“创建快捷操作”
        popupItem(rv.getChildAt(1), R.id.tv_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        assertEquals(0, DatabaseHelper.getCount());
        assertEquals(View.VISIBLE, layoutCreate.getVisibility());
    }

    /**
     * 点条目上的“更多”，再点弹出菜单中的一项
     */
    private static void popupItem(View item, int id) {
        // The popup only exists after the more button is clicked, so this click must come before
        // the lookup below.
        item.findViewById(R.id.item_iv_more).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The popup is taken from the application shadow's latest popup window, not from the item
        // view.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /**
     * 已开始拖动的条目：手指移到列表内容坐标 (x, y) 后抬起
     */
    private static void drag(RecyclerView rv, float x, float y) {
        // Both events share one downTime; MOVE places the dragged item and UP 10 ms later ends the
        // drag.
        long now = SystemClock.uptimeMillis();
        // Subtracting the scroll turns content coordinates into view coordinates; for example,
        // content y 300 with scrollY 120 gives an event y of 180.
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE,
                x - rv.getScrollX(), y - rv.getScrollY(), 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP,
                x - rv.getScrollX(), y - rv.getScrollY(), 0));
    }

    private static List<String> names(List<HomePageBean> beans) {
        List<String> names = new ArrayList<>();
        for (HomePageBean bean : beans) {
            names.add(bean.getName());
        }
        return names;
    }
}
