package com.huawei.intelligentwizard.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.TestSupport;
import com.huawei.intelligentwizard.activity.MainActivity;
import com.huawei.intelligentwizard.utils.Utils;
import com.huawei.intelligentwizard.view.ArrowInputPage;
import com.huawei.intelligentwizard.widget.CustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 语音引导：每天从服务器取一次音频列表，确认后下载缺少的音频，引导步骤播放下载的音频，首次进入播放内置的欢迎语音
 */
@RunWith(RobolectricTestRunner.class)
public class AudioGuideTest {

    /** 媒体播放器收到的数据源，按先后顺序 */
    private final List<DataSource> played = new CopyOnWriteArrayList<>();

    /** 本测试放到服务器上的音频，结束时删除 */
    private final List<File> serverFiles = new ArrayList<>();

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every data source given to any player passes through here, in order. Each one reports a
        // 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // 华为手机，用户在设置中打开了语音
        ShadowBuild.setBrand("HUAWEI");
        // Without this preference on, no guidance audio plays at all.
        Utils.setPreferenceBoolean(app, "isVoiceOpen", true);
    }

    @After
    public void tearDown() {
        // Only files this test created are listed, so files that existed before are overwritten
        // but never deleted.
        for (File f : serverFiles) {
            f.delete();
        }
    }

    /**
     * 回访用户进入首页：取到音频列表，提示全部场景的大小，确认后显示进度下载到音乐目录，引导步骤播放下载的音频
     */
    @Test
    public void downloadAndPlayStepAudio() throws Exception {
        byte[] content = serverAudio("wx_add_frend_5", 300);
        returningUser();
        // With nothing downloaded yet, the prompt must show the size of every audio file on the
        // server.
        MainActivity activity = downloadFromHome(serverTotal());

        // 应用进程启动时取得的音乐目录 getExternalFilesDir(DIRECTORY_MUSIC)
        File local = new File(AudioPlayerHelper.MUSICDIR, "wx_add_frend_5.aac");
        // Equal bytes prove the file was actually downloaded, not just created.
        assertArrayEquals(content, Files.readAllBytes(local.toPath()));
        assertTrue(Utils.getPreferenceString(app, "key_preference_audio_info").contains("wx_add_frend_5"));

        // 引导步骤（输入微信号）播放刚下载的音频
        new ArrowInputPage(activity).setAudioRes("wx_add_frend_5.aac")
                .setDestAnim(R.drawable.anim_arrow_input, R.mipmap.arrow_input_1).create().show();
        TestSupport.idle(100);
        // The last source played must be the downloaded file's path.
        assertEquals(DataSource.toDataSource(local.getAbsolutePath()), played.get(played.size() - 1));
    }

    /**
     * 同一个半天内不再取列表；下一次取到新增的音频时只提示并下载缺少的那些
     */
    @Test
    public void dailyCheckOnlyMissing() throws Exception {
        byte[] first = serverAudio("wx_add_frend_5", 300);
        returningUser();
        downloadFromHome(serverTotal());
        serverAudio("wx_add_frend_6", 200);
        // Count dialogs now, so the next visit can be shown to open none.
        int dialogs = ShadowDialog.getShownDialogs().size();

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After the home page settles, sleep so that a late background check would have time to
        // show a dialog.
        TestSupport.waitFor(() -> again.findViewById(R.id.iv_red_dot).getVisibility() != View.VISIBLE);
        Thread.sleep(300);
        TestSupport.idle(100);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // 上次检查在前一个半天
        Utils.setPreferenceLong(app, "audio_requeset", Utils.getPreferenceLong(app, "audio_requeset") - 1);
        // Only the new file is missing locally, so the prompt shows the total minus the file
        // already downloaded.
        downloadFromHome(serverTotal() - first.length);
        assertTrue(new File(AudioPlayerHelper.MUSICDIR, "wx_add_frend_6.aac").isFile());
    }

    /**
     * 服务器上的音频更新了：用户点“暂不处理”时保留原来的音频，下次确认后才换成新的
     */
    @Test
    public void updatedAudioKeptUntilConfirmed() throws Exception {
        byte[] old = serverAudio("wx_add_frend_5", 300);
        returningUser();
        downloadFromHome(serverTotal());
        // Same name with new content and length: the server copy changed.
        byte[] updated = serverAudio("wx_add_frend_5", 400);
        File local = new File(AudioPlayerHelper.MUSICDIR, "wx_add_frend_5.aac");

        // Step the stored check time back one unit so this visit fetches the list again.
        Utils.setPreferenceLong(app, "audio_requeset", Utils.getPreferenceLong(app, "audio_requeset") - 1);
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        String update = app.getString(R.string.scene_all) + app.getString(R.string.resourse_has_update);
        TestSupport.waitFor(() -> findDialog(update, shown) != null);
        // The negative button defers the update; the local file must keep its old bytes.
        findDialog(update, shown).findViewById(R.id.tv_negative).performClick();
        assertArrayEquals(old, Files.readAllBytes(local.toPath()));

        Utils.setPreferenceLong(app, "audio_requeset", Utils.getPreferenceLong(app, "audio_requeset") - 1);
        // Only the changed file is offered, so the prompt shows its new size.
        downloadFromHome(updated.length);
        assertArrayEquals(updated, Files.readAllBytes(local.toPath()));
    }

    /**
     * 首次进入首页，还没有下载任何语音：遮罩引导播放 assets 中内置的欢迎语音
     */
    @Test
    public void welcomeFromAssets() throws Exception {
        Files.write(new File(TestSupport.serverData(), "homePage.json").toPath(),
                "{\"floatingBall_is_off\":true}".getBytes(StandardCharsets.UTF_8));
        Robolectric.buildActivity(MainActivity.class).setup();
        DataSource welcome = DataSource.toDataSource(app.getAssets().openFd("welcome.aac"));
        TestSupport.waitFor(() -> played.contains(welcome));
    }

    /**
     * 进入首页，等提示语音更新（大小为 size 字节）后点“立即更新”，等进度对话框到 100% 关闭
     */
    private MainActivity downloadFromHome(long size) throws Exception {
        // Dialogs shown before this point are skipped, so an earlier prompt with the same text
        // cannot match.
        int shown = ShadowDialog.getShownDialogs().size();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String update = app.getString(R.string.scene_all) + app.getString(R.string.resourse_has_update);
        TestSupport.waitFor(() -> findDialog(update, shown) != null);
        CustomDialog ask = findDialog(update, shown);
        // The message is the prompt text, then the size in sizeText's format, then the confirm
        // text.
        assertEquals(update + sizeText(size) + app.getString(R.string.download_insure), ask.tv_message.getText().toString());
        ask.findViewById(R.id.tv_positive).performClick();
        String downloading = app.getString(R.string.resource_downloading);
        // The progress dialog must first exist and then be closed. This keeps the wait from ending
        // before the download starts.
        TestSupport.waitFor(() -> findDialog(downloading, shown) != null && !findDialog(downloading, shown).isShowing());
        return activity;
    }

    /**
     * 回访用户：已看过遮罩，本时段已检查过版本且没有新版本
     */
    private void returningUser() {
        Utils.setPreferenceBoolean(app, "isHomeMaskDisplayed", true);
        // Whole 12-hour periods since the epoch. For example, 36 hours after the epoch gives 3.
        Utils.setPreferenceLong(app, "versionDate", System.currentTimeMillis() / (1000 * 60 * 60 * 12));
        Utils.setPreferenceString(app, "versionInfo",
                "{\"result\":\"ok\",\"msgs\":{\"versionCode\":10200101,\"fileSize\":1,\"url\":\"\"}}");
    }

    private byte[] serverAudio(String name, int size) throws Exception {
        File dir = new File(TestSupport.serverData(), "audio");
        dir.mkdirs();
        File file = new File(dir, name + ".aac");
        byte[] content = new byte[size];
        for (int i = 0; i < size; i++) {
            // Bytes come from the name's hash plus the index, cut to a byte. The same name and
            // size always give the same content.
            content[i] = (byte) (name.hashCode() + i);
        }
        // Record only new files, so a rewrite is not listed twice.
        if (!file.exists()) {
            serverFiles.add(file);
        }
        Files.write(file.toPath(), content);
        return content;
    }

    private static long serverTotal() {
        long total = 0;
        // listFiles returns null when the directory is missing. Callers run only after serverAudio
        // has created it.
        for (File f : new File(TestSupport.serverData(), "audio").listFiles((d, n) -> n.endsWith(".aac"))) {
            total += f.length();
        }
        return total;
    }

    private static String sizeText(long size) {
        // Under 1024 bytes the size is shown as plain bytes, otherwise as kilobytes with two
        // decimals. 300 gives "300B" and 1500 gives "1.46KB".
        return size < 1024 ? size + "B" : String.format("%.2fKB", size / 1024f);
    }

    /**
     * 第 from 个以后弹出的、消息含有 message 的对话框
     */
    private static CustomDialog findDialog(String message, int from) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Starting at from keeps dialogs shown before the action out of the search.
        for (Dialog d : dialogs.subList(from, dialogs.size())) {
            if (d instanceof CustomDialog && ((CustomDialog) d).tv_message.getText().toString().contains(message)) {
                return (CustomDialog) d;
            }
        }
        return null;
    }
}
