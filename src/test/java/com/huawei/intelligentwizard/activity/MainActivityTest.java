/*
 * Tests MainActivity against a test server whose responses come from files under
 * TestSupport.serverData(). homePage.json supplies the switches, the floating-ball URL and the
 * banners, and mark.jsonl records the reports the app sends. Each test writes that config, builds
 * the activity, waits for async results with TestSupport.waitFor, then reads tabs, floor grids and
 * overlay windows through small helpers. The selectList preference decides which icons a collapsed
 * floor shows, and tearDown deletes homePage.json so one test's config does not reach another.
 */
package com.huawei.intelligentwizard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.TestSupport;
import com.huawei.intelligentwizard.helper.DataBuryingReportHelper;
import com.huawei.intelligentwizard.quickoperation.activity.QuickOperationMainActivity;
import com.huawei.intelligentwizard.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 首页：所选课程的标签和楼层（更多/收起）、服务器下发的开关和轮播图、首次使用的遮罩、设置和切换快捷首页
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Server path for banner images: test_banner.png is written to serverData()/views and
     * requested through this path.
     */
    private static final String VIEWS = "/survey/web/intelligent_wizard/intelligent_wizard_universal/views/";

    private Context app;

    @Before
    public void setUp() {
        app = Utils.getApp();
        TestSupport.mediaInfo();
        // 选课时选了视频通话（0）和发红包（1）
        Utils.setPreferenceString(app, "selectList", "1,1,0,0,0,0,0,");
        // 测试之间进程不重启：先销毁前面测试留下的上报助手，它可能还在等前一个测试没有处理的回答
        DataBuryingReportHelper.getInstance(app).destroyHelper();
    }

    /**
     * 不把本类的首页配置留给别的测试
     */
    @After
    public void tearDown() {
        new File(TestSupport.serverData(), "homePage.json").delete();
    }

    /**
     * 服务器开关：滴滴下线、发红包下线、显示悬浮球和轮播图；点击轮播图和悬浮球打开对应网页
     */
    @Test
    public void serverSwitchesAndBanner() throws Exception {
        // Base URL of the test server, read from a system property; every URL the activity must
        // open is built from it.
        String server = System.getProperty("wizard.server");
        File views = new File(TestSupport.serverData(), "views");
        views.mkdirs();
        // Any decodable image works here, since the check below only needs a non-null drawable.
        try (java.io.InputStream logo = app.getResources().openRawResource(R.mipmap.logo)) {
            Files.write(new File(views, "test_banner.png").toPath(), logo.readAllBytes());
        }
        // dd_all and wx_red set to true drop the taxi tab and the red-packet icon;
        // floatingBall_is_off set to false shows the ball.
        writeHomePage("{\"floatingUrl\":\"" + server + "/test/ball\",\"floatingBall_is_off\":false,"
                + "\"scene_is_off\":{\"dd_all\":true,\"wx_red\":true},"
                + "\"banner_msg\":[{\"type\":\"h5\",\"url\":\"" + server + "/test/activity\",\"picUrl\":\""
                + server + VIEWS + "test_banner.png\"}]}");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View banner = main.findViewById(R.id.id_banner);
        final ImageView bannerImage = (ImageView) ((ViewGroup) banner).getChildAt(0);
        // The banner image loads over the network, so the test waits for it before checking
        // visibility.
        TestSupport.waitFor(() -> bannerImage.getDrawable() != null);

        // iv_banner is the static banner, hidden once a server banner is shown.
        assertEquals(View.GONE, main.findViewById(R.id.iv_banner).getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(listOf("微信", "亮点特性"), tabs(main));
        // 已选的发红包下线，收起时只剩视频通话和展开按钮
        assertEquals(listOf(R.drawable.list_video, R.drawable.list_more), icons(floor(main, 0)));

        // 开关到达后场景列表重建过：点一次标签只上报一次（设置按钮的上报排在其后，到达时前面的都已发出）
        int navigations = reports("MAIN_NAVIGATION_CONTACTS");
        // Counts are taken before acting because mark.jsonl keeps lines from earlier tests.
        int settings = reports("MAIN_SETTINGS");
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        main.findViewById(R.id.rl_settings).performClick();
        // Waiting on the settings report, which is sent after the tab report, means the tab report
        // has arrived too.
        TestSupport.waitFor(() -> reports("MAIN_SETTINGS") == settings + 1);
        assertEquals(navigations + 1, reports("MAIN_NAVIGATION_CONTACTS"));

        // Every page the activity opens gets the saved uuid and the app version appended as query
        // parameters.
        String query = "?uuid=" + Utils.getSavedUUID() + "&v=1.0.2.101";
        banner.performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server + "/test/activity" + query, page.getStringExtra("web_view_url"));
        Activity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        WebView webView = web.findViewById(R.id.web_view);
        assertEquals(server + "/test/activity" + query, shadowOf(webView).getLastLoadedUrl());
        // Server pages load with JavaScript on, unlike the bundled protocol page.
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        View ball = main.findViewById(R.id.iv_commit);
        assertEquals(View.VISIBLE, ball.getVisibility());
        ball.performClick();
        page = shadowOf(main).getNextStartedActivity();
        assertEquals(server + "/test/ball" + query, page.getStringExtra("web_view_url"));

        // 服务器把悬浮球和亮点特性下线、滴滴重新上线
        writeHomePage("{\"floatingBall_is_off\":true,\"scene_is_off\":{\"ld_all\":true}}");
        // Waits for the floatingBall window flag to turn true, used here as the sign that the new
        // switches were applied.
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> Utils.getWindowShow(app, "floatingBall"));
        // With only ld_all switched off, the taxi tab comes back and the highlights tab goes.
        assertEquals(listOf("微信", "滴滴出行"), tabs(again));
        assertEquals(View.GONE, again.findViewById(R.id.iv_commit).getVisibility());
    }

    /**
     * 微信楼层按所选课程收起，点“更多”展开全部、点“收起”恢复；离线时不请求开关，悬浮球不显示
     */
    @Test
    public void floorsMoreAndLessOffline() {
        // With no network, no switches are fetched, so the floors follow selectList alone.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Flags 3 and 6 are set: the collapsed first floor shows the items at expanded positions 3
        // (pay) and 6 (add), then the more button.
        Utils.setPreferenceString(app, "selectList", "0,0,0,1,0,0,1,");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(listOf("微信", "滴滴出行", "亮点特性"), tabs(main));
        assertEquals(listOf(R.drawable.list_pay, R.drawable.list_add, R.drawable.list_more), icons(floor(main, 0)));
        // The second floor is expected to show both of its icons with no more button.
        assertEquals(listOf(R.drawable.list_taxi, R.drawable.list_express), icons(floor(main, 1)));

        // The last cell is the more button; clicking it expands to all seven items plus the less
        // button.
        clickLast(floor(main, 0));
        assertEquals(listOf(R.drawable.list_video, R.drawable.list_red, R.drawable.list_friend, R.drawable.list_pay,
                R.drawable.list_picture, R.drawable.list_voice, R.drawable.list_add, R.drawable.list_less),
                icons(floor(main, 0)));
        // Now the last cell is the less button, which restores the collapsed list.
        clickLast(floor(main, 0));
        assertEquals(listOf(R.drawable.list_pay, R.drawable.list_add, R.drawable.list_more), icons(floor(main, 0)));

        assertEquals(View.GONE, main.findViewById(R.id.iv_commit).getVisibility());
        // The mask is not recorded as shown in the offline run.
        assertFalse(Utils.getPreferenceBoolean(app, "isHomeMaskDisplayed"));
    }

    /**
     * 首次使用：遮罩指向第一个图标，点“我知道了”后非华为手机提示只支持华为；以后不再显示遮罩
     */
    @Test
    public void firstUseMask() throws Exception {
        // Only the ball switch is sent, so no tab or icon is turned off for the mask checks.
        writeHomePage("{\"floatingBall_is_off\":true}");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowWindowManagerImpl windows = Shadow.extract(main.getWindowManager());
        // The activity sets isHomeMaskDisplayed when it shows the mask, so waiting on it means the
        // mask windows are in place.
        TestSupport.waitFor(() -> Utils.getPreferenceBoolean(app, "isHomeMaskDisplayed"));
        List<View> mask = maskViews(windows);
        // The mask is made of five overlay windows, kept in the order they were added.
        assertEquals(5, mask.size());
        // 第二个是盖在第一个图标（视频通话）上的“去此处”，水平居中对齐该格子
        View dest = mask.get(1);
        assertEquals(R.drawable.list_video, shadowOf(dest.getBackground()).getCreatedFromResId());
        View cell = floor(main, 0).getChildAt(0);
        int[] at = new int[2];
        cell.getLocationOnScreen(at);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) dest.getLayoutParams();
        // Centers are compared with a 1-pixel tolerance to absorb the integer division of the
        // widths.
        assertEquals(at[0] + cell.getWidth() / 2, params.x + params.width / 2, 1);

        // 最后加入的是“我知道了”
        mask.get(mask.size() - 1).performClick();
        // The click must remove every mask window.
        assertTrue(maskViews(windows).isEmpty());
        // The test device is not that brand, so the brand-only notice appears after the mask is
        // dismissed.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertEquals("亲情向导目前只支持华为手机，其他手机暂时无法使用。", message.getText().toString());

        // 再次进入：开关到达后不再显示遮罩，当天也不再提示
        final long lastUse = System.currentTimeMillis() - 60000;
        // lastUseTime is set one minute earlier so this launch counts as a repeat use; the
        // activity overwrites it, which the wait below detects.
        Utils.setPreferenceLong(app, "lastUseTime", lastUse);
        int dialogs = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The change of lastUseTime marks that the activity has finished its startup checks.
        TestSupport.waitFor(() -> Utils.getPreferenceLong(app, "lastUseTime") != lastUse);
        assertTrue(maskViews(windows).isEmpty());
        // An unchanged dialog count means the brand notice was not shown again.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    /**
     * 设置入口，以及切换到快捷首页再切回：记住上次使用的首页
     */
    @Test
    public void settingsAndSwitchHome() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_settings).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.rl_jump_another).performClick();
        Intent quick = shadowOf(main).getNextStartedActivity();
        assertEquals(QuickOperationMainActivity.class.getName(), quick.getComponent().getClassName());
        // Switching starts the other home and finishes this one.
        assertTrue(main.isFinishing());

        Activity quickHome = Robolectric.buildActivity(QuickOperationMainActivity.class, quick).setup().get();
        // The quick home records itself as the last used home on creation; returning to
        // MainActivity clears the flag, as checked at the end.
        assertTrue(Utils.getPreferenceBoolean(app, "key_main_activity"));
        quickHome.findViewById(R.id.rl_jump_another).performClick();
        Intent back = shadowOf(quickHome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, back).setup();
        assertFalse(Utils.getPreferenceBoolean(app, "key_main_activity"));
    }

    /**
     * 悬浮在页面之上的遮罩窗口（页面自身的窗口除外）
     */
    private static List<View> maskViews(ShadowWindowManagerImpl windows) {
        List<View> views = new ArrayList<>(windows.getViews());
        // Activity windows have a DecorView root; dropping them by simple class name leaves only
        // windows added directly through WindowManager.
        views.removeIf(view -> view.getClass().getSimpleName().equals("DecorView"));
        return views;
    }

    /**
     * 服务器收到的某个动作的上报条数
     */
    private static int reports(String action) {
        File mark = new File(TestSupport.serverData(), "mark.jsonl");
        try {
            // Counts lines containing the exact action field; returns 0 before the server has
            // written any report.
            return mark.isFile() ? (int) Files.readAllLines(mark.toPath(), StandardCharsets.UTF_8).stream()
                    .filter(line -> line.contains("\"action\":\"" + action + "\"")).count() : 0;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Overwrites homePage.json, which supplies the switches read by the next MainActivity launch.
     */
    private void writeHomePage(String json) throws Exception {
        Files.write(new File(TestSupport.serverData(), "homePage.json").toPath(),
                json.getBytes(StandardCharsets.UTF_8));
    }

    private static List<String> tabs(Activity main) {
        TabLayout tabLayout = main.findViewById(R.id.tabLayout);
        List<String> texts = new ArrayList<>();
        // Iterates until getTabAt returns null, just past the last tab.
        for (int i = 0; tabLayout.getTabAt(i) != null; i++) {
            texts.add(tabLayout.getTabAt(i).getText().toString());
        }
        return texts;
    }

    /**
     * 第 index 个楼层的图标格子
     */
    private static GridView floor(Activity main, int index) {
        ViewGroup container = main.findViewById(R.id.ll_scroll_container);
        View floor = container.getChildAt(index);
        GridView grid = floor.findViewById(R.id.gridview);
        assertNotNull(grid);
        return grid;
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> icons(GridView grid) {
        List<Integer> icons = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Each adapter item is a map whose image entry holds the icon's drawable resource id.
            icons.add((Integer) ((Map<String, Object>) grid.getItemAtPosition(i)).get("image"));
        }
        return icons;
    }

    private static void clickLast(GridView grid) {
        int last = grid.getCount() - 1;
        // Fires the grid's item-click handling for the last cell, which is the more or less toggle
        // in these tests.
        grid.performItemClick(grid.getChildAt(last), last, last);
    }

    private static List<Object> listOf(Object... items) {
        // Arrays.asList lets expected lists equal the ArrayList results under List.equals.
        return Arrays.asList(items);
    }
}
