/*
 * Icon selection screen over seven function icons, shown five at a time. selectList holds a 0/1
 * flag per icon index, curIconIndexList maps the five slots to icon indices, and allIconIndexList
 * is the pool they are drawn from. Tapping a slot toggles its icon's flag and swaps between normal
 * and highlight drawables. The refresh row redraws the slots: the first refresh builds the page
 * from unseen icons and current selections, and later ones request five from all seven. OK saves
 * the flags as a comma-joined preference and opens MainActivity, or shows a toast when nothing is
 * selected.
 */
package com.huawei.intelligentwizard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.utils.LogUtils;
import com.huawei.intelligentwizard.utils.ToastUtils;
import com.huawei.intelligentwizard.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SelectActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_left_top;
    private ImageView iv_right_top;
    private ImageView iv_center;
    private ImageView iv_left_bottom;
    private ImageView iv_right_bottom;
    private ImageView iv_select_ok;
    private LinearLayout ll_update;

    /**
     * Icon indices 0..6, rebuilt by initAllIndexList; the first refresh removes the shown indices
     * from it.
     */
    private List<Integer> allIconIndexList;

    /**
     * Five icon indices, where position i shows in slot i: 0 left top, 1 right top, 2 center, 3
     * left bottom, 4 right bottom.
     */
    private List<Integer> curIconIndexList;

    /**
     * False until the first refresh, which switches all later refreshes to the other branch.
     */
    private boolean isAlreadyClickUpate;
    /**
     * One entry per icon index, 1 when selected and 0 otherwise, in the same order as the icon
     * arrays.
     */
    private List<Integer> selectList;
    /**
     * Both arrays must keep the same length and order, since one icon index picks from either.
     */
    static final int[] SELECT_FUNCTION_ICON_NORMAL = new int[]{
            R.drawable.select_video,
            R.drawable.select_red,
            R.drawable.select_friend,
            R.drawable.select_pay,
            R.drawable.select_picture,
            R.drawable.select_voice,
            R.drawable.select_add};

    static final int[] SELECT_FUNCTION_ICON_HIGHLIGHT = new int[]{
            R.drawable.select_video_highlight,
            R.drawable.select_red_highlight,
            R.drawable.select_friend_highlight,
            R.drawable.select_pay_highlight,
            R.drawable.select_picture_highlight,
            R.drawable.select_voice_highlight,
            R.drawable.select_add_highlight,};

    private static final String TAG = "SelectActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        // Order matters: selectList and allIconIndexList must exist before curIconIndexList is
        // drawn from them, and the views must be bound before showFirstPageIcons sets images.
        initSelectList();
        initAllIndexList();
        initCurIndexList();
        initViews();
        showFirstPageIcons();
    }

    /**
     * 初始化选择列表
     */
    private void initSelectList() {
        selectList = new ArrayList<>();
        int size = SELECT_FUNCTION_ICON_NORMAL.length;
        for (int i = 0; i < size; i++) {
            // add(i, 0) on a list of size i appends, so the list ends as seven zeros.
            selectList.add(i, 0);
        }
    }

    private void initAllIndexList() {
        allIconIndexList = new ArrayList<>();
        int size = SELECT_FUNCTION_ICON_NORMAL.length;
        for (int i = 0; i < size; i++) {
            allIconIndexList.add(i, i);
        }
        LogUtils.e("allIconIndexList = " + allIconIndexList);
    }

    private void initCurIndexList() {
        // Uses the list Utils.getRandomList returns for the full pool and a count of 5; the slot
        // methods read indices 0..4 of it.
        curIconIndexList = Utils.getRandomList(allIconIndexList, 5);
        LogUtils.e("curIndexList = " + curIconIndexList);
    }

    private void initViews() {
        iv_left_top = (ImageView) findViewById(R.id.iv_left_top);
        iv_right_top = (ImageView) findViewById(R.id.iv_right_top);
        iv_center = (ImageView) findViewById(R.id.iv_center);
        iv_left_bottom = (ImageView) findViewById(R.id.iv_left_bottom);
        iv_right_bottom = (ImageView) findViewById(R.id.iv_right_bottom);
        ll_update = (LinearLayout) findViewById(R.id.ll_update);
        iv_select_ok = (ImageView) findViewById(R.id.iv_select_ok);

        iv_left_top.setOnClickListener(this);
        iv_right_top.setOnClickListener(this);
        iv_center.setOnClickListener(this);
        iv_left_bottom.setOnClickListener(this);
        iv_right_bottom.setOnClickListener(this);
        ll_update.setOnClickListener(this);
        iv_select_ok.setOnClickListener(this);

    }

    /**
     * 第一次进入,显示随机的五个图片
     *
     */
    private void showFirstPageIcons() {

        // No highlight check here, because selectList is all zeros when the first page is shown.
        iv_left_top.setImageResource(SELECT_FUNCTION_ICON_NORMAL[curIconIndexList.get(0)]);
        iv_right_top.setImageResource(SELECT_FUNCTION_ICON_NORMAL[curIconIndexList.get(1)]);
        iv_center.setImageResource(SELECT_FUNCTION_ICON_NORMAL[curIconIndexList.get(2)]);
        iv_left_bottom.setImageResource(SELECT_FUNCTION_ICON_NORMAL[curIconIndexList.get(3)]);
        iv_right_bottom.setImageResource(SELECT_FUNCTION_ICON_NORMAL[curIconIndexList.get(4)]);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_center:
                onSelect(2, iv_center);
                break;
            case R.id.iv_left_bottom:
                onSelect(3, iv_left_bottom);
                break;
            case R.id.iv_left_top:
                onSelect(0, iv_left_top);
                break;
            case R.id.iv_right_bottom:
                onSelect(4, iv_right_bottom);
                break;
            case R.id.iv_right_top:
                onSelect(1, iv_right_top);
                break;
            case R.id.iv_select_ok:
                onClickSelectOK();
                break;
            case R.id.ll_update:
                onClickUpdateIcons();
                break;
            default:
                break;
        }
    }

    /**
     * 展示这次选择的结果 并更新选择结果到selectList表
     */
    private void onSelect(int positionIndex, ImageView img) {
        // The slot position is turned into an icon index; the flag and drawables are then looked
        // up by icon index, not by slot.
        int iconIndex = curIconIndexList.get(positionIndex);
        if (selectList.get(iconIndex) == 1) {
            // 如果是已经选择了，点击变成取消高亮效果, 图片变灰
            selectList.set(iconIndex, 0);
            img.setImageResource(SELECT_FUNCTION_ICON_NORMAL[iconIndex]);
            // The OK image returns to its plain form only when the last selected icon is cleared;
            // any new selection sets it highlighted.
            if (isNoneSelected()) {
                iv_select_ok.setImageResource(R.drawable.select_ok);
            }

        } else if (selectList.get(iconIndex) == 0) {
            // 选择一个图标
            selectList.set(iconIndex, 1);
            img.setImageResource(SELECT_FUNCTION_ICON_HIGHLIGHT[iconIndex]);
            iv_select_ok.setImageResource(R.drawable.select_ok_highlight);
        }
        LogUtils.e("selectList = " + selectList);
    }

    /**
     * 点击更换按钮后的响应函数
     */
    private void onClickUpdateIcons() {
        // Only the first refresh uses the selection-aware rebuild; after that, isAlreadyClickUpate
        // stays true for the activity's lifetime.
        if (isAlreadyClickUpate) {
            updateCurIconIndexListForMoreTime();
        } else {
            isAlreadyClickUpate = true;
            updateCurIconIndexListForFirstTime();
        }
        showNextPageIcons();
    }

    private void updateCurIconIndexListForMoreTime() {
        curIconIndexList.clear();
        // The first refresh shrank allIconIndexList, so it is rebuilt to all seven indices before
        // drawing five.
        initAllIndexList();
        curIconIndexList.addAll(Utils.getRandomList(allIconIndexList, 5));
        LogUtils.e("curIconIndexList = " + curIconIndexList);
    }

    /**
     * 将curIconIndexList更换为下一页
     * <p>
     * 1. 首先从allIconIndexList中删去出现在curIconIndexList中的元素
     * <p>
     * 2. 根据selectList保留选中的图标（最多3个），然后从未选中的图标中随机补充填满
     */
    private void updateCurIconIndexListForFirstTime() {
        // With seven icons and five shown, two indices stay in the pool; the new page is those two
        // plus three more.
        allIconIndexList.removeAll(curIconIndexList);
        LogUtils.e("allIconIndexList = " + allIconIndexList);

        List<Integer> selectedIndexList = new ArrayList<>();
        List<Integer> unselectedIndexList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            if (selectList.get(curIconIndexList.get(i)) == 1) {
                selectedIndexList.add(curIconIndexList.get(i));
            } else {
                unselectedIndexList.add(curIconIndexList.get(i));
            }
        }

        LogUtils.e("selectedIndexList = " + selectedIndexList);
        LogUtils.e("unselectedIndexList = " + unselectedIndexList);

        int selectedIndexListSize = selectedIndexList.size();

        // Example: if icons 1, 3, 4 and 6 among the shown five are selected, three are requested
        // from those four through Utils.getRandomList, so one selected icon is left off this page.
        if (selectedIndexListSize >= 3) {
            // 剩余未显示的图标，加上从已选中图标中随机挑选的3个
            curIconIndexList.clear();
            curIconIndexList.addAll(allIconIndexList);
            curIconIndexList.addAll(Utils.getRandomList(selectedIndexList, 3));
            LogUtils.e("curIconIndexList = " + curIconIndexList);
        } else {
            // 剩余未显示的图标加上所有已选中的图标，再从未选中的图标中随机挑选补满
            curIconIndexList.clear();
            curIconIndexList.addAll(allIconIndexList);
            curIconIndexList.addAll(selectedIndexList);
            // Example: one selected icon gives lackSize 2, so the page is two unseen, one selected
            // and two requested unselected icons, five in total; with none selected, three
            // unselected are requested.
            int lackSize = 3 - selectedIndexList.size();
            curIconIndexList.addAll(Utils.getRandomList(unselectedIndexList, lackSize));
            LogUtils.e("curIconIndexList = " + curIconIndexList);
        }

    }

    /**
     * 显示下一页的图标
     */
    private void showNextPageIcons() {

        // 如果未被选择，则为正常色， 如果选择高亮色
        if (selectList.get(curIconIndexList.get(0)) == 0) {
            iv_left_top.setImageResource(SELECT_FUNCTION_ICON_NORMAL[curIconIndexList.get(0)]);
        } else {
            iv_left_top.setImageResource(SELECT_FUNCTION_ICON_HIGHLIGHT[curIconIndexList.get(0)]);
        }
        if (selectList.get(curIconIndexList.get(1)) == 0) {
            iv_right_top.setImageResource(SELECT_FUNCTION_ICON_NORMAL[curIconIndexList.get(1)]);
        } else {
            iv_right_top.setImageResource(SELECT_FUNCTION_ICON_HIGHLIGHT[curIconIndexList.get(1)]);
        }
        if (selectList.get(curIconIndexList.get(2)) == 0) {
            iv_center.setImageResource(SELECT_FUNCTION_ICON_NORMAL[curIconIndexList.get(2)]);
        } else {
            iv_center.setImageResource(SELECT_FUNCTION_ICON_HIGHLIGHT[curIconIndexList.get(2)]);
        }
        if (selectList.get(curIconIndexList.get(3)) == 0) {
            iv_left_bottom.setImageResource(SELECT_FUNCTION_ICON_NORMAL[curIconIndexList.get(3)]);
        } else {
            iv_left_bottom.setImageResource(SELECT_FUNCTION_ICON_HIGHLIGHT[curIconIndexList.get(3)]);
        }
        if (selectList.get(curIconIndexList.get(4)) == 0) {
            iv_right_bottom.setImageResource(SELECT_FUNCTION_ICON_NORMAL[curIconIndexList.get(4)]);
        } else {
            iv_right_bottom.setImageResource(SELECT_FUNCTION_ICON_HIGHLIGHT[curIconIndexList.get(4)]);
        }
    }


    /**
     * 点击OK按钮后的响应函数
     */
    private void onClickSelectOK() {
        LogUtils.e(TAG, "选择selectList = " + selectList);
        // An empty selection blocks leaving the screen; otherwise the flags are saved before
        // MainActivity starts and this screen finishes.
        if (isNoneSelected()) {
            ToastUtils.showShort(getString(R.string.select_empty));
        } else {
            saveSelectList();
            startMainActivity();
            finish();
        }
    }

    /**
     * 返回selectList是否全部空
     * @return 没有选中任何图标时返回true
     */
    private boolean isNoneSelected() {
        int size = selectList.size();
        boolean isNoneSelected = true;
        for (int i = 0; i < size; i++) {
            // Returns on the first set flag; the isNoneSelected variable is never changed, so
            // reaching the end yields true.
            if (selectList.get(i) == 1) {
                return false;
            }
        }
        return isNoneSelected;
    }


    /**
     * 保存，以逗号分隔
     */
    private void saveSelectList() {
        StringBuilder str = new StringBuilder();

        int size = selectList.size();
        for (int i = 0; i < size; i++) {
            // Every entry is followed by a comma, so icons 0 and 2 selected gives "1,0,1,0,0,0,0,"
            // stored under the key "selectList".
            str.append(selectList.get(i)).append(",");
        }
        Utils.setPreferenceString(this, "selectList", str.toString());
    }

    /**
     * 启动MainActivity
     */
    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
}
