/*
 * Runs the home screen: a tab strip over a scrolling column of icon grids ("floors"), one floor
 * for each app group that the wx_all, dd_all and ld_all flags leave visible, where tapping an icon
 * starts the matching guide. Floors are first built from locally stored flags, then rebuilt when
 * the server config arrives, which also feeds the banner; once layout settles, each floor's screen
 * position is measured so a tab tap scrolls to its floor and scrolling reselects the matching tab.
 * onlineAppNameList fixes the shared order: tab i, floor i, floorVgList[i] and
 * floorPositionList[i] all refer to the same group. When a finished guide comes back through
 * onNewIntent, the activity offers to save it as a quick operation, recreates a missing launcher
 * shortcut, or shows the share popup with its voice clip and feedback form. After the server
 * reply, a one-time first-run mask and a device notice lead to the version check that drives the
 * settings red dot.
 */
package com.huawei.intelligentwizard.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.accessibility.bury.ActionType;
import com.huawei.intelligentwizard.accessibility.bury.BuryPointCallbackUtil;
import com.huawei.intelligentwizard.accessibility.bury.BuryePointUtils;
import com.huawei.intelligentwizard.accessibility.bury.OnBuryPointCallback;
import com.huawei.intelligentwizard.accessibility.constant.Page;
import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.banner.Banner;
import com.huawei.intelligentwizard.banner.BannerAdapter;
import com.huawei.intelligentwizard.constant.AudioConfig;
import com.huawei.intelligentwizard.constant.Constant;
import com.huawei.intelligentwizard.helper.AudioPlayerHelper;
import com.huawei.intelligentwizard.helper.DataBuryingReportHelper;
import com.huawei.intelligentwizard.helper.DialogHelper;
import com.huawei.intelligentwizard.helper.ShareHelper;
import com.huawei.intelligentwizard.model.HomeMaskInfo;
import com.huawei.intelligentwizard.model.HomePageShowInfo;
import com.huawei.intelligentwizard.quickoperation.activity.QuickOperationCreateActivity;
import com.huawei.intelligentwizard.quickoperation.activity.QuickOperationMainActivity;
import com.huawei.intelligentwizard.quickoperation.database.DBConstant;
import com.huawei.intelligentwizard.quickoperation.database.DatabaseHelper;
import com.huawei.intelligentwizard.quickoperation.database.HomePageBean;
import com.huawei.intelligentwizard.quickoperation.main.ImageFactory;
import com.huawei.intelligentwizard.quickoperation.main.PackageUtils;
import com.huawei.intelligentwizard.quickoperation.main.ShortcutUtils;
import com.huawei.intelligentwizard.share.WeiXinShareUtil;
import com.huawei.intelligentwizard.utils.DeviceUtils;
import com.huawei.intelligentwizard.utils.LogUtils;
import com.huawei.intelligentwizard.utils.NetworkUtils;
import com.huawei.intelligentwizard.utils.ObjectUtils;
import com.huawei.intelligentwizard.utils.ScreenUtils;
import com.huawei.intelligentwizard.utils.ToastUtils;
import com.huawei.intelligentwizard.utils.Utils;
import com.huawei.intelligentwizard.version.CommentInfo;
import com.huawei.intelligentwizard.version.OnVersionCallBack;
import com.huawei.intelligentwizard.version.ReqCallBack;
import com.huawei.intelligentwizard.version.RequestManager;
import com.huawei.intelligentwizard.version.VersionInfo;
import com.huawei.intelligentwizard.version.VersionUpdateUtil;
import com.huawei.intelligentwizard.view.IPageView;
import com.huawei.intelligentwizard.view.SelfHomeMaskPage;
import com.huawei.intelligentwizard.widget.CustomDialog;
import com.huawei.intelligentwizard.widget.CustomGridView;
import com.huawei.intelligentwizard.widget.CustomScrollView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, CustomScrollView.ScrollViewListener {
    /**
     * Values for currentTouchType, naming whether the last touch landed on the tab strip or on the
     * scroll view. Tab-driven scrolling and scroll-driven tab selection both check it, so that one
     * does not set off the other.
     */
    public static final int TOUCH_TYPE_TAB = 1;
    public static final int TOUCH_TYPE_SCROLLVIEW = 2;

    private TabLayout tabLayout;
    private FrameLayout fl_tablayout;
    private CustomScrollView scrollView;
    /**
     * Holds, in this order, the floors, the one-pixel end marker and the bottom spacer. Every
     * rebuild clears it first.
     */
    private LinearLayout ll_scroll_container;
    private ImageView ivCommit;
    private RelativeLayout rl_quick_operation;
    private RelativeLayout rl_settings;

    private Banner banner;

    /**
     * The share popup is built once in onCreate. The feedback popup is built again each time the
     * learned button is tapped.
     */
    private PopupWindow popupWindow_share;
    private PopupWindow popupWindow_share_feedback;

    private  ConstraintLayout constraintLayout;
    private ImageView iv_close;
    private TextView tv_practice;
    private TextView tv_learned;
    private LinearLayout ll_share;
    private ImageView iv_voice;
    private View pop_share;
    private ImageView iv_red_dot;

    /**
     * Records whether the share popup was really showing after showMainSharePop. It is passed to
     * AudioConfig to choose which spoken clip plays.
     */
    private boolean isSharePopShowing;

    private ImageView iv_banner;

    private EditText et_study;

    private ImageView iv_close_back;
    private ImageView iv_submit;

    /**
     * Guide type from the last onNewIntent. setBeanData, restartGuide, playAudio and the
     * share-time record read it later, so it always describes the most recently finished guide.
     */
    private LearningType type;
    /**
     * Value of the field_is_already_wx_friend extra. It is used only to choose the end-of-guide
     * clip.
     */
    private boolean isFromWxAlready;

    /**
     * Current on/off state of the share popup's speaker icon. It starts from the isVoiceOpen
     * preference and flips when the user taps the icon or the clip ends.
     */
    private boolean shareFlagVoice;
    /**
     * State of the don't-remind checkbox in the add-to-quick dialog. It is reset before each
     * dialog and written under the guide type's name by setRemindPreference.
     */
    private boolean flagRemind = false;

    /**
     * Contact details carried in by onNewIntent. wxName and wxAccount go into a video-call record;
     * ctName and ctNumber go into a call record and the contact photo lookup.
     */
    private String wxName;
    private String wxAccount;
    private String ctName;
    private String ctNumber;

    /**
     * Parallel lists: index i holds the title and logo of the i-th visible group, in the fixed wx,
     * dd, ld order set by initAppList.
     */
    private List<String> onlineAppNameList = new ArrayList<>();
    private List<Integer> onlineAppIconList = new ArrayList<>();

    // 存放三行楼层的list
    private List<ViewGroup> floorVgList = new ArrayList<>();
    // 存放每个楼层各自的位置
    private List<int[]> floorPositionList = new ArrayList<>();
    // 存放每个楼层各自的应该滚动的距离
    private List<Integer> floorScrollDistanceList = new ArrayList<>();

    // spinner获取到的用户选择的sene列表
    private ArrayList<Integer> selectList = new ArrayList<>();

    /**
     * Grid data for the wx floor. The full list ends with a collapse icon. The short list holds
     * only the selected items, plus an expand icon when some online items are left out.
     */
    private List<Map<String, Object>> listItemsWechatMore = new ArrayList<>();
    private List<Map<String, Object>> listItemsWechatLess = new ArrayList<>();
    /**
     * True when the wx floor shows the full list. It is forced to true when the user has selected
     * nothing.
     */
    private boolean isWechatExpandMode = false;

    /**
     * Grid data for the dd floor. Like the ld list below, it has no collapsed form.
     */
    private List<Map<String, Object>> listItemsDiDiMore = new ArrayList<>();

    private List<Map<String, Object>> listItemsLiangDianMore = new ArrayList<>();

    /**
     * The same list object is handed to the banner adapter, so a clicked position indexes straight
     * into it.
     */
    private List<HomePageShowInfo.BannerMsgBean> mDatas;

    // 微信的所有功能列表
    static final int[] WECHAT_FUNCTIONS_ICON = {
            R.drawable.list_video,
            R.drawable.list_red,
            R.drawable.list_friend,
            R.drawable.list_pay,
            R.drawable.list_picture,
            R.drawable.list_voice,
            R.drawable.list_add
    };

    //滴滴的所有功能列表
    static final int[] DIDI_FUNCTIONS_ICON = {
            R.drawable.list_taxi,
            R.drawable.list_express
    };

    //亮点特性的所有功能列表
    static final int[] LIANGDIAN_FUNCTIONS_ICON = {
            R.drawable.list_shortcut
    };

    /**
     * Banner type values: center opens quick-operation creation, h5 opens a web page, and scene
     * starts the guide whose key is held in the entry's url field.
     */
    private static final String TYPE_CENTER = "center";
    private static final String TYPE_H5 = "h5";
    private static final String TYPE_SCENE = "scene";

    /**
     * First-run mask page, kept so that onPause can dismiss it.
     */
    private IPageView pageView;

    protected OnBuryPointCallback callback;

    /**
     * One-pixel marker added after the last floor; its screen y marks where the last floor ends.
     */
    private View lastViewLine;
    /**
     * The current global-layout listener on the scroll container, kept so that a rebuild can
     * remove it before adding a new one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Set once the bottom spacer has been added for the current floors. Every path that rebuilds
     * the floors clears it.
     */
    private boolean isFloorsLocationObtained;

    /**
     * Index of the selected tab, which is also the floor index.
     */
    private int currentTabPosition = 0;
    protected AnimationDrawable mDestAnimDrawable;
    private AnimationDrawable animationDrawable;
    private View line_tablayout;
    /**
     * Which view the last touch landed on. Only the tab strip and the scroll view set it, and it
     * stays 0 until the first touch.
     */
    private int currentTouchType;

    /**
     * Order matters here. initViews binds the views that every later step uses. The saved
     * selection must be loaded before the wx short list is built. The share popup must exist
     * before a finished guide can arrive through onNewIntent. The first build uses the stored
     * flags with no mask listener. Only with a connection is the server config fetched; that
     * rebuilds the floors and leads on to the mask and the version check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Cleared on every launch; showMaskUI goes ahead only while this key reads false.
        Utils.setPreferenceBoolean(this, "key_main_activity", false);

        initViews();
        getSavedSelectList();
        setHeadTitleMarginTop();
        creatSharePop();

        updateSceneDataAndShow(null);

        if (NetworkUtils.isConnected()) {
            setWindowShow();
        }
    }

    /**
     * 给头部的title设置一个marginTop让其位于状态栏以下
     */
    private void setHeadTitleMarginTop() {
        // Uses the status bar height as the header's top margin and keeps the other three margins.
        // The header's layout params are assumed to be MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) constraintLayout.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, ScreenUtils.getStatusBarHeight(this),
                layoutParams.rightMargin, layoutParams.bottomMargin);
        constraintLayout.setLayoutParams(layoutParams);
    }


    /**
     * Builds the banner from server entries. A null list leaves the banner as it was. An empty
     * list still installs an adapter, but the placeholder image stays visible and the banner keeps
     * its earlier visibility.
     */
    private void initBanner(List<HomePageShowInfo.BannerMsgBean> banner_msgs) {
        if (banner_msgs != null) {
            mDatas = new ArrayList<>();
            mDatas.addAll(banner_msgs);

            if (mDatas.size() > 0) {
                iv_banner.setVisibility(View.GONE);
                banner.setVisibility(View.VISIBLE);
            }
            //创建适配器
            BannerAdapter<HomePageShowInfo.BannerMsgBean> adapter = new BannerAdapter<HomePageShowInfo.BannerMsgBean>(mDatas) {
                @Override
                public void bindImage(ImageView imageView, HomePageShowInfo.BannerMsgBean bannerModel) {
                    // Each page loads its image by URL through Glide. bindTips is left empty, so
                    // no caption text is drawn.
                    Glide.with(MainActivity.this)
                            .load(bannerModel.getPicUrl())
                            .into(imageView);
                }

                @Override
                protected void bindTips(TextView tv, HomePageShowInfo.BannerMsgBean bannerModel) {
                }
            };
            //设置适配器
            banner.setBannerAdapter(adapter);
            banner.setOnBannerItemClickListener(new Banner.OnBannerItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Offline taps show the network dialog instead of acting. The banner click
                    // event below is recorded either way.
                    if (NetworkUtils.isConnected()) {
                        onClickBanner(position);
                    } else {
                        DialogHelper.showNeedNetworkConnectCustomDilaog(MainActivity.this);
                    }

                    BuryePointUtils.addGeneralBury(
                            MainActivity.this,
                            LearningType.WIZARD_MAIN,
                            Page.WIZARD_MAIN,
                            ActionType.MAIN_BANNER);
                }
            });
            banner.notifyDataHasChanged();
        }
    }


    /**
     * Dispatches a banner tap by the entry's type. Any type other than h5, scene or center does
     * nothing.
     */
    private void onClickBanner(int position) {
        HomePageShowInfo.BannerMsgBean bannerMsgBean = mDatas.get(position);
        if (TYPE_H5.equals(bannerMsgBean.getType())) {
            String uuid = Utils.getSavedUUID();
            Intent intent = new Intent(this, WebActivity.class);
            // Appends the saved uuid and the app version as a query string, giving
            // url?uuid=<id>&v=<version> for the web page to read.
            intent.putExtra("web_view_url",
                    bannerMsgBean.getUrl() + "?uuid=" + uuid + "&v=" + PackageUtils.getVersionName(this));
            intent.putExtra("web_view_javascript", true);
            startActivity(intent);
        } else if (TYPE_SCENE.equals(bannerMsgBean.getType())) {
            // For scene entries the url field holds a guide key. Each key maps to the same guide
            // and package as the grid icons and restartGuide; an unrecognised key is ignored.
            switch (bannerMsgBean.getUrl()) {
                case "TYPE_WX_ADD_FRIEND":
                    onclickGuide(LearningType.TYPE_WX_ADD_FRIEND, "com.tencent.mm",
                            getString(R.string.msg_wechat_not_installed));
                    break;
                case "TYPE_WX_FRIENDS_CIRCLE":
                    onclickGuide(LearningType.TYPE_WX_FRIENDS_CIRCLE, "com.tencent.mm",
                            getString(R.string.msg_wechat_not_installed));
                    break;
                case "TYPE_WX_RED_PACKET":
                    onclickGuide(LearningType.TYPE_WX_RED_PACKET, "com.tencent.mm",
                            getString(R.string.msg_wechat_not_installed));
                    break;
                case "TYPE_WX_SCAN_PAY":
                    onclickGuide(LearningType.TYPE_WX_SCAN_PAY, "com.tencent.mm",
                            getString(R.string.msg_wechat_not_installed));
                    break;
                case "TYPE_WX_SEND_PIC":
                    onclickGuide(LearningType.TYPE_WX_SEND_PIC, "com.tencent.mm",
                            getString(R.string.msg_wechat_not_installed));
                    break;
                case "TYPE_WX_SEND_VOICE":
                    onclickGuide(LearningType.TYPE_WX_SEND_VOICE, "com.tencent.mm",
                            getString(R.string.msg_wechat_not_installed));
                    break;
                case "TYPE_WX_VIDEO":
                    onclickGuide(LearningType.TYPE_WX_VIDEO, "com.tencent.mm",
                            getString(R.string.msg_wechat_not_installed));
                    break;
                case "TYPE_DIDI_EXPRESS":
                    onclickGuide(LearningType.TYPE_DIDI_EXPRESS, "com.sdu.didi.psnger",
                            getString(R.string.msg_didi_not_installed));
                    break;
                case "TYPE_DIDI_TAXI":
                    onclickGuide(LearningType.TYPE_DIDI_TAXI, "com.sdu.didi.psnger",
                            getString(R.string.msg_didi_not_installed));
                    break;
                case "TYPE_CONTACTS_SHORTCUT":
                    // When the permission check returns false the guide does not start here;
                    // onReadContactsPermissionGranted starts the same guide once a grant is
                    // reported.
                    if (checkPermission("android.permission.READ_CONTACTS", REQUEST_READ_CONTACTS_PERMISSION)) {
                        startGuide(LearningType.TYPE_CONTACTS_SHORTCUT, "com.android.contacts");
                    }
                    break;
                default:
                    break;
            }
        } else if (TYPE_CENTER.equals(bannerMsgBean.getType())) {
            startActivity(new Intent(this, QuickOperationCreateActivity.class));
        }
    }

    /**
     * Starts the contacts-shortcut guide once the read-contacts permission is reported as granted;
     * a denial does nothing. The banner, grid and replay paths all rely on this to continue after
     * their permission check returns false.
     */
    @Override
    public void onReadContactsPermissionGranted(boolean isGranted) {
        if (isGranted) {
            startGuide(LearningType.TYPE_CONTACTS_SHORTCUT, "com.android.contacts");
        }
    }

    /**
     * Rebuilds tabs, floors and listeners from the current flags. With a null listener (the
     * onCreate path) it always rebuilds. With a listener (the server path) it rebuilds only when
     * at least one group is visible, so a config that hides all groups leaves the just-cleared
     * container empty. Floor positions are unknown until layout, so they are measured in a
     * global-layout listener; that listener stays attached and runs on every later layout of the
     * container.
     */
    private synchronized void updateSceneDataAndShow(final ShowMaskListener showMaskListener) {
        isFloorsLocationObtained = false;
        initAppList();

        LogUtils.e("onlineAppNameList.size=" + onlineAppNameList);
        if (showMaskListener == null || onlineAppNameList.size() != 0) {
            initGridviewData();

            addTabLayout();
            addGridViews();
            initTabLayoutListeners();
            initScrollViewListeners();

            // Removing the previous listener stops rebuilds from stacking listeners, each of which
            // would measure again and call its own mask callback.
            if (layoutListener != null) {
                ll_scroll_container.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }

            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs after every layout pass, including the one caused by adding the bottom
                    // spacer. The mask listener guards itself against repeated calls.
                    obtainFloorsLocation();
                    if (showMaskListener != null) {
                        showMaskListener.show();
                    }
                }
            };

            ll_scroll_container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Rebuilds the visible-group lists. A group is skipped when Utils.getWindowShow returns true
     * for its *_all key. The order is fixed as wx, dd, ld, so with dd hidden, index 0 is wx and
     * index 1 is ld.
     */
    private void initAppList() {
        onlineAppNameList.clear();
        onlineAppIconList.clear();

        if (!Utils.getWindowShow(this, "wx_all")) {
            onlineAppNameList.add(getString(R.string.wechat_name));
            onlineAppIconList.add(R.drawable.list_weiixn);
        }

        if (!Utils.getWindowShow(this, "dd_all")) {
            onlineAppNameList.add(getString(R.string.didi_name));
            onlineAppIconList.add(R.drawable.list_didi);
        }

        if (!Utils.getWindowShow(this, "ld_all")) {
            onlineAppNameList.add(getString(R.string.function_name));
            onlineAppIconList.add(R.drawable.list_function);
        }

        LogUtils.e("onlineAppIconList=" + onlineAppNameList);
    }

    /**
     * 获取保存在本地的用户选择的场景列表
     */
    private void getSavedSelectList() {
        selectList.clear();  // must clear first while update
        // Reads exactly SelectActivity.SELECT_FUNCTION_ICON_NORMAL.length tokens and parses each
        // as an int, where 1 means selected. The stored string must therefore hold at least that
        // many numeric tokens. An empty or absent string leaves the list empty.
        String selectListStr = Utils.getPreferenceString(this, "selectList");
        if (!TextUtils.isEmpty(selectListStr)) {
            StringTokenizer stringTokenizer = new StringTokenizer(selectListStr, ",");
            int size = SelectActivity.SELECT_FUNCTION_ICON_NORMAL.length;
            //遍历逗号间隔源字符串，得到选择的模型的序号
            for (int i = 0; i < size; i++) {
                String nextToken = stringTokenizer.nextToken();
                selectList.add(i, Integer.parseInt(nextToken)); // 前提是SelectActivity的selectList的长度和模型列表一致。
            }
            LogUtils.e("selectList = " + selectList);
        }
    }

    /**
     * 为三个gridview分别处理数据，顺序是微信、滴滴、亮点特性
     */
    private void initGridviewData() {
        // Only visible groups have their item lists rebuilt. Lists of hidden groups keep their old
        // contents, but no floor reads them, because floors are made only for names in
        // onlineAppNameList.
        if (!Utils.getWindowShow(this, "wx_all")) {
            initWechatListData();
        }

        if (!Utils.getWindowShow(this, "dd_all")) {
            initDiDiListData();
        }

        if (!Utils.getWindowShow(this, "ld_all")) {
            initLiangDianListData();
        }
    }

    private void initWechatListData() {
        // 初始化微信更多
        initWechatMoreList();

        // 初始化微信收起
        initWechatLessList();
    }

    /**
     * Adds every online wx icon in WECHAT_FUNCTIONS_ICON order, then appends list_less as the
     * final cell. With all seven online the list has eight items.
     */
    private void initWechatMoreList() {
        listItemsWechatMore.clear();

        int length = WECHAT_FUNCTIONS_ICON.length;
        for (int i = 0; i < length; i++) {
            if (isOffline(WECHAT_FUNCTIONS_ICON[i])) {
                continue;
            }
            Map<String, Object> listItem = new HashMap<>();
            listItem.put("image", WECHAT_FUNCTIONS_ICON[i]);
            listItemsWechatMore.add(listItem);
        }

        // 在最末尾加一个图标，用来点击收起
        Map<String, Object> listItem = new HashMap<>();
        listItem.put("image", R.drawable.list_less);
        listItemsWechatMore.add(listItem); // 也就是收起按钮
    }

    /**
     * Builds the collapsed wx list from selectList: position i of selectList is paired with
     * WECHAT_FUNCTIONS_ICON[i], so both must share one order. A selected icon that is offline is
     * still skipped. This must run after initWechatMoreList, whose size it compares against and
     * whose last cell it may remove.
     */
    private void initWechatLessList() {
        listItemsWechatLess.clear();

        // 初始化微信收起为收起模式
        isWechatExpandMode = false;
        int size = selectList.size();
        for (int i = 0; i < size; i++) {
            // 如果某项平是被选中的，就显示在收起content中
            if (selectList.get(i) == 1) {
                if (isOffline(WECHAT_FUNCTIONS_ICON[i])) {
                    continue;
                }
                Map<String, Object> listItem = new HashMap<>();
                listItem.put("image", WECHAT_FUNCTIONS_ICON[i]);
                listItemsWechatLess.add(listItem);
            }
        }

        // 如果用户没有勾选一项微信的功能, 则把微信收起模式变成展开模式。
        if (listItemsWechatLess.size() == 0) {
            isWechatExpandMode = true;
            // With nothing selected, the floor opens expanded and the trailing collapse icon is
            // dropped, because there is no short list to collapse into.
            if (listItemsWechatMore.size() > 0) {
                listItemsWechatMore.remove(listItemsWechatMore.size() - 1);
            }
        } else if (listItemsWechatLess.size() != listItemsWechatMore.size() -1 ) { // 少于全部的数目的时，加一个+的图标来点击展开
            Map<String, Object> listItem = new HashMap<>();
            listItem.put("image", R.drawable.list_more);
            listItemsWechatLess.add(listItem); // 用来点击展开
        }

        LogUtils.e("listItemsWechatLess= "+listItemsWechatLess +", isWechatExpandMode="+isWechatExpandMode);
    }

    /**
     * Collects all online dd icons in DIDI_FUNCTIONS_ICON order. If all are offline the list is
     * empty and the floor shows an empty grid.
     */
    private void initDiDiListData() {
        listItemsDiDiMore.clear();

        int length = DIDI_FUNCTIONS_ICON.length;
        for (int i = 0; i < length; i++) {
            if (isOffline(DIDI_FUNCTIONS_ICON[i])) {
                continue;
            }
            Map<String, Object> listItem = new HashMap<>();
            listItem.put("image", DIDI_FUNCTIONS_ICON[i]);
            listItemsDiDiMore.add(listItem);
        }
    }

    /**
     * Applies the same offline filtering as the dd list, over LIANGDIAN_FUNCTIONS_ICON.
     */
    private void initLiangDianListData() {
        listItemsLiangDianMore.clear();

        int length = LIANGDIAN_FUNCTIONS_ICON.length;
        for (int i = 0; i < length; i++) {
            if (isOffline(LIANGDIAN_FUNCTIONS_ICON[i])) {
                continue;
            }
            Map<String, Object> listItem = new HashMap<>();
            listItem.put("image", LIANGDIAN_FUNCTIONS_ICON[i]);
            listItemsLiangDianMore.add(listItem);
        }
    }

    /**
     * @return 是否对应图标有下线
     */
    private boolean isOffline(int iconImageRid) {
        // Maps each guide icon to its own server flag key; true from Utils.getWindowShow means
        // that item is hidden. Icons with no key here, such as list_less, list_more and the group
        // logos, are never offline.
        boolean isOffline = false;
        switch (iconImageRid) {
            // 微信:添加好友
            case R.drawable.list_add:
                isOffline = Utils.getWindowShow(this, "wx_add");
                break;
            // 滴滴出行:寄快递
            case R.drawable.list_express:
                isOffline = Utils.getWindowShow(this, "dd_express");
                break;
            // 微信:朋友圈
            case R.drawable.list_friend:
                isOffline = Utils.getWindowShow(this, "wx_friend");
                break;
            // 微信:付款扫一扫
            case R.drawable.list_pay:
                isOffline = Utils.getWindowShow(this, "wx_pay");
                break;
            // 微信:发送图片
            case R.drawable.list_picture:
                isOffline = Utils.getWindowShow(this, "wx_picture");
                break;
            // 微信:发红包
            case R.drawable.list_red:
                isOffline = Utils.getWindowShow(this, "wx_red");
                break;
            // 亮点特性:常用联系人快捷方式
            case R.drawable.list_shortcut:
                isOffline = Utils.getWindowShow(this, "ld_shortcut");
                break;
            // 滴滴出行:打车/专车/顺风车
            case R.drawable.list_taxi:
                isOffline = Utils.getWindowShow(this, "dd_taxi");
                break;
            // 微信:视频通话
            case R.drawable.list_video:
                isOffline = Utils.getWindowShow(this, "wx_video");
                break;
            // 微信:发送语音
            case R.drawable.list_voice:
                isOffline = Utils.getWindowShow(this, "wx_voice");
                break;
            default:
                break;
        }
        return isOffline;
    }

    private void addTabLayout() {
        // Tabs are recreated in onlineAppNameList order, so tab i addresses floor i.
        tabLayout.removeAllTabs();
        int appSize = onlineAppNameList.size();
        for (int i = 0; i < appSize; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(onlineAppNameList.get(i)));
        }
    }

    /**
     * 添加三行楼层
     */
    private void addGridViews() {
        // Inflates one item_functions floor per visible group and appends it to the scroll
        // container. The container is not cleared here, so every caller that rebuilds clears it
        // first.
        floorVgList.clear();
        int floorSize = onlineAppNameList.size();
        for (int i = 0; i < floorSize; i++) {
            ViewGroup floorVg = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.item_functions, null);
            addFloor(floorVg, i);
            floorVgList.add(floorVg);
        }
        // The one-pixel line goes after the last floor; obtainFloorsLocation uses its screen y to
        // measure the last floor's height.
        lastViewLine = new View(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        ll_scroll_container.addView(lastViewLine, layoutParams);
    }

    // 为三行中的每一行单独处理
    private void addFloor(ViewGroup floorVg, int viewGroupIndex){
        // The title and grid are filled in before the floor is added to the container.
        initViewGroupTitle(floorVg, viewGroupIndex);
        initGridview(floorVg, viewGroupIndex);
        ll_scroll_container.addView(floorVg);
    }

    /**
     * viewGroupIndex picks the matching entries from the parallel name and icon lists, so the
     * title and logo always belong to the same group.
     */
    private void initViewGroupTitle(ViewGroup viewGroup, int viewGroupIndex) {
        TextView tv_third_app = (TextView) viewGroup.findViewById(R.id.tv_third_app);
        ImageView iv_third_app = (ImageView) viewGroup.findViewById(R.id.iv_third_app);
        tv_third_app.setText(onlineAppNameList.get(viewGroupIndex));
        // 微信设置微信logo ，滴滴设置滴滴logo ，亮点特性设置对应logo
        iv_third_app.setImageResource(onlineAppIconList.get(viewGroupIndex));
    }


    /**
     * Chooses the floor's items by comparing its title with fixed literal names. The text returned
     * by getString for each group must therefore read exactly as these literals; a title that
     * matches none gets an empty grid. The wx floor takes the full or short list according to
     * isWechatExpandMode at the time this runs, which is why onClickMore and onClickLess rebuild
     * every floor. Each cell binds only the image key to R.id.iv_cell.
     */
    private void initGridview(ViewGroup viewGroup, int viewGroupIndex) {
        // 先准备好数据
        List<Map<String, Object>> listItems = new ArrayList<>();
        if ("微信".equals(onlineAppNameList.get(viewGroupIndex))) {
            // 如果是微信的，同时判断一下是展开的还是折叠的
            if (isWechatExpandMode) {
                listItems = listItemsWechatMore;
            } else {
                listItems = listItemsWechatLess;
            }
        } else if ("滴滴出行".equals(onlineAppNameList.get(viewGroupIndex))) {
            listItems = listItemsDiDiMore;
        } else if ("亮点特性".equals(onlineAppNameList.get(viewGroupIndex))) {
            listItems = listItemsLiangDianMore;
        }

        SimpleAdapter simpleAdapter = new SimpleAdapter(this,
                listItems, R.layout.cell, new String[]{"image"},
                new int[]{R.id.iv_cell});

        CustomGridView grid = (CustomGridView) viewGroup.findViewById(R.id.gridview);
        grid.setAdapter(simpleAdapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped cell is identified by its drawable id, not its position, so one
                // handler serves the full, short, dd and ld lists. A missing item yields 0 and
                // falls through to default.
                Map<String, Object> item = (Map<String, Object>) adapterView.getItemAtPosition(i);
                int drawable = 0;
                if (item != null) {
                    drawable = (int) item.get("image");
                }

                // 点击一个图标, 发起图标对应的引导
                switch (drawable) {
                    // Every guide icon follows one pattern. With a connection, the click event is
                    // recorded and the guide starts for the mapped type and package. Without one,
                    // the network dialog shows and nothing is recorded.
                    case R.drawable.list_video:
                        // 视频通话
                        if (NetworkUtils.isConnected()) {
                            BuryePointUtils.addGeneralBury(
                                    MainActivity.this,
                                    LearningType.WIZARD_MAIN,
                                    Page.WIZARD_MAIN,
                                    ActionType.MAIN_SCENE_WX_VEDIO);
                            onclickGuide(LearningType.TYPE_WX_VIDEO, "com.tencent.mm",
                                    getString(R.string.msg_wechat_not_installed));
                        } else {
                            DialogHelper.showNeedNetworkConnectCustomDilaog(MainActivity.this);
                        }
                        break;

                    case R.drawable.list_red:
                        // 发红包
                        if (NetworkUtils.isConnected()) {
                            BuryePointUtils.addGeneralBury(
                                    MainActivity.this,
                                    LearningType.WIZARD_MAIN,
                                    Page.WIZARD_MAIN,
                                    ActionType.MAIN_SCENE_WX_RED_PACKET);
                            onclickGuide(LearningType.TYPE_WX_RED_PACKET, "com.tencent.mm",
                                    getString(R.string.msg_wechat_not_installed));
                        } else {
                            DialogHelper.showNeedNetworkConnectCustomDilaog(MainActivity.this);
                        }
                        break;

                    case R.drawable.list_friend:
                        // 朋友圈...
                        if (NetworkUtils.isConnected()) {
                            BuryePointUtils.addGeneralBury(
                                    MainActivity.this,
                                    LearningType.WIZARD_MAIN,
                                    Page.WIZARD_MAIN,
                                    ActionType.MAIN_SCENE_WX_FRIENDS_CIRCLE);
                            onclickGuide(LearningType.TYPE_WX_FRIENDS_CIRCLE, "com.tencent.mm",
                                    getString(R.string.msg_wechat_not_installed));
                        } else {
                            DialogHelper.showNeedNetworkConnectCustomDilaog(MainActivity.this);
                        }
                        break;

                    // The contacts guide also needs read-contacts permission before it can start.
                    case R.drawable.list_shortcut:
                        // 常用联系人快捷方式
                        if (NetworkUtils.isConnected()) {
                            BuryePointUtils.addGeneralBury(
                                    MainActivity.this,
                                    LearningType.WIZARD_MAIN,
                                    Page.WIZARD_MAIN,
                                    ActionType.MAIN_SCENE_CONTACTS_SHORTCUT);
                            if (checkPermission("android.permission.READ_CONTACTS", REQUEST_READ_CONTACTS_PERMISSION)) {
                                startGuide(LearningType.TYPE_CONTACTS_SHORTCUT, "com.android.contacts");
                            }
                        } else {
                            DialogHelper.showNeedNetworkConnectCustomDilaog(MainActivity.this);
                        }
                        break;

                    case R.drawable.list_picture:
                        // 发图片
                        if (NetworkUtils.isConnected()) {
                            BuryePointUtils.addGeneralBury(
                                    MainActivity.this,
                                    LearningType.WIZARD_MAIN,
                                    Page.WIZARD_MAIN,
                                    ActionType.MAIN_SCENE_WX_SEND_PIC);
                            onclickGuide(LearningType.TYPE_WX_SEND_PIC, "com.tencent.mm",
                                    getString(R.string.msg_wechat_not_installed));
                        } else {
                            DialogHelper.showNeedNetworkConnectCustomDilaog(MainActivity.this);
                        }
                        break;

                    case R.drawable.list_voice:
                        // 发语音
                        if (NetworkUtils.isConnected()) {
                            BuryePointUtils.addGeneralBury(
                                    MainActivity.this,
                                    LearningType.WIZARD_MAIN,
                                    Page.WIZARD_MAIN,
                                    ActionType.MAIN_SCENE_WX_SEND_VOICE);
                            onclickGuide(LearningType.TYPE_WX_SEND_VOICE, "com.tencent.mm",
                                    getString(R.string.msg_wechat_not_installed));
                        } else {
                            DialogHelper.showNeedNetworkConnectCustomDilaog(MainActivity.this);
                        }
                        break;

                    case R.drawable.list_pay:

                        // 付款扫一扫
                        if (NetworkUtils.isConnected()) {
                            BuryePointUtils.addGeneralBury(
                                    MainActivity.this,
                                    LearningType.WIZARD_MAIN,
                                    Page.WIZARD_MAIN,
                                    ActionType.MAIN_SCENE_WX_SCAN_PAY);
                            onclickGuide(LearningType.TYPE_WX_SCAN_PAY, "com.tencent.mm",
                                    getString(R.string.msg_wechat_not_installed));
                        } else {
                            DialogHelper.showNeedNetworkConnectCustomDilaog(MainActivity.this);
                        }
                        break;

                    case R.drawable.list_add:
                        // 添加好友
                        if (NetworkUtils.isConnected()) {
                            BuryePointUtils.addGeneralBury(
                                    MainActivity.this,
                                    LearningType.WIZARD_MAIN,
                                    Page.WIZARD_MAIN,
                                    ActionType.MAIN_SCENE_WX_ADD_FRIEND);
                            onclickGuide(LearningType.TYPE_WX_ADD_FRIEND, "com.tencent.mm",
                                    getString(R.string.msg_wechat_not_installed));
                        } else {
                            DialogHelper.showNeedNetworkConnectCustomDilaog(MainActivity.this);
                        }
                        break;

                    case R.drawable.list_taxi:
                        // 打车
                        if (NetworkUtils.isConnected()) {
                            BuryePointUtils.addGeneralBury(
                                    MainActivity.this,
                                    LearningType.WIZARD_MAIN,
                                    Page.WIZARD_MAIN,
                                    ActionType.MAIN_SCENE_DIDI_TAXI);
                            onclickGuide(LearningType.TYPE_DIDI_TAXI, "com.sdu.didi.psnger",
                                    getString(R.string.msg_didi_not_installed));
                        } else {
                            DialogHelper.showNeedNetworkConnectCustomDilaog(MainActivity.this);
                        }
                        break;

                    case R.drawable.list_express:
                        // 快递
                        if (NetworkUtils.isConnected()) {
                            BuryePointUtils.addGeneralBury(
                                    MainActivity.this,
                                    LearningType.WIZARD_MAIN,
                                    Page.WIZARD_MAIN,
                                    ActionType.MAIN_SCENE_DIDI_EXPRESS);
                            onclickGuide(LearningType.TYPE_DIDI_EXPRESS, "com.sdu.didi.psnger",
                                    getString(R.string.msg_didi_not_installed));
                        } else {
                            DialogHelper.showNeedNetworkConnectCustomDilaog(MainActivity.this);
                        }
                        break;

                    // The collapse and expand cells need no connection; they only switch the wx
                    // layout.
                    case R.drawable.list_less:
                        // 收起
                        onClickLess();
                        break;

                    case R.drawable.list_more:
                        // 更多
                        onClickMore();
                        break;

                    default:
                        break;
                }
            }

        });

    }

    /**
     * 对TabLayout添加触摸和Tab点击监听
     */
    private void initTabLayoutListeners() {
        // A touch on the tab strip marks the next tab selection as user-driven. Returning false
        // lets TabLayout still handle the touch itself.
        fl_tablayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                currentTouchType = TOUCH_TYPE_TAB;
                return false;
            }
        });
        // 为 TabLayout 添加选中事件监听，场景列表重建时先去掉上一次添加的监听
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position is stored even when scrolling caused the selection, so
                // onScrollChanged can skip reselecting the tab that is already current.
                currentTabPosition = tab.getPosition();
                // Only tab-driven selections scroll the content and record a click event; so does
                // the state before any touch, when the type is still 0. Selections made by
                // onScrollChanged arrive while the touch type is scroll, so they only update the
                // position.
                if (currentTouchType != TOUCH_TYPE_SCROLLVIEW) {
                    scrollView.computeScroll();
                    if (floorPositionList.size() > 0) {
                        // The offset is the floor's screen y minus the first floor's screen y.
                        // Both move together when scrolling, so the difference holds at any scroll
                        // position. For example, floors at 400, 900 and 1500 px give 500 px for
                        // tab 1 and 1100 px for tab 2. Nothing scrolls before the positions have
                        // been measured.
                        scrollView.smoothScrollTo(0, floorPositionList.get(currentTabPosition)[1] - floorPositionList.get(0)[1]);
                    }

                    String tabText = "";
                    if (tab.getText() != null) {
                        tabText = tab.getText().toString();
                    }
                    LogUtils.e("tabText= "+ tabText);

                    // The click event is chosen by the tab's text, so these literals must equal
                    // the group names from the string resources. Any other text records nothing.
                    switch (tabText) {
                        case "微信":
                            BuryePointUtils.addGeneralBury(
                                    MainActivity.this,
                                    LearningType.WIZARD_MAIN,
                                    Page.WIZARD_MAIN,
                                    ActionType.MAIN_NAVIGATION_WX);
                            break;

                        case "滴滴出行":
                            BuryePointUtils.addGeneralBury(
                                    MainActivity.this,
                                    LearningType.WIZARD_MAIN,
                                    Page.WIZARD_MAIN,
                                    ActionType.MAIN_NAVIGATION_DIDI);
                            break;

                        case "亮点特性":
                            BuryePointUtils.addGeneralBury(
                                    MainActivity.this,
                                    LearningType.WIZARD_MAIN,
                                    Page.WIZARD_MAIN,
                                    ActionType.MAIN_NAVIGATION_CONTACTS);
                            break;

                        default:
                            break;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * 对ScrollView添加滑动和触摸监听
     */
    private void initScrollViewListeners() {
        // The activity itself receives the scroll callbacks. Touches mark the scroll view as the
        // source and return false, so scrolling still works.
        scrollView.setScrollViewListener(this);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                currentTouchType = TOUCH_TYPE_SCROLLVIEW;
                return false;
            }
        });
    }

    /**
     * 根据用户的滑动高度，动态选中TabLayout
     * @param scrollView
     * @param x 新x轴坐标
     * @param y 新y轴坐标
     * @param oldx 原x轴坐标
     * @param oldy 原y轴坐标
     */
    @Override
    public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Skipped while the tab strip is the source, so the smooth scroll started by a tab tap
        // does not drag the selection through every floor it passes. floorScrollDistanceList holds
        // the start offsets of floors 1 to n-1, so the first entry greater than y names the floor
        // in view. For example, with [500, 1100], y 300 selects tab 0 and y 700 selects tab 1.
        // With y 1200 nothing matches, so the check below selects tab 2. With a single floor the
        // list is empty and nothing happens.
        if (currentTouchType != TOUCH_TYPE_TAB && floorScrollDistanceList.size() != 0) {
            int size = floorScrollDistanceList.size();
            for (int i = 0; i < size; i++) {
                if (y < floorScrollDistanceList.get(i)) {
                    if (currentTabPosition != i && tabLayout.getTabAt(i) != null) {
                        tabLayout.getTabAt(i).select();
                    }
                    break;
                }
            }

            // Index size is the last floor, because the distance list has one entry fewer than
            // there are floors.
            if (y >= floorScrollDistanceList.get(size - 1)) {
                if (currentTabPosition != size && tabLayout.getTabAt(size) != null) {
                    tabLayout.getTabAt(size).select();
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void printLocation(String pointName, int[] location) {
    }

    /**
     * Reads the screen positions of the tab line, the end marker and each floor. A y of 0 is taken
     * to mean not laid out yet and ends the pass, leaving the earlier lists for a later layout to
     * refresh. Distances are relative to the first floor, so they stay valid at any scroll
     * position.
     */
    private void obtainFloorsLocation() {
        // 获取第一个TablayoutLine的位置(也就是第一个楼层的起点)
        int[] lineTablayoutPosition = new int[2];
        line_tablayout.getLocationOnScreen(lineTablayoutPosition);
        printLocation("lineTablayoutPosition", lineTablayoutPosition);
        if (lineTablayoutPosition[1] == 0) {
            return;
        }

        // 获取最后一条的位置
        int[] lastViewLinePosition = new int[2];
        lastViewLine.getLocationOnScreen(lastViewLinePosition);
        printLocation("lastViewLinePosition", lastViewLinePosition);
        if (lastViewLinePosition[1] == 0) {
            return;
        }

        // 获取每个楼层的位置
        floorPositionList.clear();
        int floorSize = floorVgList.size();
        for (int i = 0; i < floorSize; i++) {
            int[] floorPosition = new int[2];
            floorVgList.get(i).getLocationOnScreen(floorPosition);
            printLocation("floorPosition", floorPosition);
            if (floorPosition[1] == 0) {
                return;
            }

            floorPositionList.add(floorPosition);
        }

        // 获取每个楼层应该滚动的距离
        if (floorPositionList.size() == 0) {
            return;
        }
        
        floorScrollDistanceList.clear();
        for (int i = 0; i < floorSize - 1; i++) {
            // Entry i is how far floor i+1 starts below floor 0. For example, floors at 400, 900
            // and 1500 give [500, 1100].
            int floorScrollDistance = floorPositionList.get(i + 1)[1] - floorPositionList.get(0)[1];
            floorScrollDistanceList.add(floorScrollDistance);
        }
        
        //算出来最后一个楼层的距离
        int lastFloorHeight = lastViewLinePosition[1] - floorPositionList.get(floorPositionList.size() - 1)[1];

        // The last floor's height is the end marker's y minus the last floor's y, for example 2100
        // - 1500 = 600. The flag matters because adding the spacer causes another layout, which
        // calls this method again.
        if (!isFloorsLocationObtained) {
            isFloorsLocationObtained = true;
            // 添加最底部的空白处
            addBottomSpace(lineTablayoutPosition[1], lastFloorHeight);
        }

    }

    /**
     * 算出屏幕高度,底部空白处 =  屏幕高度 - 最后一个楼层的高度 - 第一个（其实是唯一一个）Tablayout的line的y轴坐标值
     * @param tablayoutLinePosition
     */
    private void addBottomSpace(int tablayoutLinePosition, int lastFloorHeight) {
        // Sizes a blank view after the floors so the last floor can scroll up until it meets the
        // tab line. For example, a 2000 px screen, a tab line at 300 px and a 600 px last floor
        // give 2000 - 300 - 600 - 2 = 1098 px.
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int displayHeight = dm.heightPixels;
        // On devices for which isAboveEmotionUI9AndNotchScreen returns true, the status bar height
        // is added to heightPixels before the subtraction.
        if (DeviceUtils.isAboveEmotionUI9AndNotchScreen()) {
            displayHeight += ScreenUtils.getStatusBarHeight(this);
        }

        // bottomSpaceHeight设置成刚好使得最上方的横线位于顶部。
        int bottomSpaceHeight = displayHeight - tablayoutLinePosition - lastFloorHeight - 2;
        View viewBottomSpace = new View(this);
        LinearLayout.LayoutParams layoutParamsSpace = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, bottomSpaceHeight);
        LogUtils.e("layout:addBottomSpace height=" + bottomSpaceHeight);

        ll_scroll_container.addView(viewBottomSpace, layoutParamsSpace);
    }


    /**
     * Shows the floating feedback button with its frame animation unless the floatingBall flag is
     * set, in which case the button is hidden. The click listener is attached only when the button
     * is shown.
     */
    private void startCommitAnim() {
        boolean flag = Utils.getWindowShow(this, "floatingBall");
        if (!flag) {
            ivCommit.setVisibility(View.VISIBLE);
            ivCommit.setOnClickListener(this);

            ivCommit.setBackgroundResource(R.drawable.anim_commet_click);
            mDestAnimDrawable = (AnimationDrawable) ivCommit.getBackground();
            mDestAnimDrawable.start();

        } else {
            ivCommit.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 引导完成后回到主界面时，根据type决定弹出加入快速操作的对话框、创建快捷方式或显示分享弹窗。
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Only intents carrying field_intent_from are handled. The guide details are stored in
        // fields before any branch, so later popups, replays and records can use them.
        super.onNewIntent(intent);
        if (intent != null) {
            String from = intent.getStringExtra("field_intent_from");
            if (from != null) {
                type = (LearningType) intent.getSerializableExtra("field_learing_type");
                isFromWxAlready = intent.getBooleanExtra("field_is_already_wx_friend", false);

                wxName = intent.getStringExtra("field_wx_contact_name");
                wxAccount = intent.getStringExtra("field_wx_contact_account");
                ctName = intent.getStringExtra("field_ct_contact_name");
                ctNumber = intent.getStringExtra("field_ct_contact_number");
                // Only a successful-learn result goes further. For a video or contacts guide, a
                // missing name or number ends handling without any dialog or share popup.
                if ("field_intent_learn_ok".equals(from)) {
                    String nameStr = "";
                    int typeQuick = 0;
                    boolean nameFlag = false;
                    if (type != null && type.equals(LearningType.TYPE_WX_VIDEO)) {
                        typeQuick = DBConstant.TYPE_ONE_STEP_WX_VIDEO;
                        if (ObjectUtils.isEmpty(wxName) || ObjectUtils.isEmpty(wxAccount)){
                            return;
                        }

                        nameStr = wxName;
                        // nameFlag becomes true when a quick-operation record of this kind already
                        // has this name.
                        nameFlag = DatabaseHelper.isNameExsit(typeQuick, wxName);

                    } else if (type != null && type.equals(LearningType.TYPE_CONTACTS_SHORTCUT)) {
                        typeQuick = DBConstant.TYPE_ONE_STEP_CALL;
                        if (ObjectUtils.isEmpty(ctName) || ObjectUtils.isEmpty(ctNumber)){
                            return;
                        }

                        nameStr = ctName;
                        nameFlag = DatabaseHelper.isNameExsit(typeQuick, ctName);
                    }

                    boolean learnedFlag = false;
                    if (type != null) {
                        // Reads the don't-remind flag that setRemindPreference saved under the
                        // type's name.
                        learnedFlag = Utils.getPreferenceBoolean(this, type.toString());
                    }
                    // There are three outcomes. A new record is offered when it isn't suppressed
                    // and the name is new. The launcher shortcut is recreated when a video record
                    // exists but no shortcut carries its name. Otherwise the share popup shows.
                    // flagRemind is reset so the checkbox from an earlier dialog does not carry
                    // over.
                    if (!learnedFlag && !nameFlag && type != null
                            && (type.equals(LearningType.TYPE_WX_VIDEO) || type.equals(LearningType.TYPE_CONTACTS_SHORTCUT))) {
                        flagRemind = false;
                        addToQuickDialog(type);
                        // The share popup is closed while the dialog is up; both dialog buttons
                        // call showMainSharePop afterwards.
                        if (popupWindow_share.isShowing()) {
                            popupWindow_share.dismiss();
                        }

                    } else if (nameFlag && !ShortcutUtils.isExitOnlauncherByLaber(this, nameStr)
                            && type != null && type.equals(LearningType.TYPE_WX_VIDEO)) {
                        // 此快速操作存在但是无快捷方式
                        ShortcutUtils.createShortCut(this, setBeanData(
                                DatabaseHelper.findIdByName(typeQuick, nameStr)));
                    } else {
                        showMainSharePop(type);
                    }
                }
            }
        }
    }

    /**
     * Builds a record from the stored guide fields. An id of 0 means a new record and leaves the
     * id unset; a non-zero id carries the stored row's id. Any type other than video or contacts
     * gives a bean with only the id filled in.
     */
    private HomePageBean setBeanData(int id) {
        HomePageBean bean = new HomePageBean();
        if (id != 0) {
            bean.setId(id);
        }
        if (type != null && type.equals(LearningType.TYPE_WX_VIDEO)) {
            bean.setType(DBConstant.TYPE_ONE_STEP_WX_VIDEO);
            bean.setName(wxName);
            bean.setNumber(wxAccount);
        } else if (type != null && type.equals(LearningType.TYPE_CONTACTS_SHORTCUT)) {
            bean.setType(DBConstant.TYPE_ONE_STEP_CALL);
            bean.setName(ctName);
            bean.setNumber(ctNumber);
            Bitmap bitmap = getThumbnailFromSystemContactList(ctName, ctNumber);
            // For calls, the contact photo is scaled down and stored as bytes. Both bitmaps are
            // recycled only after the bytes have been taken.
            if (!ObjectUtils.isEmpty(bitmap)) {
                Bitmap bit = ImageFactory.compressScale(bitmap);
                bean.setIcon(ImageFactory.bitmapToBytes(bit));
                bitmap.recycle();
                bit.recycle();
            }
        }
        return bean;
    }

    /**
     * Asks whether to save the finished guide as a quick operation. Both buttons save the
     * don't-remind choice and show the share popup. Confirm also inserts a new record and, for the
     * video type only, creates a launcher shortcut.
     */
    private void addToQuickDialog(final LearningType type) {
        String message = "";
        if (type != null && type.equals(LearningType.TYPE_WX_VIDEO)) {
            message = getString(R.string.add_wx_video_to_quick);
        } else if (type != null && type.equals(LearningType.TYPE_CONTACTS_SHORTCUT)) {
            message = getString(R.string.add_contact_to_quick);
        }
        CustomDialog.BtnClickRemindListener onBtnClickListener = new CustomDialog.BtnClickRemindListener() {
            @Override
            public void onPositiveClick() {
                setRemindPreference(type);
                showMainSharePop(type);

                HomePageBean bean = setBeanData(0);
                DatabaseHelper.addItem(bean);
                if (!type.equals(LearningType.TYPE_CONTACTS_SHORTCUT)) {
                    ShortcutUtils.createShortCut(MainActivity.this, bean);
                }
            }

            @Override
            public void onNegativeClick() {

                setRemindPreference(type);
                showMainSharePop(type);
            }

            @Override
            public void onRemindClick(boolean remind) {
                flagRemind = remind;
            }
        };
        // A title string is passed in, but the title is hidden after show() and the remind
        // checkbox is turned on.
        CustomDialog customDialog = new CustomDialog(this, onBtnClickListener, getString(R.string.confirm),
                getString(R.string.cancel), getString(R.string.title_permission), message);
        customDialog.show();
        customDialog.hideTitle();
        customDialog.showRemind();
    }

    /**
     * 根据用户的姓名和联系方式来取出联系人头像
     */
    private Bitmap getThumbnailFromSystemContactList(String name, String number) {
        // Scans every phone row for one whose display name and number equal the given strings
        // exactly, so a number stored with spaces or dashes won't match one without them. The
        // first match's thumbnail is decoded and scaled to 200 x 200. Returns null when the query
        // fails, nothing matches, the contact has no photo or the file cannot be opened. Both
        // arguments must be non-null.
        Bitmap bitmap = null;
        String thumbnail = "";
        ContentResolver cr = getContentResolver();
        String[] columns = new String[]{
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI
        };

        // Reading this table needs read-contacts permission, which the contacts guide path checks
        // before it starts.
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String contact_id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                if (contact_id == null) {
                    continue;
                }
                // Find Contact Name
                String tmpName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                // Find Phone Number
                String tmpNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                if (tmpName != null && tmpNumber != null) {
                    if (name.equals(tmpName) && number.equals(tmpNumber)) {
                        LogUtils.e("Contact name = " + name + ", number = " + number);
                        // Find Contact thumbnail Uri
                        thumbnail = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
                        break;
                    }
                }
            }
            // The cursor is closed before the photo is read, since only the thumbnail URI string
            // is needed from it.
            cursor.close();

            if (!ObjectUtils.isEmpty(thumbnail)) {
                InputStream inputStream = null;
                try {
                    Uri uri = Uri.parse(thumbnail);
                    inputStream = this.getContentResolver().openInputStream(uri);
                    bitmap = ImageFactory.zoomImg(BitmapFactory.decodeStream(inputStream), 200 ,200);
                } catch (FileNotFoundException e) {
                    LogUtils.e(e.toString());
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            LogUtils.e(e.toString());
                        }
                    }
                }

            }
        }

        return bitmap;
    }

    /**
     * Shows the share popup only when ShareHelper.isShow allows it for this type, but counts the
     * attempt whenever type is non-null. The voice logic runs in every case, and isSharePopShowing
     * tells AudioConfig whether the popup appeared.
     */
    private void showMainSharePop(LearningType type) {
        if (type != null && ShareHelper.isShow(this, type)) {
            popupWindow_share.showAsDropDown(pop_share);
        }
        if (type != null) {
            ShareHelper.saveShareCount(this, type);
        }
        if (popupWindow_share.isShowing()) {
            isSharePopShowing = true;
        } else {
            isSharePopShowing = false;
        }
        showPopAuido();
    }

    /**
     * Stores the checkbox state under the type's name. The two branches cover both values, so the
     * key is always written; type must be non-null.
     */
    private void setRemindPreference(LearningType type) {
        if (flagRemind) {
            Utils.setPreferenceBoolean(this, type.toString(), true);
        } else if (!flagRemind) {
            Utils.setPreferenceBoolean(this, type.toString(), false);
        }
    }

    /**
     * Rebuilt on every learned tap, replacing the previous popup and its input field. It fills the
     * screen, takes focus and resizes for the keyboard. The touch interceptor returns false, so
     * touches reach the content.
     */
    @SuppressLint("WrongConstant")
    private void creatFeedBackPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.share_feedback_window, null);
        popupWindow_share_feedback = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow_share_feedback.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow_share_feedback.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow_share_feedback.setTouchable(true);
        popupWindow_share_feedback.setFocusable(true);
        popupWindow_share_feedback.setAnimationStyle(R.style.showPopupAnimation);
        popupWindow_share_feedback.setBackgroundDrawable(new BitmapDrawable());
        popupWindow_share_feedback.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        iv_close_back = (ImageView) view.findViewById(R.id.iv_close_back);
        et_study = (EditText) view.findViewById(R.id.et_study);
        iv_submit = (ImageView) view.findViewById(R.id.iv_submit);

        iv_close_back.setOnClickListener(this);
        iv_submit.setOnClickListener(this);
    }

    /**
     * Built once from onCreate. The voice, close, practice, learned and share views stay null
     * until this runs; onClick handles all of them afterwards. The popup fills the screen and
     * takes focus.
     */
    private void creatSharePop() {
        pop_share = LayoutInflater.from(this).inflate(R.layout.share_window, null);
        popupWindow_share = new PopupWindow(pop_share, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow_share.setTouchable(true);
        popupWindow_share.setFocusable(true);
        popupWindow_share.setAnimationStyle(R.style.showPopupAnimation);
        popupWindow_share.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        iv_voice = (ImageView) pop_share.findViewById(R.id.iv_voice);
        iv_close = (ImageView) pop_share.findViewById(R.id.iv_close);
        tv_practice = (TextView) pop_share.findViewById(R.id.tv_practice);
        tv_learned = (TextView) pop_share.findViewById(R.id.tv_learned);
        ll_share = (LinearLayout) pop_share.findViewById(R.id.ll_share);

        iv_voice.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        tv_practice.setOnClickListener(this);
        tv_learned.setOnClickListener(this);
        ll_share.setOnClickListener(this);

    }

    /**
     * Resets the speaker icon to its animation and reads the isVoiceOpen preference. When voice is
     * on, the animation starts and the end-of-guide clip plays. When it is off, the icon shows
     * voice_off and playAudio is not called.
     */
    private void showPopAuido() {
        iv_voice.setBackgroundResource(R.drawable.anim_share_voice);
        animationDrawable = (AnimationDrawable) iv_voice.getBackground();
        shareFlagVoice = Utils.getPreferenceBoolean(this, "isVoiceOpen");

        if (shareFlagVoice) {
            if (animationDrawable != null && !animationDrawable.isRunning()) {
                animationDrawable.start();
            }
            playAudio(shareFlagVoice);
        } else {
            iv_voice.setBackgroundResource(R.mipmap.voice_off);
            if (animationDrawable != null && !animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
    }

    /**
     * Hands AudioPlayerHelper the clip that AudioConfig picks from type, isFromWxAlready and
     * isSharePopShowing, along with isPlaying. When the clip completes, the icon returns to
     * voice_off and the flag clears. Each call replaces the popup's dismiss listener, which
     * releases the player when the popup closes.
     */
    private void playAudio(boolean isPlaying) {
        AudioPlayerHelper.getInstance().doAudioLogic(this, isPlaying,
                AudioConfig.getLearnOverAudio(type, isFromWxAlready, isSharePopShowing),
                new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        iv_voice.setBackgroundResource(R.mipmap.voice_off);
                        if (animationDrawable.isRunning()) {
                            animationDrawable.stop();
                        }
                        shareFlagVoice = false;
                    }
                });

        popupWindow_share.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AudioPlayerHelper.getInstance().releaseAudio();
            }
        });
    }


    /**
     * Binds the main-layout views and their click handlers. It must run before any method that
     * reads these fields.
     */
    private void initViews() {
        rl_quick_operation = (RelativeLayout) findViewById(R.id.rl_jump_another);
        rl_settings = (RelativeLayout) findViewById(R.id.rl_settings);
        iv_red_dot = (ImageView) findViewById(R.id.iv_red_dot);

        iv_banner = (ImageView) findViewById(R.id.iv_banner);
        // 主页选择控件
        fl_tablayout = (FrameLayout) findViewById(R.id.fl_tablayout);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        scrollView = (CustomScrollView) findViewById(R.id.scrollView);

        ll_scroll_container = (LinearLayout) findViewById(R.id.ll_scroll_container);
        ivCommit = (ImageView) findViewById(R.id.iv_commit);

        line_tablayout = findViewById(R.id.line_tablayout);

        banner = (Banner) findViewById(R.id.id_banner);
        rl_quick_operation.setOnClickListener(this);
        rl_settings.setOnClickListener(this);
        iv_banner.setOnClickListener(this);

        constraintLayout = (ConstraintLayout) findViewById(R.id.head_title);
    }

    /**
     * 微信+号被点击
     */
    private void onClickMore() {
        // Switches the wx floor to the full list and rebuilds every floor. Clearing the flag lets
        // the still-attached layout listener measure the new floors and add a fresh bottom spacer.
        isWechatExpandMode = true;
        isFloorsLocationObtained = false;
        ll_scroll_container.removeAllViews();
        addGridViews();
    }

    /**
     * 微信-号被点击
     */
    private void onClickLess() {
        // Same rebuild as onClickMore, but with the short wx list.
        isWechatExpandMode = false;
        isFloorsLocationObtained = false;
        ll_scroll_container.removeAllViews();
        addGridViews();
    }

    /**
     * 第一次装机进首页的时候显示一个蒙版，需要先点击默认的gridview中的第一个图标，才能进入版本检测。
     */
    private void showMaskUI() {

        // Runs only while key_main_activity is false, which onCreate sets. The mask shows once per
        // install: its flag is saved before it appears, so leaving the screen early does not bring
        // it back. It highlights the first cell of the first floor using that cell's size and
        // screen position, so it must run after layout. If the grid or its first child is missing,
        // neither the mask nor the checks that follow it run.
        if (!Utils.getPreferenceBoolean(this, "key_main_activity")) {
            // 蒙版已经显示过就直接进入设备提示和版本检测
            if (Utils.getPreferenceBoolean(this, "isHomeMaskDisplayed")) {
                showNeedToBeHWPhoneDialog();
            } else {
                Utils.setPreferenceBoolean(this, "isHomeMaskDisplayed", true);

                if(!floorVgList.isEmpty() && floorVgList.get(0) != null){
                    CustomGridView grid = (CustomGridView) floorVgList.get(0).findViewById(R.id.gridview);
                    if (grid != null) {
                        int resId = 0;

                        Map<String, Object> map = (Map<String, Object>) grid.getItemAtPosition(0);
                        if (map != null) {
                            resId = (int) map.get("image");
                        }

                        View firstItem = grid.getChildAt(0);
                        int[] fistItemLocation = new int[2];
                        if (firstItem != null) {
                            firstItem.getLocationOnScreen(fistItemLocation);

                            HomeMaskInfo info = new HomeMaskInfo(firstItem.getWidth(), firstItem.getHeight(), fistItemLocation[0], fistItemLocation[1]);
                            // The builder supplies the mask's target icon, audio clip,
                            // description, acknowledge image and hand image. Closing the mask
                            // leads on to the device notice and the version check.
                            pageView = new SelfHomeMaskPage(this, info)
                                    .new Builder()
                                    .setDest(resId)
                                    .setAudioRes("welcome.aac")
                                    .setDesc(R.drawable.click_on_the)
                                    .setKnow(R.mipmap.ic_new_know)
                                    .setHand(R.drawable.hand)
                                    .build()
                                    .create();
                            pageView.show();

                            ((SelfHomeMaskPage) pageView).setListener(new SelfHomeMaskPage.OnPageDissListener() {
                                @Override
                                public void onPageDiss() {
                                    showNeedToBeHWPhoneDialog();
                                }
                            });
                        }
                    }
                }

            }

        }
    }

    /**
     * Checks for a newer version. A new one shows the red dot on the settings entry; otherwise the
     * dot is hidden and AudioPlayerHelper is asked whether the audio needs updating.
     */
    private void checkVersion() {
        VersionUpdateUtil.checkNewVersion(this, true ,false,new OnVersionCallBack() {
            @Override
            public void onVersion(boolean hasNewVersion, VersionInfo info) {
                //有更新则显示小红点
                if (hasNewVersion) {
                    iv_red_dot.setVisibility(View.VISIBLE);
                } else {
                    iv_red_dot.setVisibility(View.INVISIBLE);
                    AudioPlayerHelper.isNeedUpdateAudioAll(MainActivity.this);
                }
            }
        });
    }


    /**
     * 监听EditText的输入,同时控制提交按钮的状态
     */
    private void getTextListen() {

        // Adds a watcher to the current input field. creatFeedBackPop makes a new field before
        // each call, so each field gets one watcher. Non-empty text shows the submit icon as
        // pressed and makes it clickable.
        et_study.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() != 0) {
                    iv_submit.setPressed(true);
                    iv_submit.setClickable(true);
                } else {
                    iv_submit.setPressed(false);
                    iv_submit.setClickable(false);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * One click handler serves the main layout and both popups, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_jump_another:
                // Opening the quick-operation home also finishes this activity, after the click
                // event is recorded.
                startActivity(new Intent(this, QuickOperationMainActivity.class));
                overridePendingTransition(R.anim.aty_enter, R.anim.aty_exit);

                BuryePointUtils.addGeneralBury(
                        MainActivity.this,
                        LearningType.WIZARD_MAIN,
                        Page.WIZARD_MAIN,
                        ActionType.MAIN_QUICK_MAIN);
                finish();
                break;
            case R.id.rl_settings:
                BuryePointUtils.addGeneralBury(
                        MainActivity.this,
                        LearningType.WIZARD_MAIN,
                        Page.WIZARD_MAIN,
                        ActionType.MAIN_SETTINGS);
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            // The placeholder banner image only records a click.
            case R.id.iv_banner:
                BuryePointUtils.addGeneralBury(
                        MainActivity.this,
                        LearningType.WIZARD_MAIN,
                        Page.WIZARD_MAIN,
                        ActionType.MAIN_BANNER);
                break;

            case R.id.iv_commit:
                if (NetworkUtils.isConnected()) {
                    BuryePointUtils.addGeneralBury(
                            MainActivity.this,
                            LearningType.WIZARD_MAIN,
                            Page.WIZARD_MAIN,
                            ActionType.SETTINGS_FEEDBACK);
                    String uuid = Utils.getSavedUUID();

                    Intent intent = new Intent(this, WebActivity.class);
                    // Opens the floatingUrl preference with the saved uuid and the app version
                    // appended as a query. Without a connection, the network dialog shows instead.
                    intent.putExtra("web_view_url", Utils.getFloatingUrl(this, "floatingUrl") + "?uuid=" + uuid + "&v=" + PackageUtils.getVersionName(this));
                    intent.putExtra("web_view_javascript", true);
                    startActivity(intent);
                } else {
                    DialogHelper.showNeedNetworkConnectCustomDilaog(this);
                }

                break;

            case R.id.iv_voice:
                callback = BuryPointCallbackUtil.getInstance().getCallBack();
                if (callback != null) {
                    callback.onBuryAudio();
                }

                // Toggles the voice. Turning it off stops the animation and shows voice_off;
                // turning it on installs and starts a fresh animation. playAudio then receives the
                // new state.
                if (shareFlagVoice) {
                    iv_voice.setBackgroundResource(R.mipmap.voice_off);

                    if (animationDrawable.isRunning()) {
                        animationDrawable.stop();
                    }

                    shareFlagVoice = false;

                } else {
                    iv_voice.setBackgroundResource(R.drawable.anim_share_voice);
                    animationDrawable = (AnimationDrawable) iv_voice.getBackground();
                    animationDrawable.start();

                    shareFlagVoice = true;
                }
                playAudio(shareFlagVoice);
                break;

            case R.id.iv_close:
                callback = BuryPointCallbackUtil.getInstance().getCallBack();
                if (callback != null) {
                    callback.onBuryShareClose();
                }
                popupWindow_share.dismiss();
                break;

            case R.id.ll_share:
                // 先关闭本窗口
                popupWindow_share.dismiss();

                // 再分享
                WeiXinShareUtil.shareAppToWX(this);
                break;

            case R.id.tv_practice:
                callback = BuryPointCallbackUtil.getInstance().getCallBack();
                if (callback != null) {
                    callback.onBuryShareAgain();
                }
                // The popup closes first; restartGuide then replays the guide named by the stored
                // type.
                popupWindow_share.dismiss();

                // 再次执行上次完成的指导
                restartGuide();
                break;

            case R.id.tv_learned:
                callback = BuryPointCallbackUtil.getInstance().getCallBack();
                if (callback != null) {
                    callback.onBuryShareLearned();
                }

                // 没有点击隐藏逻辑，这里先隐藏popwindow
                popupWindow_share.dismiss();

                // A fresh feedback popup and watcher are made each time, then shown at the bottom
                // of the screen.
                creatFeedBackPop();
                getTextListen();

                popupWindow_share_feedback.showAtLocation(tv_learned, Gravity.BOTTOM, 0, 0);

                // The keyboard toggle is posted to the handler's queue instead of running inline,
                // so it runs after the popup has been shown.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 0);
                // Records the share time for the current guide type.
                ShareHelper.saveShareTime(this, type);
                break;

            case R.id.iv_close_back:
                popupWindow_share_feedback.dismiss();
                break;

            case R.id.iv_submit:
                // Empty text gets a toast asking for input; any other text is uploaded.
                String study = et_study.getText().toString();

                if (study.length() != 0) {
                    uploadComment(study);
                } else {
                    ToastUtils.showShort(getString(R.string.comment_needed));
                }
                break;

            default:
                break;
        }
    }


    /**
     * 再来一次的逻辑
     */
    private void restartGuide() {
        // Replays the guide from the last onNewIntent, using the same type-to-package mapping as
        // banner scenes. A null type or any other type does nothing.
        if (type != null) {
            switch (type) {
                case TYPE_WX_ADD_FRIEND:
                    onclickGuide(LearningType.TYPE_WX_ADD_FRIEND, "com.tencent.mm",
                            getString(R.string.msg_wechat_not_installed));
                    break;
                case TYPE_WX_FRIENDS_CIRCLE:
                    onclickGuide(LearningType.TYPE_WX_FRIENDS_CIRCLE, "com.tencent.mm",
                            getString(R.string.msg_wechat_not_installed));
                    break;
                case TYPE_WX_RED_PACKET:
                    onclickGuide(LearningType.TYPE_WX_RED_PACKET, "com.tencent.mm",
                            getString(R.string.msg_wechat_not_installed));
                    break;
                case TYPE_WX_SCAN_PAY:
                    onclickGuide(LearningType.TYPE_WX_SCAN_PAY, "com.tencent.mm",
                            getString(R.string.msg_wechat_not_installed));
                    break;
                case TYPE_WX_SEND_PIC:
                    onclickGuide(LearningType.TYPE_WX_SEND_PIC, "com.tencent.mm",
                            getString(R.string.msg_wechat_not_installed));
                    break;
                case TYPE_WX_SEND_VOICE:
                    onclickGuide(LearningType.TYPE_WX_SEND_VOICE, "com.tencent.mm",
                            getString(R.string.msg_wechat_not_installed));
                    break;
                case TYPE_WX_VIDEO:
                    onclickGuide(LearningType.TYPE_WX_VIDEO, "com.tencent.mm",
                            getString(R.string.msg_wechat_not_installed));
                    break;
                case TYPE_DIDI_EXPRESS:
                    onclickGuide(LearningType.TYPE_DIDI_EXPRESS, "com.sdu.didi.psnger",
                            getString(R.string.msg_didi_not_installed));
                    break;
                case TYPE_DIDI_TAXI:
                    onclickGuide(LearningType.TYPE_DIDI_TAXI, "com.sdu.didi.psnger",
                            getString(R.string.msg_didi_not_installed));
                    break;
                case TYPE_CONTACTS_SHORTCUT:
                    if (checkPermission("android.permission.READ_CONTACTS", REQUEST_READ_CONTACTS_PERMISSION)) {
                        startGuide(LearningType.TYPE_CONTACTS_SHORTCUT, "com.android.contacts");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 上传用户输入的反馈信息
     * @param input 用户输入的反馈信息字符串
     */
    private void uploadComment(String input) {
        // Posts the text and the saved uuid, serialised by CommentInfo.toString, as a JSON body.
        // On success both popups close and the field is cleared. On failure the text is kept so
        // the user can submit it again.
        String strUUID = Utils.getSavedUUID();
        CommentInfo info = new CommentInfo(input, strUUID);
        LogUtils.e("info==" + info.toString());

        RequestManager.getInstance().requestPostByJsonAsyn(Constant.URL_SUGGEST, info.toString(), new ReqCallBack<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                ToastUtils.showLong(getString(R.string.submit_success));
                popupWindow_share.dismiss();
                popupWindow_share_feedback.dismiss();
                et_study.setText("");
            }

            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtils.showLong(getString(R.string.submit_failed_and_retry));
            }
        });
    }

    /**
     * Fetches the server display config for this app version. A reply that is not valid JSON skips
     * the update and goes straight to the mask. A valid reply is saved through
     * Utils.setWindowShow, the floors are rebuilt from it, and the feedback button and banner are
     * set up. A failed request also goes to the mask, using the locally built floors.
     */
    private void setWindowShow() {
        RequestManager.getInstance().requestGet(Constant.URL_FEEDBACK_WINDOW + "?v=" + PackageUtils.getVersionName(this), new ReqCallBack<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                LogUtils.e("onReqSuccess");
                boolean isValid = NetworkUtils.isJSONValid(result.toString());
                if (!isValid) {
                    showMaskUI();
                } else {

                    try {
                        Gson gson = new Gson();
                        JSONObject object = new JSONObject(result.toString());

                        HomePageShowInfo info = gson.fromJson(object.toString(), HomePageShowInfo.class);
                        if (info != null) {
                            Utils.setWindowShow(MainActivity.this, info);
                        }

                        updateSceneByServerData();
                        startCommitAnim();
                        if(info != null){
                            initBanner(info.getBanner_msg());
                        }
                    } catch (JSONException e) {
                        // A parse failure is only logged, so in that case neither the rebuild nor
                        // the mask happens.
                        LogUtils.e(e.toString());
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.e("onReqFailed");
                showMaskUI();
            }
        });
    }

    /**
     * Clears the container, including the bottom spacer and end marker, then rebuilds it. The
     * listener's first flag limits showMaskUI to one call, because the layout listener runs on
     * every layout.
     */
    private void updateSceneByServerData() {
        ll_scroll_container.removeAllViews();
        LogUtils.e("ServerData.updateSceneDataAndShow");
        updateSceneDataAndShow(new ShowMaskListener() {
            boolean first ;
            @Override
            public void show() {
                if (!first) {
                    first = true;
                    showMaskUI();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points AudioPlayerHelper's dialogs at this activity on each resume.
        AudioPlayerHelper.refreshDialogContext(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Audio stops whenever the screen is left, and an open mask is dismissed. The mask's flag
        // is already saved, so it will not be shown again.
        AudioPlayerHelper.getInstance().releaseAudio();

        if (pageView != null && !pageView.isDismiss()){
            pageView.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Audio is released, and both popups are dismissed and dropped, before super.onDestroy;
        // the report helper is torn down as well.
        AudioPlayerHelper.getInstance().releaseAudio();

        if (popupWindow_share != null) {
            popupWindow_share.dismiss();
            popupWindow_share = null;
        }

        if (popupWindow_share_feedback != null) {
            popupWindow_share_feedback.dismiss();
            popupWindow_share_feedback = null;
        }
        DataBuryingReportHelper.getInstance(this).destroyHelper();
        super.onDestroy();
    }

    /**
     * Devices that pass DeviceUtils.isDeviceMadeByHW go straight to the version check. Other
     * devices see a notice first when no lastUseTime is stored or at least 24 x 60 = 1440 minutes
     * have passed. Confirming the notice runs the check, and the cancel button is hidden.
     */
    private void showNeedToBeHWPhoneDialog() {
        if (DeviceUtils.isDeviceMadeByHW()) {
            //升级;
            checkVersion();
        } else {
            //添加对于每天里第一次使用助手进行Dialog提示;
            long lastTimeM = Utils.getPreferenceLong(this,"lastUseTime");
            long currentTimeM = System.currentTimeMillis();
            // Minutes since the stored time: for example, 90,000,000 ms / 60,000 = 1500, which is
            // at least 1440, so the notice shows; 1000 minutes would skip it.
            int intervalMinutes = (int) ((currentTimeM-lastTimeM)/(1000*60));
            //间隔时间;
            if(lastTimeM == 0L || intervalMinutes >= 24*60){
                CustomDialog.BtnClickListener onBtnClickListener = new CustomDialog.BtnClickListener() {
                    @Override
                    public void onPositiveClick() {
                        checkVersion();
                    }
                    @Override
                    public void onNegativeClick() {
                    }
                };
                String dialog_msg = this.getResources().getString(R.string.only_support_hw_dev);
                CustomDialog customDialog = new CustomDialog(this, onBtnClickListener,
                        this.getResources().getString(R.string.notice_known),
                        this.getResources().getString(R.string.cancel),
                        this.getResources().getString(R.string.tips), dialog_msg,false);
                customDialog.show();
                customDialog.hideNegativeButton();
            }else{
                checkVersion();
            }
            // lastUseTime is updated on every call, so the gap is measured from the previous call,
            // not from the last time the notice appeared.
            Utils.setPreferenceLong(this,"lastUseTime",currentTimeM);
        }
    }

    /**
     * Callback run from the scroll container's global-layout listener after floor positions have
     * been measured; it may be called many times.
     */
    public interface ShowMaskListener {
        void show();
    }
}
