/*
 * Drives the course-selection screen, where five image slots each show one of seven function
 * icons. The tests work out which function a slot shows by matching its drawable resource id
 * against SelectActivity's normal and highlight icon arrays. One test picks an icon, refreshes the
 * batch and confirms, then checks the saved selectList preference and the start of the main
 * screen. The other test checks that confirming with nothing selected only shows a toast.
 */
package com.huawei.intelligentwizard.activity;

import android.app.Activity;
import android.widget.ImageView;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 选课：点选图标、换一批、确定保存；一项都没选时拒绝
 */
@RunWith(RobolectricTestRunner.class)
public class SelectActivityTest {

    /**
     * Slot order matters: shownIcons returns function indices in this order, so index 0 of its
     * result is the function in iv_left_top, and an index into its result maps back to a slot view
     * here.
     */
    private static final int[] POSITIONS = {R.id.iv_left_top, R.id.iv_right_top, R.id.iv_center,
            R.id.iv_left_bottom, R.id.iv_right_bottom};

    /**
     * 选一个图标，换一批后它仍高亮且未显示过的图标出现，确定后保存选择并进入首页
     */
    @Test
    public void pickRefreshAndConfirm() {
        Activity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        List<Integer> firstPage = shownIcons(select);
        ImageView leftTop = select.findViewById(R.id.iv_left_top);
        leftTop.performClick();
        // This is the function in iv_left_top because shownIcons walks POSITIONS in order; after
        // the click that slot must show the highlight variant, and the OK button switches to its
        // highlighted drawable.
        int picked = firstPage.get(0);
        assertEquals(SelectActivity.SELECT_FUNCTION_ICON_HIGHLIGHT[picked], resourceOf(leftTop));
        assertEquals(R.drawable.select_ok_highlight, resourceOf(select.findViewById(R.id.iv_select_ok)));

        // With seven functions and five slots the first batch leaves two unseen; the new batch
        // must contain both, e.g. if functions 0 to 4 were shown, 5 and 6 must now appear.
        select.findViewById(R.id.ll_update).performClick();
        List<Integer> secondPage = shownIcons(select);
        for (int i = 0; i < 7; i++) {
            if (!firstPage.contains(i)) {
                assertTrue("未显示过的功能应出现在新的一批中", secondPage.contains(i));
            }
        }
        // The picked function must reappear in the new batch; indexOf gives its slot, and that
        // slot must still be highlighted, so the selection survives a refresh.
        int at = secondPage.indexOf(picked);
        ImageView pickedView = select.findViewById(POSITIONS[at]);
        assertEquals(SelectActivity.SELECT_FUNCTION_ICON_HIGHLIGHT[picked], resourceOf(pickedView));

        select.findViewById(R.id.iv_select_ok).performClick();
        // The expected preference has one flag per function, each followed by a comma, e.g. picked
        // = 2 gives "0,0,1,0,0,0,0,".
        StringBuilder expected = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            expected.append(i == picked ? 1 : 0).append(",");
        }
        assertEquals(expected.toString(), Utils.getPreferenceString(select, "selectList"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        assertTrue(select.isFinishing());
    }

    /**
     * 没选或选了又取消时点确定：提示至少选一项，不保存也不离开
     */
    @Test
    public void confirmWithNoneIsRefused() {
        Activity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        select.findViewById(R.id.iv_select_ok).performClick();
        assertEquals("请至少选择一项功能", ShadowToast.getTextOfLatestToast());

        ImageView center = select.findViewById(R.id.iv_center);
        center.performClick();
        // A second click on the same slot toggles it off again, so the OK button returns to its
        // plain drawable.
        center.performClick();
        assertEquals(R.drawable.select_ok, resourceOf(select.findViewById(R.id.iv_select_ok)));
        // Clearing the toast record makes the next assertion see a toast raised by this click, not
        // the one left by the first confirm.
        ShadowToast.reset();
        select.findViewById(R.id.iv_select_ok).performClick();
        assertEquals("请至少选择一项功能", ShadowToast.getTextOfLatestToast());

        assertEquals("", Utils.getPreferenceString(select, "selectList"));
        assertNull(shadowOf(select).getNextStartedActivity());
        assertFalse(select.isFinishing());
    }

    /**
     * 五个位置上当前显示的功能序号（按显示的图片反查）
     */
    private static List<Integer> shownIcons(Activity select) {
        List<Integer> icons = new ArrayList<>();
        for (int id : POSITIONS) {
            // Each slot adds one index when its drawable equals either variant of a function; the
            // size check of 5 fails if a slot matches no function or matches more than one.
            int res = resourceOf(select.findViewById(id));
            for (int i = 0; i < 7; i++) {
                if (SelectActivity.SELECT_FUNCTION_ICON_NORMAL[i] == res
                        || SelectActivity.SELECT_FUNCTION_ICON_HIGHLIGHT[i] == res) {
                    icons.add(i);
                }
            }
        }
        assertEquals(5, icons.size());
        return icons;
    }

    private static int resourceOf(ImageView view) {
        // Robolectric records the resource id a drawable was created from, so images are compared
        // by id and not by pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
