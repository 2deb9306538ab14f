/*
 * Checks the settings screen. The voice-prompt checkbox flips the isVoiceOpen preference and its
 * status text, and a cancel-order guidance page plays its audio only while that preference is on.
 * guidancePlays shows such a page and reports playback by inspecting every MediaPlayer created,
 * which a ShadowMediaPlayer create listener collects. The second test checks which activity each
 * row starts and that a network-required dialog replaces feedback when no network is active. It
 * also checks that back finishes the screen.
 */
package com.huawei.intelligentwizard.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.TestSupport;
import com.huawei.intelligentwizard.helper.AudioPlayerHelper;
import com.huawei.intelligentwizard.utils.Utils;
import com.huawei.intelligentwizard.view.DDCancelOrderPage;
import com.huawei.intelligentwizard.widget.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 设置页：语音提示开关和各行打开的页面
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * 打开语音提示后引导页播放语音，关闭后不再播放；开关状态存在偏好 isVoiceOpen 中
     */
    @Test
    public void voiceSwitchStoredAndObeyedByGuidance() throws Exception {
        TestSupport.mediaInfo();
        Application app = RuntimeEnvironment.getApplication();
        // A 64-byte file under AudioPlayerHelper.MUSICDIR gives the page a file with the name it
        // asks for; it is deleted after the checks.
        File audioFile = new File(AudioPlayerHelper.MUSICDIR, "didi_cancel_1.aac");
        Files.write(audioFile.toPath(), new byte[64]);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is collected, so guidancePlays can read their
        // states.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox audio = activity.findViewById(R.id.cb_audio);
        TextView status = activity.findViewById(R.id.tv_cb_status);
        // The switch starts off, so the first click turns it on and the second turns it off again.
        assertEquals("已关闭", status.getText().toString());

        audio.performClick();
        assertTrue(Utils.getPreferenceBoolean(app, "isVoiceOpen"));
        assertEquals("已开启", status.getText().toString());
        assertTrue("开启时引导语音播放", guidancePlays(app, players));

        audio.performClick();
        assertFalse(Utils.getPreferenceBoolean(app, "isVoiceOpen"));
        assertEquals("已关闭", status.getText().toString());
        assertFalse("关闭时没有语音", guidancePlays(app, players));
        audioFile.delete();
    }

    /**
     * 像引导服务一样显示滴滴取消订单的提示页，返回是否有播放器在播放
     */
    private static boolean guidancePlays(Context context, List<ShadowMediaPlayer> players) {
        // Releasing the shared player and clearing the list first makes each call judge only the
        // players created for this page.
        AudioPlayerHelper.getInstance().releaseAudio();
        players.clear();
        DDCancelOrderPage page = new DDCancelOrderPage(context);
        page.setDesc(R.mipmap.ic_desc_cancel_order_whole).setAudioRes("didi_cancel_1.aac").create();
        page.show();
        // Running the main looper for 100 ms lets posted playback work happen before the states
        // are read.
        TestSupport.idle(100);
        boolean playing = false;
        for (ShadowMediaPlayer player : players) {
            // PLAYBACK_COMPLETED also counts, since a short clip may finish within the idle time.
            playing |= player.getState() == ShadowMediaPlayer.State.STARTED
                    || player.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED;
        }
        // Dismissing the page leaves nothing showing for the next call.
        page.dismiss();
        return playing;
    }

    /**
     * 意见反馈、关于我们、给我们好评各自打开页面；没有网络时意见反馈只提示联网
     */
    @Test
    public void rowsOpenTheirScreens() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.rl_comment).performClick();
        assertEquals(CommetActivity.class.getName(), nextScreen(activity));
        activity.findViewById(R.id.rl_about).performClick();
        assertEquals(AboutActivity.class.getName(), nextScreen(activity));
        activity.findViewById(R.id.rl_favourable_comment).performClick();
        assertEquals(FavourableCommentActivity.class.getName(), nextScreen(activity));

        // With no active network the feedback row must start no activity and show a CustomDialog
        // holding the network-required message instead.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.rl_comment).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.msg_app_must_need_network), dialog.tv_message.getText().toString());

        // The back arrow closes the screen.
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    private static String nextScreen(SettingsActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call gives the screen
        // started by the click just before it; if nothing was started it returns null and
        // getComponent throws NullPointerException.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName();
    }
}
