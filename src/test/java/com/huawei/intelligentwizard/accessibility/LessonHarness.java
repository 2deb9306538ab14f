/*
 * Drives a guided-lesson test along the user's real path. The constructor switches this app's
 * accessibility service on in secure settings and creates the service and MainActivity. The start
 * methods then perform the user's action while Robolectric binds real services. The node, screen,
 * window, click and send helpers give the service a fake node tree and accessibility events, then
 * drain the main looper. The read helpers reach into singletons by reflection: the
 * InteractionWindowService page, the AudioPlayerHelper player, and the views held by the shadow
 * window manager. State lives in these singletons and in the application's started-activity queue,
 * which is why each test builds a new harness.
 */
package com.huawei.intelligentwizard.accessibility;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.GridView;

import com.huawei.intelligentwizard.TestSupport;
import com.huawei.intelligentwizard.activity.MainActivity;
import com.huawei.intelligentwizard.constant.Constant;
import com.huawei.intelligentwizard.helper.AudioPlayerHelper;
import com.huawei.intelligentwizard.helper.DataBuryingReportHelper;
import com.huawei.intelligentwizard.service.InteractionWindowService;
import com.huawei.intelligentwizard.utils.ParamUtil;
import com.huawei.intelligentwizard.utils.ScreenUtils;
import com.huawei.intelligentwizard.view.IPageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 引导课程测试的共用宿主：按用户的真实路径开始一节课，并扮演被引导的应用（微信、滴滴、联系人……）.<br>
 * 1. 构造时：用户已在系统设置中开启本应用的辅助功能服务，系统创建了 WizardAccessibilityService，首页 MainActivity 已打开；<br>
 * 2. {@link #start(int)} 点击首页宫格中的课程图标，BaseActivity 绑定真实的 InteractionWindowService（onBind 设置学习类型）；<br>
 * 3. {@link #node}、{@link #screen}、{@link #window}、{@link #click}、{@link #send} 构造对方应用的界面节点树并把辅助功能事件交给服务；<br>
 * 4. {@link #shownPage()}、{@link #overlays()}、{@link #listen()} 读出当前显示的蒙层页面和悬浮窗个数，点语音按钮听本步讲解；<br>
 * 5. {@link #backHome()} 取出服务启动的首页 Intent 并交给 MainActivity.onNewIntent.<br>
 * 使用它的测试类需要加 {@code @Config(shadows = {LessonHarness.ShadowNode.class, LessonHarness.RealSleep.class})}：
 * 让节点树支持按文字、按 id 查找，并让后台线程的 sleep 不推进测试时钟.
 */
public class LessonHarness {

    /**
     * 首页
     */
    public final ActivityController<MainActivity> home;

    /**
     * 系统创建的辅助功能服务
     */
    public final WizardAccessibilityService service;

    /**
     * This is Robolectric's application. Settings, the package manager and the started-activity
     * queue are all reached through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    public LessonHarness() {
        // TestSupport.mediaInfo() runs before anything else is created.
        TestSupport.mediaInfo();
        // 前一个测试留下的上报线程在等已丢失的服务器回答，它的 sleep 会推进测试时钟：先停掉
        DataBuryingReportHelper.getInstance(app).destroyHelper();
        // Both settings are written before the service and the activity exist, so any check during
        // their creation finds this app's service enabled.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                Constant.ACCESSIBILITY_COMPONENT_NAME);
        // setupService takes the service through its creation lifecycle, as the system does after
        // the user enables it.
        service = Robolectric.setupService(WizardAccessibilityService.class);
        home = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * 安装被引导的应用（带桌面启动入口）
     */
    public LessonHarness install(String packageName) {
        // This registers a fake activity named <package>.Launcher with a MAIN/LAUNCHER intent
        // filter, so a launch-intent lookup for the package resolves to it.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Launcher");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        return this;
    }

    /**
     * 该课程的语音已下载到音乐目录：prefix_1.aac ... prefix_count.aac
     */
    public LessonHarness downloaded(String prefix, int count) throws IOException {
        // Only empty files are created. For example, the prefix wx_add_frend with count 12 gives
        // wx_add_frend_1.aac through wx_add_frend_12.aac. listen() and heard() return those names.
        // mkdirs ignores a directory that already exists.
        File dir = new File(AudioPlayerHelper.MUSICDIR);
        dir.mkdirs();
        for (int i = 1; i <= count; i++) {
            new File(dir, prefix + "_" + i + AudioPlayerHelper.AUDIO_POSTFIX).createNewFile();
        }
        return this;
    }

    /**
     * 点击首页宫格中图标为 cellImage 的课程：绑定真实的悬浮窗服务，返回随后启动的被引导应用的 Intent
     */
    public Intent start(int cellImage) {
        // This searches the activity's decor view tree. The assertion fails the test when no grid
        // holds an item whose image equals cellImage.
        GridView grid = findGrid(home.get().getWindow().getDecorView(), cellImage);
        assertNotNull("首页没有该课程的图标", grid);
        int i = 0;
        // Positions are scanned from 0 upward until the item's "image" value equals cellImage.
        // findGrid has already proved such an item exists in this grid.
        while (!Integer.valueOf(cellImage).equals(((Map<?, ?>) grid.getItemAtPosition(i)).get("image"))) {
            i++;
        }
        // The position is copied into a final local so the lambda can capture it.
        int position = i;
        return startAfter(() -> grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position)));
    }

    /**
     * 用户点其他界面上开始课程的控件（如快速操作添加页的“从微信通讯录添加”）：绑定真实的悬浮窗服务，返回随后启动的被引导应用的 Intent
     */
    public Intent startBy(View view) {
        return startAfter(view::performClick);
    }

    /**
     * 用户的其他操作开始了课程（如在系统权限对话框中点了允许）：同 {@link #startBy(View)}
     */
    public Intent startAfter(Runnable userAction) {
        // While this property is set, Robolectric binds the real InteractionWindowService. It is
        // cleared in finally, so later tests bind normally even if the action throws.
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            userAction.run();
            // idle(0) runs the bind and activity-start messages while the property is still set.
            TestSupport.idle(0);
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
        // This pops the oldest unread started activity. The result is null when nothing was
        // started.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Depth-first search that returns the first GridView with a Map item whose "image" equals
     * cellImage. A GridView with no match returns null without searching further inside it, and
     * any other non-group view also returns null.
     */
    private static GridView findGrid(View view, int cellImage) {
        if (view instanceof GridView) {
            GridView grid = (GridView) view;
            for (int i = 0; i < grid.getCount(); i++) {
                Object item = grid.getItemAtPosition(i);
                if (item instanceof Map && Integer.valueOf(cellImage).equals(((Map<?, ?>) item).get("image"))) {
                    return grid;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView grid = findGrid(((ViewGroup) view).getChildAt(i), cellImage);
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    /**
     * 对方应用界面上的一个节点（类名、文字），默认可见、位于屏幕上方
     */
    public static Node node(String className, String text) {
        return new Node(className, text);
    }

    /**
     * 对方应用切换到新界面：设置活动窗口的根节点，并发出 TYPE_WINDOW_STATE_CHANGED 事件
     */
    public void screen(Node root, String packageName, String className, String... text) {
        // The root is replaced before the event is sent, so the service sees the new tree when it
        // handles the state change.
        window(root);
        send(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, packageName, className, null, text);
    }

    /**
     * 对方应用的活动窗口内容变为 root（同一界面内切换标签等，不发事件）
     */
    public void window(Node root) {
        // This only changes what the shadow service returns as the active window's root. Nothing
        // reaches the service until a later send or click.
        ShadowAccessibilityService shadow = Shadow.extract(service);
        shadow.setRootInActiveWindow(root.info);
    }

    /**
     * 用户在对方应用中点击了一个控件：发出 TYPE_VIEW_CLICKED 事件
     */
    public void click(String packageName, String className, String... text) {
        send(AccessibilityEvent.TYPE_VIEW_CLICKED, packageName, className, null, text);
    }

    /**
     * 发出任意辅助功能事件，并让主线程处理到期的消息
     */
    public void send(int type, String packageName, String className, String desc, String... text) {
        // Each text string becomes one entry of the event's text list, and desc may be null.
        AccessibilityEvent event = new AccessibilityEvent(type);
        event.setPackageName(packageName);
        event.setClassName(className);
        event.setContentDescription(desc);
        for (String t : text) {
            event.getText().add(t);
        }
        // The service is called directly on the test thread. idle(0) then runs the main-looper
        // messages due now, so pages posted in response are visible to the caller's next
        // assertion.
        service.onAccessibilityEvent(event);
        TestSupport.idle(0);
    }

    /**
     * 用户点击了对方应用中的控件 source：发出带事件源节点的 TYPE_VIEW_CLICKED 事件
     */
    public void click(Node source, String packageName, String className, String... text) {
        // Unlike the other click method, this one sets no content description. The source node is
        // attached through the shadow record, so the service's getSource() returns source.info.
        AccessibilityEvent event = new AccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
        event.setPackageName(packageName);
        event.setClassName(className);
        event.getText().addAll(Arrays.asList(text));
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(source.info);
        service.onAccessibilityEvent(event);
        TestSupport.idle(0);
    }

    /**
     * 当前显示在悬浮窗中的引导页面；没有显示时返回 null
     */
    public IPageView shownPage() {
        // This reads the service singleton's private pageView field. A page counts as shown only
        // if it exists, is not dismissed, and at least one guide overlay is attached. A page
        // object left behind after its windows were removed therefore yields null.
        IPageView page = ReflectionHelpers.getField(InteractionWindowService.getInstance(), "pageView");
        return page != null && !page.isDismiss() && overlays() > 0 ? page : null;
    }

    /**
     * 课程引导页此刻加在屏幕上的悬浮窗个数（蒙层、页码、气泡、按钮等）；首页自己的引导蒙层属于 Activity，不算
     */
    public int overlays() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        int count = 0;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            // A view is counted when its params are WindowManager.LayoutParams of the guide's
            // layout type and its context is not an Activity. For example, a mask added by
            // MainActivity plus a step mask and a page number added by the service gives 2.
            if (v.getLayoutParams() instanceof WindowManager.LayoutParams && !(v.getContext() instanceof Activity)
                    && ((WindowManager.LayoutParams) v.getLayoutParams()).type == ParamUtil.getLayoutFlag()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 引导页 page 上名为 field 的悬浮窗（mDestIb 高亮目标、mDashLineIv 虚线、leftMask 左侧蒙层等）在屏幕上的位置
     */
    public static Rect placed(IPageView page, String field) {
        // The params' y is measured below the status bar, so the status-bar height is added. With
        // x 40, y 200, width 300, height 100 and a 60-pixel status bar, the result is Rect(40,
        // 260, 340, 360).
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ((View) ReflectionHelpers.getField(page, field))
                .getLayoutParams();
        int top = lp.y + ScreenUtils.getStatusBarHeight(RuntimeEnvironment.getApplication());
        return new Rect(lp.x, top, lp.x + lp.width, top + lp.height);
    }

    /**
     * 高亮页的蒙层留给目标的空洞：左、右两块蒙层之间
     */
    public static Rect hole(IPageView page) {
        // The hole runs from the left mask's right edge to the right mask's left edge. Its top and
        // bottom are taken from the left mask only.
        Rect left = placed(page, "leftMask");
        return new Rect(left.right, left.top, placed(page, "rightMask").left, left.bottom);
    }

    /**
     * 用户点当前引导页上的语音按钮收听本步讲解（按钮在开、关间切换，已在播放时再点一次），返回正在播放的语音文件名
     */
    public String listen() {
        View voice = ReflectionHelpers.getField(shownPage(), "mAudioIb");
        // At most two clicks are made. If the button was already on but nothing was playing, the
        // first click turns it off and the second turns it on again. The loop stops as soon as
        // audio plays.
        for (int i = 0; i < 2 && !playing(); i++) {
            voice.performClick();
            TestSupport.idle(0);
        }
        MediaPlayer mp = ReflectionHelpers.getField(AudioPlayerHelper.getInstance(), "mp");
        // The file name comes from the data source the shadow MediaPlayer recorded. The method
        // returns null if nothing plays after the clicks.
        return playing() ? new File((String) ReflectionHelpers.getField(shadowOf(mp).getDataSource(), "dataSource")).getName() : null;
    }

    private static boolean playing() {
        // This returns false while AudioPlayerHelper has not yet created its player.
        MediaPlayer mp = ReflectionHelpers.getField(AudioPlayerHelper.getInstance(), "mp");
        return mp != null && mp.isPlaying();
    }

    /**
     * 不经引导页按钮、由应用自己播放（如回到首页时的学完讲解）的语音文件名；没有在播放时返回 null
     */
    public String heard() {
        // Same lookup as listen(), but no button is clicked.
        MediaPlayer mp = ReflectionHelpers.getField(AudioPlayerHelper.getInstance(), "mp");
        return playing() ? new File((String) ReflectionHelpers.getField(shadowOf(mp).getDataSource(), "dataSource")).getName() : null;
    }

    /**
     * 用户点当前引导页上的按钮：button 为页面中按钮的字段名（mKnownIb 知道了、mDestIb 目标位置、mBackIb 返回）
     */
    public void tap(String button) {
        // The named button is taken from whichever page is shown at this moment, so a dismissed
        // page cannot be tapped.
        View view = ReflectionHelpers.getField(shownPage(), button);
        view.performClick();
        TestSupport.idle(0);
    }

    /**
     * 课程结束：取出服务启动的首页 Intent（跳过其他），交给 MainActivity.onNewIntent 并返回它
     */
    public Intent backHome() {
        // Idling 1500 ms first gives delayed work time to queue the home activity start.
        TestSupport.idle(1500);
        Intent intent;
        // Started intents are popped until one names MainActivity. Intents with no component or
        // for other activities are dropped from the queue, and an empty queue ends the loop with
        // null.
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && (intent.getComponent() == null
                || !MainActivity.class.getName().equals(intent.getComponent().getClassName())));
        assertNotNull("没有回到首页", intent);
        // The intent is delivered to the existing home activity through onNewIntent, rather than
        // starting a new activity.
        home.newIntent(intent);
        TestSupport.idle(0);
        return intent;
    }

    /**
     * 节点构造器：包装一个 AccessibilityNodeInfo
     */
    public static final class Node {
        /**
         * Each Node owns a new AccessibilityNodeInfo from obtain(). That info becomes a window
         * root, a child of another node, or an event source. Every setter returns this, so a whole
         * tree can be written as one expression.
         */
        public final AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();

        Node(String className, String text) {
            info.setClassName(className);
            info.setText(text);
            info.setVisibleToUser(true);
            // These default bounds give every node a non-empty on-screen box unless bounds()
            // replaces it.
            info.setBoundsInScreen(new Rect(100, 300, 500, 400));
        }

        public Node id(String viewId) {
            info.setViewIdResourceName(viewId);
            return this;
        }

        public Node desc(String desc) {
            info.setContentDescription(desc);
            return this;
        }

        public Node clickable() {
            info.setClickable(true);
            return this;
        }

        public Node bounds(int left, int top, int right, int bottom) {
            info.setBoundsInScreen(new Rect(left, top, right, bottom));
            return this;
        }

        /**
         * Children are attached through the shadow's addChild, and these are the nodes that
         * ShadowNode's search later walks through getChild.
         */
        public Node add(Node... children) {
            for (Node child : children) {
                ((ShadowAccessibilityNodeInfo) Shadow.extract(info)).addChild(child.info);
            }
            return this;
        }
    }

    /**
     * 节点树的查找：与系统相同，按文字（或内容描述）包含、不区分大小写，按视图 id 相等，包括节点自身
     */
    @Implements(AccessibilityNodeInfo.class)
    public static class ShadowNode extends ShadowAccessibilityNodeInfo {
        /**
         * This is the node the search starts from, which is itself included in the results.
         */
        @RealObject
        private AccessibilityNodeInfo real;

        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
            // The query is lowercased once. A node matches when its text or description contains
            // it in any case, so a search for "Send" also finds text "send now".
            String key = text.toLowerCase();
            return collect(real, n -> contains(n.getText(), key) || contains(n.getContentDescription(), key),
                    new ArrayList<>());
        }

        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String viewId) {
            // Id matching is exact and case-sensitive. Nodes with no id never match.
            return collect(real, n -> viewId.equals(n.getViewIdResourceName()), new ArrayList<>());
        }

        private static boolean contains(CharSequence s, String key) {
            return s != null && s.toString().toLowerCase().contains(key);
        }

        /**
         * Pre-order walk: each node is tested before its children, so parents come before their
         * descendants in the list, and the root is included when it matches.
         */
        private static List<AccessibilityNodeInfo> collect(AccessibilityNodeInfo node,
                Predicate<AccessibilityNodeInfo> match, List<AccessibilityNodeInfo> found) {
            if (match.test(node)) {
                found.add(node);
            }
            for (int i = 0; i < node.getChildCount(); i++) {
                collect(node.getChild(i), match, found);
            }
            return found;
        }
    }

    /**
     * SystemClock.sleep 按真实时间等待，不推进测试时钟：埋点上报线程在等待上报结果时每 500 毫秒 sleep 一次，
     * 否则测试时钟会被它在后台推进几个小时，延时消息和语音提前结束
     */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class RealSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the sleeping thread can still see that it was
                // interrupted.
                Thread.currentThread().interrupt();
            }
        }
    }
}
