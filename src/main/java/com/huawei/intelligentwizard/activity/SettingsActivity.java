/*
 * Runs the settings screen: it wires several rows and a back button to a single click handler,
 * restores and saves a voice on/off toggle through a boolean preference, and shows or hides a
 * new-version badge. onCreate inflates the layout and then calls initViews. initViews looks up the
 * views, attaches listeners, sets up the voice checkbox and starts a version check whose callback
 * drives the badge. Clicks on most rows log a tracking event through BuryePointUtils, then close
 * the screen, open another activity, share the app, or run a version check; the feedback, share
 * and version rows return early with a dialog when there is no network.
 */
package com.huawei.intelligentwizard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.accessibility.bury.ActionType;
import com.huawei.intelligentwizard.accessibility.bury.BuryePointUtils;
import com.huawei.intelligentwizard.accessibility.constant.Page;
import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.helper.DialogHelper;
import com.huawei.intelligentwizard.share.WeiXinShareUtil;
import com.huawei.intelligentwizard.utils.NetworkUtils;
import com.huawei.intelligentwizard.utils.Utils;
import com.huawei.intelligentwizard.version.OnVersionCallBack;
import com.huawei.intelligentwizard.version.VersionInfo;
import com.huawei.intelligentwizard.version.VersionUpdateUtil;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SettingsActivity";

    private ImageView iv_back;
    private RelativeLayout rl_share;
    private RelativeLayout rl_comment;
    private RelativeLayout rl_about;
    private RelativeLayout rl_version;
    private RelativeLayout rl_favourable_comment;
    private TextView tv_versinoName;
    private ImageView iv_version_new;
    private CheckBox cv_audio;
    private ImageView ivSoundDrawable;
    private TextView tvCbStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // initViews must run after setContentView, because every findViewById inside it searches
        // the inflated layout and would return null before it exists.
        initViews();
    }

    private void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
        rl_about = (RelativeLayout) findViewById(R.id.rl_about);
        rl_version = (RelativeLayout) findViewById(R.id.rl_version);
        rl_favourable_comment = (RelativeLayout) findViewById(R.id.rl_favourable_comment);
        iv_version_new = (ImageView) findViewById(R.id.iv_version_new);
        tv_versinoName = (TextView) findViewById(R.id.tv_version_name);
        // The shown version name is a fixed literal, so it does not change with the installed
        // package unless this line is edited.
        tv_versinoName.setText("1.0.2.101");
        iv_back.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        rl_comment.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        rl_version.setOnClickListener(this);
        rl_favourable_comment.setOnClickListener(this);
        setAudioCheckbox();

        //自动检测版本
        VersionUpdateUtil.checkNewVersion(this, false, false, new OnVersionCallBack() {
            @Override
            public void onVersion(boolean hasNewVersion, VersionInfo info) {
                // This passes false for both flags and a real callback, unlike the manual check in
                // onClick. INVISIBLE keeps the badge's layout space, so the row does not shift
                // when the badge appears.
                if (hasNewVersion) {
                    iv_version_new.setVisibility(View.VISIBLE);
                } else {
                    iv_version_new.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void setAudioCheckbox() {
        ivSoundDrawable = (ImageView) findViewById(R.id.iv_sound_drawable);
        cv_audio = (CheckBox) findViewById(R.id.cb_audio);
        tvCbStatus = (TextView) findViewById(R.id.tv_cb_status);
        // The same "isVoiceOpen" key is written in both listener branches below, so all three
        // strings must stay identical or the restored state will not match what was saved.
        boolean checkStatus = Utils.getPreferenceBoolean(this, "isVoiceOpen");
        ivSoundDrawable.setImageDrawable(checkStatus ? getDrawable(R.mipmap.ic_set_voice) : getDrawable(R.mipmap.ic_set_voice_off));
        // The restored state is applied before the listener is attached, so setting it here logs
        // no event and rewrites no preference.
        cv_audio.setChecked(checkStatus);
        tvCbStatus.setText(checkStatus ? getString(R.string.cb_already_open) : getString(R.string.cb_already_close));
        cv_audio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each branch does the same three things: logs the action, saves the preference,
                // and updates the icon and label. The view then always matches the stored value.
                // For example, unchecking logs SETTINGS_VOICE_CLOSE, stores false, and shows
                // ic_set_voice_off with the "closed" text.
                if (isChecked) {
                    //打开了语音
                    BuryePointUtils.addGeneralBury(SettingsActivity.this,
                            LearningType.WIZARD_SETTINGS, Page.WIZARD_SETTINGS,
                            ActionType.SETTINGS_VOICE_OPEN);
                    Utils.setPreferenceBoolean(SettingsActivity.this,
                            "isVoiceOpen", true);
                    ivSoundDrawable.setImageDrawable(getDrawable(R.mipmap.ic_set_voice));
                    tvCbStatus.setText(getString(R.string.cb_already_open));
                } else {
                    //关闭了语音
                    BuryePointUtils.addGeneralBury(SettingsActivity.this,
                            LearningType.WIZARD_SETTINGS, Page.WIZARD_SETTINGS,
                            ActionType.SETTINGS_VOICE_CLOSE);
                    Utils.setPreferenceBoolean(SettingsActivity.this,
                            "isVoiceOpen", false);
                    ivSoundDrawable.setImageDrawable(getDrawable(R.mipmap.ic_set_voice_off));
                    tvCbStatus.setText(getString(R.string.cb_already_close));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id. Ids without a case fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                //设置页面退出
                BuryePointUtils.addGeneralBury(SettingsActivity.this,
                        LearningType.WIZARD_SETTINGS, Page.WIZARD_SETTINGS,
                        ActionType.SETTINGS_EXIT);
                finish();
                break;
            case R.id.rl_about:
                //关于我们
                BuryePointUtils.addGeneralBury(SettingsActivity.this,
                        LearningType.WIZARD_SETTINGS, Page.WIZARD_SETTINGS,
                        ActionType.SETTINGS_ABOUT_US);

                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_comment:
                // The network check comes before logging, so an offline tap records no feedback
                // event and shows only the connection dialog.
                if (!NetworkUtils.isConnected()) {
                    DialogHelper.showNeedNetworkConnectCustomDilaog(this);
                    return;
                }
                //意见反馈
                BuryePointUtils.addGeneralBury(SettingsActivity.this,
                        LearningType.WIZARD_SETTINGS, Page.WIZARD_SETTINGS,
                        ActionType.SETTINGS_FEEDBACK);

                Intent comment_Intent = new Intent(this, CommetActivity.class);
                startActivity(comment_Intent);
                break;
            case R.id.rl_favourable_comment:
                // This row has no network check and logs no tracking event, unlike the other rows.
                FavourableCommentActivity.actionStart(this);
                break;
            case R.id.rl_share:
                if (!NetworkUtils.isConnected()) {
                    DialogHelper.showNeedNetworkConnectCustomDilaog(this);
                    return;
                }
                // Sharing starts before the event is logged, so the event is recorded after
                // shareAppToWX returns.
                WeiXinShareUtil.shareAppToWX(this);
                //分享
                BuryePointUtils.addGeneralBury(SettingsActivity.this,
                        LearningType.WIZARD_SETTINGS, Page.WIZARD_SETTINGS,
                        ActionType.SETTINGS_SHARE);
                break;
            case R.id.rl_version:
                if (!NetworkUtils.isConnected()) {
                    DialogHelper.showNeedNetworkConnectCustomDilaog(this);
                    return;
                }
                //版本升级 手动检测版本
                BuryePointUtils.addGeneralBury(SettingsActivity.this,
                        LearningType.WIZARD_SETTINGS, Page.WIZARD_SETTINGS,
                        ActionType.SETTINGS_UPGRADE);

                // This manual check passes true for both flags and a null callback, so it leaves
                // the new-version badge as the startup check set it.
                VersionUpdateUtil.checkNewVersion(this, true, true, null);
                break;
        }
    }
}
