/*
 * Shows the user's saved quick-operation shortcuts in a two-column grid that can be reordered by
 * dragging. When none exist, it shows an empty-state layout with a create button instead. onCreate
 * sets up views, then click handlers, then the adapter and ItemTouchHelper, in that order, because
 * each step uses fields set by the one before. onResume reloads the shortcuts from DatabaseHelper
 * in ascending position order each time the screen comes back. The adapter gets this activity as
 * its OnStartDragListener, so it calls onStartDrag to begin a drag through the shared touchHelper
 * and deleteItem to show the empty-state layout.
 */
package com.huawei.intelligentwizard.quickoperation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.accessibility.bury.ActionType;
import com.huawei.intelligentwizard.accessibility.bury.BuryePointUtils;
import com.huawei.intelligentwizard.accessibility.constant.Page;
import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.activity.BaseActivity;
import com.huawei.intelligentwizard.activity.MainActivity;
import com.huawei.intelligentwizard.activity.SettingsActivity;
import com.huawei.intelligentwizard.quickoperation.database.DatabaseHelper;
import com.huawei.intelligentwizard.quickoperation.database.HomePageBean;
import com.huawei.intelligentwizard.quickoperation.main.GridSpacingItemDecoration;
import com.huawei.intelligentwizard.quickoperation.main.ImpItemTouchHelperCallback;
import com.huawei.intelligentwizard.quickoperation.main.OnStartDragListener;
import com.huawei.intelligentwizard.quickoperation.main.RecyclerListAdapter;
import com.huawei.intelligentwizard.utils.Utils;
import com.huawei.intelligentwizard.version.OnVersionCallBack;
import com.huawei.intelligentwizard.version.VersionInfo;
import com.huawei.intelligentwizard.version.VersionUpdateUtil;

import java.util.ArrayList;
import java.util.List;

public class QuickOperationMainActivity extends BaseActivity implements OnStartDragListener {

    private List<HomePageBean> list = new ArrayList<HomePageBean>();

    private RecyclerView rv;

    private RecyclerListAdapter adapter;

    private ItemTouchHelper touchHelper;

    private LinearLayout layout_create;

    private LinearLayout btn_create;

    private RelativeLayout rlJumpAnother,rlSeting;

    private ImageView ivLogo,ivReddot,ivUser;

    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onesetmain);
        // Records true under key_main_activity each time this screen is created.
        Utils.setPreferenceBoolean(this, "key_main_activity", true);

        initViews();

        initEvents();

        initDatas();
    }

    private void initViews() {
        rlSeting = findViewById(R.id.rl_settings);
        ivReddot = findViewById(R.id.iv_red_dot);
        tv_title = findViewById(R.id.tv_title);
        rlJumpAnother = findViewById(R.id.rl_jump_another);
        ivLogo = findViewById(R.id.iv_logo);
        layout_create = findViewById(R.id.qo_main_layout_create); // 没有创建图标时的布局
        btn_create = findViewById(R.id.qo_main_btn_create);// 创建按钮
        rv = findViewById(R.id.qo_main_rv);// 创建图标显示的列表
        ivUser=findViewById(R.id.iv_user);

        tv_title.setText(R.string.quick_operation);
        tv_title.setTextColor(getResources().getColor(R.color.color_000000));
        ivLogo.setImageResource(R.mipmap.logo_qinqingxiangdao);
        ivUser.setImageResource(R.mipmap.yibu_user);
        findViewById(R.id.constraintLayout).setBackgroundColor(getResources().getColor(R.color.white));
        // Started here because the callback writes to ivReddot, which must already have been found
        // above.
        checkVersion();

    }


    private void initEvents() {
        rlSeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(QuickOperationMainActivity.this, SettingsActivity.class));
                // startActivity only queues the launch, so the bury point is still recorded from
                // this screen.
                BuryePointUtils.addGeneralBury(QuickOperationMainActivity.this, LearningType.QUICK_MAIN, Page.QUICK_MAIN, ActionType.QUICK_MAIN_SETTING);
            }
        });

        rlJumpAnother.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to MainActivity with a custom transition and then finishes, so back
                // navigation does not return here; the settings and create buttons instead leave
                // this screen on the stack.
                startActivity(new Intent(QuickOperationMainActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.aty_enter, R.anim.aty_exit);
                BuryePointUtils.addGeneralBury(QuickOperationMainActivity.this, LearningType.QUICK_MAIN, Page.QUICK_MAIN, ActionType.QUICK_MAIN_MAIN);
                finish();
            }
        });

        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(QuickOperationMainActivity.this, QuickOperationCreateActivity.class));
                BuryePointUtils.addGeneralBury(QuickOperationMainActivity.this, LearningType.QUICK_MAIN, Page.QUICK_MAIN, ActionType.CREAT);
            }
        });
    }

    private void initDatas() {
        // The adapter needs this activity both as context and as the OnStartDragListener whose
        // onStartDrag and deleteItem are implemented below.
        adapter = new RecyclerListAdapter(QuickOperationMainActivity.this, this);

        rv.setAdapter(adapter);

        // Two columns per row.
        GridLayoutManager manager = new GridLayoutManager(QuickOperationMainActivity.this, 2);
        rv.setLayoutManager(manager);

        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration();
        rv.addItemDecoration(decoration);

        //创建helper
        ItemTouchHelper.Callback callback = new ImpItemTouchHelperCallback(adapter);
        // Kept in a field because onStartDrag uses it; it must be attached to rv before any drag
        // can start.
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rv);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, not just once, so shortcuts created in
        // QuickOperationCreateActivity appear on return; adapter is set because onCreate always
        // runs initDatas before the first onResume.
        list = DatabaseHelper.findAllByPositionAscOrder();
        // A non-empty list is handed to the adapter with the flag true and the empty-state layout
        // is hidden; an empty list only makes that layout visible.
        if (list.size() != 0) {
            adapter.addDatas(list, true);
            layout_create.setVisibility(View.GONE);

        } else {
            layout_create.setVisibility(View.VISIBLE);

        }
    }

    private void checkVersion() {
        VersionUpdateUtil.checkNewVersion(this, true, false, new OnVersionCallBack() {
            @Override
            public void onVersion(boolean hasNewVersion, VersionInfo info) {
                if (hasNewVersion) {
                    ivReddot.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the dot's space in the layout.
                    ivReddot.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by the adapter through OnStartDragListener; depends on touchHelper created in
        // initDatas.
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void deleteItem() {
        // Only shows the empty-state layout; the remaining item count is not checked here.
        layout_create.setVisibility(View.VISIBLE);
    }
}
