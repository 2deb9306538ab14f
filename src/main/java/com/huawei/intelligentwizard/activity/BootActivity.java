/*
 * Launch screen that walks through a chain of checks before opening a main screen. The chain
 * covers storage permission (on API 23 and later), the overlay check in OverLayPermissUtils, and
 * protocol acceptance. On devices whose main system version reaches
 * ContextConstants.EMUI.EMUI_VERSION_5, it adds a device administrator step that puts the app's
 * accessibility service on the allowed list through DeviceSettingsManager. Each step either
 * advances or waits for a dialog or a result callback, which re-enters the chain at checkProtocol
 * or startMainActivityAfterDelay. startMainActivityAfterDelay is the path that opens
 * SelectActivity, QuickOperationMainActivity or MainActivity and finishes this activity.
 */
package com.huawei.intelligentwizard.activity;

import android.Manifest;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.huawei.android.app.admin.DeviceSettingsManager;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.accessibility.bury.ActionType;
import com.huawei.intelligentwizard.accessibility.bury.BuryePointUtils;
import com.huawei.intelligentwizard.accessibility.constant.Page;
import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.accessibility.util.StepControlUtils;
import com.huawei.intelligentwizard.constant.Constant;
import com.huawei.intelligentwizard.constant.ContextConstants;
import com.huawei.intelligentwizard.quickoperation.activity.QuickOperationMainActivity;
import com.huawei.intelligentwizard.receiver.MdmDeviceAdminReceiver;
import com.huawei.intelligentwizard.utils.DeviceUtils;
import com.huawei.intelligentwizard.utils.LogUtils;
import com.huawei.intelligentwizard.utils.NetworkUtils;
import com.huawei.intelligentwizard.utils.ObjectUtils;
import com.huawei.intelligentwizard.utils.OverLayPermissUtils;
import com.huawei.intelligentwizard.utils.ToastUtils;
import com.huawei.intelligentwizard.utils.Utils;
import com.huawei.intelligentwizard.widget.BootNoticeDialog;
import com.huawei.intelligentwizard.widget.CustomDialog;

import java.util.ArrayList;

/**
 * Launch screen: checks permissions and the protocol, then opens the main screen.
 */

public class BootActivity extends BaseActivity {
    private static final String TAG = "BootActivity";
    /**
     * PERMISSION_REQUEST_CODE is used for the storage runtime request. The three overlay codes are
     * only matched in onActivityResult and are not used to start anything in this class.
     */
    public static final int PERMISSION_REQUEST_CODE = 666;
    public static final String PERMISSION_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final int PERMISSION_REQUEST_OVERLAY_CODE = 123;
    public static final int PERMISSION_REQUEST_OVERLAY_APP_DETAILS_CODE = 124;
    public static final int PERMISSION_REQUEST_OVERLAY_HW_MANAGER_CODE = 125;


    private DeviceSettingsManager mDeviceSettingsManager = null;
    private DevicePolicyManager mDevicePolicyManager = null;
    private ComponentName mAdminName = null;
    /**
     * -1 means unknown. It stays -1 when DeviceUtils does not report the device as vendor-made or
     * when no version string is found. The EMUI_VERSION_5 comparison in checkProtocol and in the
     * protocol dialog decides whether such a device gets the device administrator step.
     */
    private int emuiMainVersion = -1;
    /**
     * Holds the protocol dialog so that its notice text view can be restyled after show().
     */
    private BootNoticeDialog noticeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot);
        if(DeviceUtils.isDeviceMadeByHW()){
            emuiMainVersion = getEMUIMainVersion();
        }
        checkPermissions();
    }

    /**
     * Creates the policy manager, the settings manager and the admin component that isActiveMe and
     * both allow-list methods depend on, so it must run before them. If the admin is already
     * active, the service entry is removed and then added again before the delayed start.
     * Otherwise the user is asked to activate the admin, and the dialog's buttons continue the
     * chain.
     */
    private void startMDMOperation(){
        mDevicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        mDeviceSettingsManager = new DeviceSettingsManager();
        mAdminName = new ComponentName(this, MdmDeviceAdminReceiver.class);

        if(!isActiveMe()){
            showOpenAccessibilityPermissionDialog();
        }else{
            removeAccessibilityPermission();
            requestAccessibilityPermission();
            startMainActivityAfterDelay(1000L);
        }
    }
    /**
     * Judge is or not active
     * @return true is activate, false is not active
     */
    private boolean isActiveMe() {
        // Returns false when the policy manager has not been created yet, which covers any call
        // made before startMDMOperation.
        return mDevicePolicyManager != null && mDevicePolicyManager.isAdminActive(mAdminName);
    }


    /**
     * Allow the app to use accessibility service.
     * @return True if the app is allowed accessing accesibility successfully, false otherwise.
     */
    private boolean requestAccessibilityPermission(){
        // Returns true only when the admin is active, the settings manager exists and the
        // allow-list call reports success. NoSuchMethodError and NoExtAPIException cover devices
        // without that extended API. A SecurityException is logged and also reported as false.
        boolean openPermission = false;
        if (!isActiveMe()) {
            LogUtils.e(getString(R.string.state_not_actived));
        } else if (mDeviceSettingsManager == null) {
            LogUtils.e("DeviceSettingsManager is null.");
        } else {
            ArrayList<String> pkgList = new ArrayList<String>();
            // The entry is written as package/class, the flattened component-name form for the
            // accessibility service.
            pkgList.add("com.huawei.intelligentwizard/com.huawei.intelligentwizard.accessibility.WizardAccessibilityService");
            try {

                openPermission = mDeviceSettingsManager.setAllowAccessibilityServicesList(mAdminName,
                        pkgList);
                if(openPermission == false){
                    LogUtils.e("Request to open accessibility permission failed.");
                }
            } catch (NoSuchMethodError | SecurityException | NoExtAPIException e) {
                LogUtils.e("Request allow accessibility services list exception!");
            }
        }
        return openPermission;
    }

    /**
     * Remove the app that allow using accessibility service.
     */
    private void removeAccessibilityPermission(){
        // startMDMOperation runs this removal before every add. A failure only logs, so the add
        // still runs afterwards.
        if(!isActiveMe()){
            LogUtils.e(getString(R.string.state_not_actived));
        }else{
            ArrayList<String> pkgList = new ArrayList<String>();
            pkgList.add("com.huawei.intelligentwizard/com.huawei.intelligentwizard.accessibility.WizardAccessibilityService");
            try {
                boolean removePermission = mDeviceSettingsManager.removeAllowAccessibilityServicesList(mAdminName,
                        pkgList);
                if(removePermission == false){
                    LogUtils.e("Remove accessibility permission failed.");
                }
            } catch (NoSuchMethodError | SecurityException | NoExtAPIException e) {
                LogUtils.e("Remove allow accessibility services list exception!");
            }
        }
    }

    /**
     * whether all permissions are obtained
     */
    private void checkPermissions() {
        // Below API 23, storage is granted at install time, so only the overlay check runs. From
        // API 23 on, the runtime storage check comes first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkSinglePermission(PERMISSION_STORAGE);
        } else {
            if (OverLayPermissUtils.isNeededPermissionsGranted(this)) {
                checkProtocol();
            }
        }
    }

    /**
     * check a single permission
     *
     * @param permission Permission to be verified
     */
    private void checkSinglePermission(String permission) {
        // If a request is sent, the chain continues in onRequestPermissionsResult. If the
        // permission is already granted, the chain goes straight on to the overlay check.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, PERMISSION_REQUEST_CODE);
        } else {
            //success,show floating window
            if (OverLayPermissUtils.isNeededPermissionsGranted(this)) {
                // A false overlay result leaves the chain waiting here. The only other ways back
                // into checkProtocol are the result callbacks and the dialogs below.
                checkProtocol();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("BootActivity onActivityResult: requestCode="+requestCode +", resultCode="+resultCode);

        switch (requestCode) {
            // Both overlay codes re-check 500 ms later rather than inside the callback. If the
            // check still fails, nothing more happens until another result arrives.
            case PERMISSION_REQUEST_OVERLAY_CODE:case PERMISSION_REQUEST_OVERLAY_APP_DETAILS_CODE:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       if (OverLayPermissUtils.isNeededPermissionsGranted(BootActivity.this)) {
                            checkProtocol();
                        }
                    }
                }, 500);
                break;
            // This code does not re-check at once. It shows a waiting dialog instead, and either
            // of its buttons re-runs the overlay check.
            case PERMISSION_REQUEST_OVERLAY_HW_MANAGER_CODE:
                showWaittingPermissionSettingDialog();
                break;

            // Returned by the device administrator activation screen started in activeProcess. The
            // main screen opens after 1000 ms whether the allow-list call worked or not, with a
            // toast on failure.
            case Constant.REQUEST_ENABLE_ACCESSIBILITY:
                if(!requestAccessibilityPermission()){
                    ToastUtils.showShort(getResources().getString(R.string.mdm_accessibility_failed));
                }
                startMainActivityAfterDelay(1000L);
                break;
            default:
                break;
        }
    }

    /**
     * The result of the application request permission.
     *
     * @param requestCode  Request code.
     * @param permissions  Permissions needing to request.
     * @param grantResults Result of request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (OverLayPermissUtils.isNeededPermissionsGranted(this)) {
                        checkProtocol();
                    }
                } else {
                    // A true rationale result means the user denied without choosing not to be
                    // asked again, so the launch screen just closes. Otherwise the dialog offers
                    // the app's settings page, where the permission can still be granted by hand.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        finish();
                    } else {
                        showPermissionSettingDialog();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * check protocol of app
     */
    private void checkProtocol() {
        String lastVersion = Utils.getPreferenceString(this, "lastVersionOfAPK");
        if (ObjectUtils.isEmpty(lastVersion)) {
            Utils.setPreferenceBoolean(this, "isProtocolAccepted", false);
        } else {
            if(!lastVersion.equals("1.0.2.101")){
                Utils.setPreferenceBoolean(this, "isProtocolAccepted", false);
            }
        }
        Utils.setPreferenceString(this, "lastVersionOfAPK", "1.0.2.101");

        if (Utils.getPreferenceBoolean(this, "isProtocolAccepted")) {
            if(emuiMainVersion >= ContextConstants.EMUI.EMUI_VERSION_5){
                startMDMOperation();
            }else{
                startMainActivityAfterDelay(1000L);
            }
        } else {
            showProtocolDialog();
        }
    }

    /**
     * show permission dialog.
     */
    private void showPermissionSettingDialog() {
        // Both buttons finish this activity. After visiting the settings page, the user has to
        // start the app again to rerun the checks.
        CustomDialog.BtnClickListener onBtnClickListener = new CustomDialog.BtnClickListener() {
            @Override
            public void onPositiveClick() {
                openApplicationDetailSetting();
                finish();
            }

            @Override
            public void onNegativeClick() {
                finish();
            }
        };

        CustomDialog customDialog = new CustomDialog(BootActivity.this, onBtnClickListener,
                getString(R.string.go_settings), getString(R.string.cancel),
                getString(R.string.title_permission),
                getString(R.string.msg_permission_storage), false);
        customDialog.show();
    }

    /**
     * go to the permission setting  interface of application
     */
    private void openApplicationDetailSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI selects this app's own details page in system settings.
        Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * show protocol dialog of app
     */
    private void showProtocolDialog() {

        // Accepting stores the flag, creates and saves a UUID, and continues the same way
        // checkProtocol does for an accepted protocol. Declining closes the launch screen.
        BootNoticeDialog.BtnClickListener onBtnClickListener = new BootNoticeDialog.BtnClickListener() {
            @Override
            public void onPositiveClick() {
                Utils.setPreferenceBoolean(BootActivity.this, "isProtocolAccepted", true);
                Utils.createAndSaveUUID(); // create UUID and save it
                if(emuiMainVersion >= ContextConstants.EMUI.EMUI_VERSION_5){
                    startMDMOperation();
                }else{
                    startMainActivityAfterDelay(1000L);
                }
            }

            @Override
            public void onNegativeClick() {
                finish();
            }
        };

        noticeDialog = new BootNoticeDialog(BootActivity.this, onBtnClickListener);
        noticeDialog.show();
        setProtocolTextColorAndClickable(noticeDialog.tv_btn_notice);

    }

    /**
     * set color of protocol message
     */
    private void setProtocolTextColorAndClickable(TextView tv_message) {
        // Colors the span and makes it clickable from index 18 up to, but not including, the last
        // character; for a 30-character text that covers indices 18 to 28. The span is non-empty
        // only when the text is longer than 19 characters. The underline is removed and the
        // highlight made transparent, and LinkMovementMethod is what lets the span receive taps.
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(tv_message.getText().toString());
        ssbuilder.setSpan(new ForegroundColorSpan(-11885058), 18, tv_message.getText().length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssbuilder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                startProtocolActivity();
            }
        }, 18, tv_message.getText().length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_message.setText(ssbuilder);
        tv_message.setHighlightColor(Color.TRANSPARENT);
        tv_message.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Start up protocol activity
     */
    private void startProtocolActivity() {
        // Same choice of source as the about screen: the bundled asset without a connection, the
        // server URL with one, and JavaScript off.
        String protocolUrl = "";
        if (!NetworkUtils.isConnected()) {
            protocolUrl = "file:///android_asset/views/intelligent_protocol.html";
        } else {
            protocolUrl = Constant.URL_PROTOCOL_SERVER;
        }
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("web_view_url", protocolUrl);
        intent.putExtra("web_view_javascript", false);
        startActivity(intent);
    }

    /**
     * Posts the routing on the current thread's looper after delayTime ms. An empty selectList
     * preference sends the user to SelectActivity. Otherwise key_main_activity chooses
     * QuickOperationMainActivity when true and MainActivity when false.
     */
    private void startMainActivityAfterDelay(long delayTime) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(Utils.getPreferenceString(BootActivity.this, "selectList"))) {
                    startActivity(new Intent(BootActivity.this, SelectActivity.class));
                } else {
                    boolean main = Utils.getPreferenceBoolean(BootActivity.this, "key_main_activity");
                    if (main) {
                        startActivity(new Intent(BootActivity.this, QuickOperationMainActivity.class));
                    } else {
                        startActivity(new Intent(BootActivity.this, MainActivity.class));
                    }
                }
                // On every route, the start event is recorded and this activity is finished, so
                // pressing back from the main screen does not return here.
                BuryePointUtils.addGeneralBury(BootActivity.this, LearningType.APP_MAIN, Page.APP_MAIN, ActionType.APP_MAIN);
                finish();
            }
        }, delayTime);
    }

    /**
     * Get emui main version.
     * @return Main version code, -1 is error code
     */
    private int getEMUIMainVersion() {
        // Also stores the parsed version in StepControlUtils. That value is set only on devices
        // that pass the vendor check in onCreate and report a non-empty version string.
        int mainVersion = -1;
        String version = DeviceUtils.getEMUI();
        LogUtils.v("Get EMUI Version :" + version);
        if (version != null && version.length() > 0) {
            mainVersion = StepControlUtils.getEMUIMainVersionCode(version);
            StepControlUtils.setEMUIMainVersion(mainVersion);
        }
        return mainVersion;
    }

    /**
     * The positive button asks for device administrator activation. The negative button skips the
     * allow-list step and opens the main screen after 1000 ms.
     */
    private void showOpenAccessibilityPermissionDialog() {
        CustomDialog.BtnClickListener onBtnClickListener = new CustomDialog.BtnClickListener() {
            @Override
            public void onPositiveClick() {
               activeProcess();
            }

            @Override
            public void onNegativeClick() {
                startMainActivityAfterDelay(1000L);
            }
        };

        CustomDialog customDialog = new CustomDialog(BootActivity.this, onBtnClickListener,
                getString(R.string.confirm), getString(R.string.cancel),
                getString(R.string.accessibility_permission_needed_title), getString(R.string.accessibility_permission_needed_tips), false);
        customDialog.show();
    }

    /** Ask the user to activate this app as device administrator */
    private void activeProcess() {
        // The result comes back to onActivityResult under Constant.REQUEST_ENABLE_ACCESSIBILITY.
        if (mDevicePolicyManager != null && !mDevicePolicyManager.isAdminActive(mAdminName)) {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mAdminName);
            startActivityForResult(intent, Constant.REQUEST_ENABLE_ACCESSIBILITY);
        }
    }
    /** Prompt user that permission denied, guide user into setting interface for authorization */
    private void showWaittingPermissionSettingDialog() {
        // Both buttons run the same overlay re-check, so the answer given only dismisses the
        // dialog. If the permission is still missing, checkProtocol is not reached.
        CustomDialog.BtnClickListener onBtnClickListener = new CustomDialog.BtnClickListener() {
            @Override
            public void onPositiveClick() {
                if (OverLayPermissUtils.isNeededPermissionsGranted(BootActivity.this)) {
                    checkProtocol();
                }
            }

            @Override
            public void onNegativeClick() {
                if (OverLayPermissUtils.isNeededPermissionsGranted(BootActivity.this)) {
                    checkProtocol();
                }
            }
        };

        String dialog_msg = getResources().getString(R.string.msg_permission_popwindow_confirm);

        CustomDialog customDialog = new CustomDialog(BootActivity.this, onBtnClickListener,
                getResources().getString(R.string.yes), getResources().getString(R.string.no),
                getResources().getString(R.string.title_permission), dialog_msg, false);
        customDialog.show();
    }
}
