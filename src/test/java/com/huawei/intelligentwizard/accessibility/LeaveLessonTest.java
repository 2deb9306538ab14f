/*
 * Tests that leaving a lesson partway through ends it or closes only the current step. Each test
 * first calls started(), which runs the DD lesson until its first highlight page is shown. The
 * test then simulates one way of leaving: a system back or home key press, turning the screen to
 * landscape, or tapping a different service tab in the DD top bar. After each action the test
 * counts the guide views still attached to the window manager and reads HandlerFactory's finished
 * flag. Leftover overlays after a step closes therefore make a test fail.
 */
package com.huawei.intelligentwizard.accessibility;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.TestSupport;
import com.huawei.intelligentwizard.accessibility.handle.HandlerFactory;
import com.huawei.intelligentwizard.activity.MainActivity;
import com.huawei.intelligentwizard.utils.ParamUtil;
import com.huawei.intelligentwizard.utils.Utils;
import com.huawei.intelligentwizard.view.DDConfirmStartAddressPageHighLight;
import com.huawei.intelligentwizard.view.LanscapeNoticePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import static com.huawei.intelligentwizard.accessibility.DidiLessonsTest.main;
import static com.huawei.intelligentwizard.accessibility.LessonHarness.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 课程进行中离开：系统返回键、主屏幕键、横屏提示页、在滴滴里选了别的服务
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LessonHarness.ShadowNode.class, LessonHarness.RealSleep.class})
public class LeaveLessonTest {

    // DD is the package of the guided app. The back and home keys are sent as ImageView clicks
    // from SYSTEM_UI, and the service tabs are sent as RelativeLayout items.
    private static final String DD = "com.sdu.didi.psnger";
    private static final String SYSTEM_UI = "com.android.systemui";
    private static final String IMAGE = "android.widget.ImageView";
    private static final String ITEM = "android.widget.RelativeLayout";

    /**
     * 老用户（首页的新手蒙层已看过）从首页图标开始滴滴课程，滴滴首页出现第一步（询问上车地点）
     */
    private static LessonHarness started(int cellImage) throws Exception {
        // The preference is written before new LessonHarness() builds MainActivity, so the
        // activity already reads it during its setup.
        Utils.setPreferenceBoolean(RuntimeEnvironment.getApplication(), "isHomeMaskDisplayed", true);
        LessonHarness h = new LessonHarness().install(DD);
        h.start(cellImage);
        // The root node tree for the DD main screen is reused from DidiLessonsTest.main().
        h.screen(main(), DD, "com.didi.sdk.app.MainActivity");
        // The page is checked only after TestSupport.idle(1500), which gives delayed work started
        // by the screen event time to run.
        TestSupport.idle(1500);
        assertTrue(h.shownPage() instanceof DDConfirmStartAddressPageHighLight);
        return h;
    }

    /**
     * 悬浮窗中留下的引导视图个数
     */
    private static int overlays() {
        // This counts the shadow window manager's views whose layout type equals
        // ParamUtil.getLayoutFlag(). Unlike LessonHarness.overlays(), it does not skip views whose
        // context is an Activity.
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        int count = 0;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type == ParamUtil.getLayoutFlag()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 返回键只关掉当前一步（滴滴课程随后重新询问上车地点）；主屏幕键结束课程，之后滴滴的界面不再有引导
     */
    @Test
    public void backKeyClosesStepHomeKeyEndsLesson() throws Exception {
        LessonHarness h = started(R.drawable.list_taxi);
        // The back key arrives as a click whose text and content description are both the back
        // label.
        h.send(AccessibilityEvent.TYPE_VIEW_CLICKED, SYSTEM_UI, IMAGE, "返回", "返回");
        // The overlay disappears at once, but the lesson stays active, which the next line checks.
        assertEquals(0, overlays());
        assertFalse(HandlerFactory.isLearningFinish());
        // Waiting 1000 ms of test time is enough for the same first step to be shown again. The
        // home-key half of the test reuses this harness state.
        TestSupport.idle(1000);
        assertTrue(h.shownPage() instanceof DDConfirmStartAddressPageHighLight);

        h.send(AccessibilityEvent.TYPE_VIEW_CLICKED, SYSTEM_UI, IMAGE, "主屏幕", "主屏幕");
        assertEquals(0, overlays());
        assertTrue(HandlerFactory.isLearningFinish());
        // Sending the DD main screen again after the lesson has finished must not add any guide
        // view, even after 1500 ms.
        h.screen(main(), DD, "com.didi.sdk.app.MainActivity");
        TestSupport.idle(1500);
        assertEquals(0, overlays());
    }

    /**
     * 转成横屏时提示竖屏使用；点提示页的返回结束课程并回到首页
     */
    @Test
    public void landscapeNoticeEndsLessonAndShowsHome() throws Exception {
        LessonHarness h = started(R.drawable.list_taxi);
        // Changing the qualifiers alone only changes the configuration. The content-changed event
        // that follows is what makes the service show the notice page.
        RuntimeEnvironment.setQualifiers("+land");
        h.send(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, DD, "android.widget.FrameLayout", null);
        assertTrue(h.shownPage() instanceof LanscapeNoticePage);

        ((View) ReflectionHelpers.getField(h.shownPage(), "mBackIv")).performClick();
        // backHome() skips queued intents until it finds the one for MainActivity, then delivers
        // that intent to the home activity.
        assertEquals(MainActivity.class.getName(), h.backHome().getComponent().getClassName());
        assertEquals(0, overlays());
        assertTrue(HandlerFactory.isLearningFinish());
    }

    /**
     * 快车课程中点顶部服务栏：点快车继续，点出租车等别的服务则结束课程
     */
    @Test
    public void otherDidiServiceEndsExpressLesson() throws Exception {
        LessonHarness h = started(R.drawable.list_express);
        // Both tabs are children of one HorizontalScrollView node, and each click below attaches
        // its tab as the event's source node.
        LessonHarness.Node express = node(ITEM, null).clickable().desc("快车");
        LessonHarness.Node taxi = node(ITEM, null).clickable().desc("出租车");
        node("android.widget.HorizontalScrollView", null).add(express, taxi);
        // Tapping the tab that matches this express lesson keeps the pickup-address step on
        // screen.
        h.click(express, DD, ITEM, "快车");
        assertTrue(h.shownPage() instanceof DDConfirmStartAddressPageHighLight);

        // Tapping any other tab, here the taxi one, removes every overlay and marks the lesson
        // finished.
        h.click(taxi, DD, ITEM, "出租车");
        assertEquals(0, overlays());
        assertTrue(HandlerFactory.isLearningFinish());
    }
}
