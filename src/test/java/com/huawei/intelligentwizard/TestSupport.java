/*
 * Static helpers that the tests share for host-side setup: a media stub, permission grants,
 * main-looper control, the server data path and fake installed apps. idle advances the looper
 * clock by a fixed amount of time. waitFor polls a condition and fails the test if it is still
 * false after ten seconds.
 */
package com.huawei.intelligentwizard;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 测试共用的宿主设置：媒体信息、权限、等待异步结果和服务器替身的数据目录
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * 宿主的媒体播放器需要媒体信息：任何数据源都当作 1 秒的音频
     */
    public static void mediaInfo() {
        // The duration is 1000 ms and the preparation delay is 0, so prepare completes without
        // waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * 授予应用清单中的权限（用户在系统对话框中点了允许）
     */
    public static void grant(String... permissions) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(permissions);
    }

    /**
     * 让主线程跑完到期的消息
     */
    public static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every message due by then. Messages
        // due later stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * 等待后台线程（网络请求等）把结果交回主线程，最多 10 秒
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Each pass runs the main-thread messages that are due, then sleeps 50 ms so background
        // threads can post. A result delivered from a network callback is therefore seen on a
        // later pass.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The condition is checked once more after the loop, so it still passes if it turned true
        // on the last pass. Otherwise the test fails with the timeout message.
        assertTrue("等待超时", condition.getAsBoolean());
    }

    /**
     * 服务器替身的数据目录（ServerListener 启动它）
     */
    public static File serverData() {
        // Requires ServerListener to have set wizard.server.data; new File(null) throws
        // NullPointerException.
        return new File(System.getProperty("wizard.server.data"));
    }

    /**
     * 装上另一个应用（带桌面启动入口），应用按 getLaunchIntentForPackage 判断它已安装
     */
    public static void installApp(String packageName) {
        // The activity name is just the package plus .Launcher. What makes the app count as
        // installed is the MAIN/LAUNCHER filter added below.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Launcher");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }
}
