/*
 * Checks usage reporting. Screen actions are queued by DataBuryingReportHelper and posted one at a
 * time to the test server, which appends each report as a JSON line to mark.jsonl. reports reads
 * that file and keeps whole lines matching a regex. Tests therefore count reports before and after
 * an action instead of expecting an empty file. setUp destroys any helper left by an earlier test,
 * and workers and waitingWorker find the helper's threads by scanning every thread's stack for
 * frames of its classes.
 */
package com.huawei.intelligentwizard.helper;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.TestSupport;
import com.huawei.intelligentwizard.activity.CommetActivity;
import com.huawei.intelligentwizard.activity.MainActivity;
import com.huawei.intelligentwizard.quickoperation.activity.QuickOperationMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 使用情况上报：各页面的操作排队，一条一条地发到服务器（mark.jsonl）
 */
@RunWith(RobolectricTestRunner.class)
public class UsageReportTest {

    /** 意见反馈页面点输入框和点返回的上报 */
    private static final String FEEDBACK = ".*\"action\":\"FEEDBACK_(INPUT|BACK)\".*";

    /**
     * The file grows across tests in the same process, which is why every test takes a before
     * count.
     */
    private final File mark = new File(TestSupport.serverData(), "mark.jsonl");

    @Before
    public void setUp() {
        // 测试之间进程不重启：先销毁前面测试留下的上报助手，本测试从新的队列开始
        DataBuryingReportHelper.getInstance(RuntimeEnvironment.getApplication()).destroyHelper();
    }

    /**
     * 意见反馈页面点输入框、点返回：上一条得到服务器回答前不发下一条，服务器按顺序收到两条完整的上报
     */
    @Test
    public void reportsPostedOneAtATime() throws Exception {
        CommetActivity activity = Robolectric.buildActivity(CommetActivity.class).setup().get();
        // The baseline count excludes feedback reports written by earlier tests.
        int before = reports(FEEDBACK).size();
        activity.findViewById(R.id.et_comment).performClick();
        activity.findViewById(R.id.iv_back).performClick();

        // 主线程不处理回答时，第一条发出后第二条一直等着
        long end = System.currentTimeMillis() + 10000;
        // Polls for at most ten seconds of wall time until the first of the two reports arrives.
        while (reports(FEEDBACK).size() == before && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // The extra 300 ms gives the second report time to arrive if it were sent without waiting,
        // so the check for exactly one report means something.
        Thread.sleep(300);
        assertEquals(before + 1, reports(FEEDBACK).size());

        // Both reports must then arrive, in click order: input before back.
        TestSupport.waitFor(() -> reports(FEEDBACK).size() == before + 2);
        List<JsonObject> sent = reports(FEEDBACK).subList(before, before + 2);
        assertEquals("FEEDBACK_INPUT", sent.get(0).get("action").getAsString());
        assertEquals("FEEDBACK_BACK", sent.get(1).get("action").getAsString());
        // Each report carries its own uuid plus the same version, learning type and page fields.
        for (JsonObject report : sent) {
            assertTrue(report.has("uuid"));
            assertEquals("1.0.2.101", report.get("version").getAsString());
            assertEquals("WIZARD_SETTINGS", report.get("learningType").getAsString());
            assertEquals("WIZARD_FEEDBACK", report.get("page").getAsString());
        }
        // The back click also finishes the feedback screen.
        assertTrue(activity.isFinishing());
    }

    /**
     * 从首页切到快捷首页（首页被销毁，上报助手随之销毁）后，快捷首页的操作照样上报
     */
    @Test
    public void reportsContinueAfterHomeClosed() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The jump row's intent is taken and reused to build the quick home, and destroying the
        // home controller runs its onDestroy before the quick screen exists.
        home.get().findViewById(R.id.rl_jump_another).performClick();
        Intent quick = shadowOf(home.get()).getNextStartedActivity();
        home.destroy();

        QuickOperationMainActivity quickHome = Robolectric.buildActivity(QuickOperationMainActivity.class, quick)
                .setup().get();
        // Counting first means only a report caused by the settings click below can satisfy the
        // wait.
        int before = reports(".*\"action\":\"QUICK_MAIN_SETTING\".*").size();
        quickHome.findViewById(R.id.rl_settings).performClick();
        TestSupport.waitFor(() -> reports(".*\"action\":\"QUICK_MAIN_SETTING\".*").size() == before + 1);
    }

    /**
     * 销毁上报助手：在空队列上等待的上报线程随之结束
     */
    @Test
    public void destroyEndsWaitingWorker() throws Exception {
        // Threads already running helper code before this test are set aside, so the worker found
        // next is the one this getInstance call started.
        Set<Thread> earlier = workers();
        DataBuryingReportHelper helper = DataBuryingReportHelper.getInstance(RuntimeEnvironment.getApplication());
        // The new worker blocks in WAITING on its empty queue; waitFor polls until such a thread
        // shows up.
        TestSupport.waitFor(() -> waitingWorker(earlier) != null);
        Thread worker = waitingWorker(earlier);
        helper.destroyHelper();
        // join waits at most five seconds; isAlive being false shows destroyHelper released the
        // blocked worker and let it end.
        worker.join(5000);
        assertFalse(worker.isAlive());
    }

    /**
     * 正在运行上报助手代码的线程
     */
    private static Set<Thread> workers() {
        Set<Thread> found = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : entry.getValue()) {
                // startsWith also matches nested and anonymous classes such as the helper's $1, so
                // a worker whose loop runs in an inner class is still found.
                if (frame.getClassName().startsWith(DataBuryingReportHelper.class.getName())) {
                    found.add(entry.getKey());
                }
            }
        }
        return found;
    }

    /**
     * earlier 之外、正等着取上报的线程
     */
    private static Thread waitingWorker(Set<Thread> earlier) {
        for (Thread thread : workers()) {
            // Only WAITING counts, not TIMED_WAITING or RUNNABLE, so the thread returned is one
            // blocked with no timeout.
            if (!earlier.contains(thread) && thread.getState() == Thread.State.WAITING) {
                return thread;
            }
        }
        return null;
    }

    /**
     * 服务器收到的、整行符合 regex 的上报，按收到的顺序
     */
    private List<JsonObject> reports(String regex) {
        List<JsonObject> found = new ArrayList<>();
        try {
            // A missing file means nothing has been reported yet, giving an empty list.
            if (mark.isFile()) {
                for (String line : Files.readAllLines(mark.toPath(), StandardCharsets.UTF_8)) {
                    // String.matches needs the whole line to match, hence the leading and trailing
                    // .* in every pattern.
                    if (line.matches(regex)) {
                        found.add(JsonParser.parseString(line).getAsJsonObject());
                    }
                }
            }
        } catch (IOException e) {
            // The exception is rethrown unchecked so reports can be called without a throws
            // clause, as in the waitFor lambdas.
            throw new IllegalStateException(e);
        }
        return found;
    }
}
