/*
 * Robolectric tests of the update check, driven from SettingsActivity and
 * QuickOperationMainActivity. Each test writes an apk file under TestSupport.serverData(), and the
 * file chosen decides whether a new version is offered. The check and the download finish
 * asynchronously, so results are awaited with TestSupport.waitFor before asserting. Version info
 * cached by an earlier check, and the "share_version" preference, carry over between steps of a
 * test, which the deleted-apk steps depend on.
 */
package com.huawei.intelligentwizard.version;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.TestSupport;
import com.huawei.intelligentwizard.activity.SettingsActivity;
import com.huawei.intelligentwizard.quickoperation.activity.QuickOperationMainActivity;
import com.huawei.intelligentwizard.utils.Utils;
import com.huawei.intelligentwizard.widget.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 版本更新：从服务器替身取最新版本，新版本时弹框、下载并交给安装程序，已是最新时只提示
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    /**
     * 有新版本：设置页标出新版本，确认后下载（通知栏显示进度）并经 FileProvider 交给安装程序；
     * 已下载过的安装包不再下载（此时版本信息取自半天内的缓存）
     */
    @Test
    public void newVersionDownloadedAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(TestSupport.serverData(), "apk/10200199.apk");
        apk.getParentFile().mkdirs();
        // 13 bytes repeated 400 times gives 5200 bytes, compared byte for byte after download.
        byte[] content = "new-apk-file ".repeat(400).getBytes(StandardCharsets.UTF_8);
        Files.write(apk.toPath(), content);
        // 下载目录在版本更新工具类加载时定下（可能在更早的用例里），本用例的外部存储与之相同
        File apkDir = new File(VersionUpdateUtil.SAVEAPKDIR);
        // Four getParentFile calls climb from the apk directory to the root that is passed in; for
        // example, /r/a/b/c/d would give /r.
        ShadowEnvironment.setExternalStoragePublicDirectory(apkDir.getParentFile().getParentFile()
                .getParentFile().getParentFile().toPath());
        try {
            SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            View newMark = activity.findViewById(R.id.iv_version_new);
            // The new-version mark becomes visible only after the background check completes.
            TestSupport.waitFor(() -> newMark.getVisibility() == View.VISIBLE);

            Intent install = update(activity, app);
            assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The read grant lets the installer open the content URI.
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri uri = install.getData();
            // The downloaded file name is "newversion_" plus the apk number, under the provider's
            // download path.
            assertEquals("content://com.huawei.intelligentwizard.fileprovider/download/newversion_10200199.apk",
                    uri.toString());
            // Reading through the content resolver proves the URI resolves to the downloaded
            // bytes.
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                assertArrayEquals(content, in.readAllBytes());
            }
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The finished notification shows progress 100, and tapping it views the same URI.
            Notification done = shadowOf(nm).getNotification(111123);
            assertEquals("下载完成", done.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("点击安装", done.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(100, done.extras.getInt(Notification.EXTRA_PROGRESS));
            Intent view = shadowOf(done.contentIntent).getSavedIntent();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(uri, view.getData());

            // 服务器上的安装包已撤下：缓存的版本信息仍提示更新，直接安装已下载的文件
            assertTrue(apk.delete());
            assertEquals(uri, update(activity, app).getData());
        } finally {
            // Deleted in finally so later tests do not find this apk on the server side.
            apk.delete();
        }
    }

    /**
     * 服务器上找不到新版本的安装包：提示下载失败，不保存、不安装服务器返回的错误内容
     */
    @Test
    public void missingApkNotInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(TestSupport.serverData(), "apk/10200188.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[100]);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View newMark = activity.findViewById(R.id.iv_version_new);
        TestSupport.waitFor(() -> newMark.getVisibility() == View.VISIBLE);
        // 版本信息已缓存，服务器随后撤下了安装包
        assertTrue(apk.delete());

        activity.findViewById(R.id.rl_version).performClick();
        TestSupport.idle(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        String failed = app.getString(R.string.download_failed_and_retry);
        TestSupport.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        // A failed download leaves no file under SAVEAPKDIR.
        assertFalse(new File(VersionUpdateUtil.SAVEAPKDIR, "newversion_10200188.apk").exists());
    }

    /**
     * 点检查更新，在弹框中点确认，等到安装程序被启动
     */
    private static Intent update(SettingsActivity activity, Application app) throws InterruptedException {
        activity.findViewById(R.id.rl_version).performClick();
        TestSupport.idle(0);
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.msg_new_version), dialog.tv_message.getText().toString());
        dialog.findViewById(R.id.tv_positive).performClick();
        // peekNextStartedActivity waits without consuming, so the getNextStartedActivity below
        // still returns that installer intent.
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * 快速操作首页上取消的新版本 7 天内不再弹框，过了 7 天再弹；设置页的手动检查不受影响
     */
    @Test
    public void declinedOfferWaitsSevenDaysOnHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(TestSupport.serverData(), "apk/10200150.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[100]);
        try {
            Robolectric.buildActivity(QuickOperationMainActivity.class).setup();
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            CustomDialog offer = (CustomDialog) ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.msg_new_version), offer.tv_message.getText().toString());
            // Declining on the home page starts the seven-day wait that the next steps check.
            offer.findViewById(R.id.tv_negative).performClick();

            Robolectric.buildActivity(QuickOperationMainActivity.class).setup();
            TestSupport.idle(0);
            // A second home launch shows no new dialog, so the latest dialog is still the declined
            // one.
            assertSame(offer, ShadowDialog.getLatestDialog());
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            // The manual check in settings ignores the wait and opens a new dialog.
            settings.findViewById(R.id.rl_version).performClick();
            TestSupport.idle(0);
            assertNotSame(offer, ShadowDialog.getLatestDialog());

            Dialog settingsOffer = ShadowDialog.getLatestDialog();
            // 8 × 24 × 3600 × 1000 = 691,200,000 ms, eight days back and so past the seven-day
            // wait; the 8L keeps the product in long.
            app.getSharedPreferences("share_version", Context.MODE_PRIVATE).edit()
                    .putLong("time", System.currentTimeMillis() - 8L * 24 * 3600 * 1000).commit();
            Robolectric.buildActivity(QuickOperationMainActivity.class).setup();
            TestSupport.idle(0);
            // With the stored time older than seven days, the home page offers again.
            assertNotSame(settingsOffer, ShadowDialog.getLatestDialog());
        } finally {
            apk.delete();
        }
    }

    /**
     * 已是最新版本：不标新版本、不弹框，手动检查时提示“当前已是最新版本”
     */
    @Test
    public void currentVersionNotOffered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(TestSupport.serverData(), "apk/10200101.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[100]);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A nonzero versionDate preference marks the check as finished.
        TestSupport.waitFor(() -> Utils.getPreferenceLong(app, "versionDate") != 0);
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.iv_version_new).getVisibility());
        assertTrue(Utils.getPreferenceString(app, "versionInfo").contains("10200101"));

        activity.findViewById(R.id.rl_version).performClick();
        TestSupport.idle(0);
        // The expected toast text is a literal, not a string resource.
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        // No dialog was shown at any point in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
