/*
 * Runs one quick operation, chosen by an int type in the launching intent's extras, and then
 * closes; it sets no layout of its own. onCreate copies the contact name and number extras into
 * shared preferences, and handleOperation and startCallNumber read them back from there, so that
 * copy must come first. A call goes through a runtime CALL_PHONE request. Scan and QR types either
 * open another app directly or, for the two accessibility-driven flows, check accessibility
 * access, launch the target app and start or reconfigure InteractionWindowService. When a package
 * is missing or a permission is off, a CustomDialog is shown and both of its buttons finish the
 * activity.
 */
package com.huawei.intelligentwizard.quickoperation.activity;

import android.Manifest;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.huawei.android.app.admin.DeviceSettingsManager;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.accessibility.WizardAccessibilityService;
import com.huawei.intelligentwizard.accessibility.bury.ActionType;
import com.huawei.intelligentwizard.accessibility.bury.BuryePointUtils;
import com.huawei.intelligentwizard.accessibility.constant.Page;
import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.accessibility.util.StepControlUtils;
import com.huawei.intelligentwizard.quickoperation.database.DBConstant;
import com.huawei.intelligentwizard.receiver.MdmDeviceAdminReceiver;
import com.huawei.intelligentwizard.service.InteractionWindowService;
import com.huawei.intelligentwizard.share.JumpMarket;
import com.huawei.intelligentwizard.utils.DeviceUtils;
import com.huawei.intelligentwizard.utils.LogUtils;
import com.huawei.intelligentwizard.utils.PermissionUtils;
import com.huawei.intelligentwizard.utils.ServiceUtils;
import com.huawei.intelligentwizard.utils.SharedPreferencesUtils;
import com.huawei.intelligentwizard.utils.ToastUtils;
import com.huawei.intelligentwizard.utils.Utils;
import com.huawei.intelligentwizard.widget.CustomDialog;

import java.util.ArrayList;

public class QuickOperationRunActivity extends Activity {
    /**
     * Extra keys read in onCreate: name and number are copied to preferences, and type selects the
     * branch in handleOperation.
     */
    public static final String QUICK_OPERATION_CONTACT_NAME = "quick_operation_name";
    public static final String QUICK_OPERATION_CONTACT_NUMBER = "quick_operation_number";
    public static final String QUICK_OPERATION_CONTACT_TYPE = "quick_operation_type";
    /**
     * Request codes passed to startActivityForResult by goForOverlayPermissions, one for each
     * settings screen it may open.
     */
    public static final int PERMISSION_REQUEST_OVERLAY_CODE = 123;
    public static final int PERMISSION_REQUEST_OVERLAY2_CODE = 456;
    /**
     * Matched in onRequestPermissionsResult to resume the call once CALL_PHONE is granted.
     */
    private static final int REQUEST_CALL_PERMISSION = 1;
    private DeviceSettingsManager mDeviceSettingsManager = null;
    private DevicePolicyManager mDevicePolicyManager = null;
    private ComponentName mAdminName = null;

    /**
     * Both callbacks are empty; binding with BIND_AUTO_CREATE in startQuickOperation serves only
     * to create the service, and onDestroy unbinds this same object.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    /**
     * Set from bindService's return value, so onDestroy only unbinds a connection that was
     * actually bound; unbinding one that was not bound throws IllegalArgumentException.
     */
    private boolean isServiceBinded = false;

    /**
     * A missing extra writes an empty string rather than skipping the write, so values from an
     * earlier run are always overwritten; for example, a bundle holding only a number stores an
     * empty key_contact_name.
     */
    public void getNameAndNumberFromIntent(Bundle bundle) {
        String con_name = "";
        String con_number = "";

        if (bundle.get(QUICK_OPERATION_CONTACT_NAME) != null) {
            con_name = bundle.get(QUICK_OPERATION_CONTACT_NAME).toString();
        }
        if (bundle.get(QUICK_OPERATION_CONTACT_NUMBER) != null) {
            con_number = bundle.get(QUICK_OPERATION_CONTACT_NUMBER).toString();
        }
        SharedPreferencesUtils.writeString(this, "key_contact_name", con_name);
        SharedPreferencesUtils.writeString(this, "key_contact_number", con_number);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            // Without extras there is no type to run, so the activity closes without touching
            // preferences.
            finish();
        } else {
            // Falls back to 0 when the type extra is absent.
            int operation_type = bundle.getInt(QUICK_OPERATION_CONTACT_TYPE, 0);
            // Must come before handleOperation, whose branches read the contact from preferences
            // rather than from the bundle.
            getNameAndNumberFromIntent(bundle);
            handleOperation(operation_type);
        }
    }


    private void handleOperation(int type) {
        switch (type) {
            case DBConstant.TYPE_ONE_STEP_CALL:
                // If CALL_PHONE is already granted the call starts at once; otherwise
                // checkPermission asks for it, the activity stays open, and
                // onRequestPermissionsResult continues the flow.
                String callNumber = SharedPreferencesUtils.readString(QuickOperationRunActivity.this, "key_contact_number");
                if (!TextUtils.isEmpty(callNumber)) {
                    if (checkPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL_PERMISSION)) {
                        startCallNumber();
                    }
                } else {
                    ToastUtils.showShort(getString(R.string.contact_number_not_exist));
                    finish();
                }
                // Recorded on every path of this case, including after finish() on an empty
                // number, because finish() does not stop the rest of the method.
                BuryePointUtils.addGeneralBury(QuickOperationRunActivity.this, LearningType.QUICK_DESK_BUTTON, Page.QUICK_RUN, ActionType.DESK_CALL);
                break;
            case DBConstant.TYPE_ONE_STEP_WX_VIDEO:
                String wxNick = SharedPreferencesUtils.readString(QuickOperationRunActivity.this, "key_contact_name");
                String wxId = SharedPreferencesUtils.readString(QuickOperationRunActivity.this, "key_contact_number");
                // Either the id or the nickname is enough to start the guided flow; a toast is
                // shown and the activity closes only when both are empty.
                if (!TextUtils.isEmpty(wxId) || !TextUtils.isEmpty(wxNick)) {
                    startQuickOperation(LearningType.TYPE_QUICK_OPERATION_WX_VIDEO, "com.tencent.mm", getString(R.string.msg_wechat_not_installed));
                } else {
                    ToastUtils.showShort(getString(R.string.wx_nickname_not_exist));
                    finish();
                }
                BuryePointUtils.addGeneralBury(QuickOperationRunActivity.this, LearningType.QUICK_DESK_BUTTON, Page.QUICK_RUN, ActionType.DESK_WX_VIDEO);
                break;
            case DBConstant.TYPE_ONE_STEP_WX_SCAN:
                // The scan and QR cases below record no bury point.
                goForWeChatScan();
                break;
            case DBConstant.TYPE_ONE_STEP_WX_QR:
                startQuickOperation(LearningType.TYPE_QUICK_OPERATION_WX_QR, "com.tencent.mm", getString(R.string.msg_wechat_not_installed));
                break;
            case DBConstant.TYPE_ONE_STEP_ALP_SCAN:
                goForALiPayScan();
                break;
            case DBConstant.TYPE_ONE_STEP_ALP_QR:
                goForALiPayQRCode();
                break;
            // Unknown types close the activity without doing anything else.
            default:
                finish();
                break;
        }
    }


    private void startCallNumber() {
        // Reads the number from preferences instead of taking a parameter, so the
        // permission-result path can call this with no arguments; the activity finishes whether or
        // not the call could be started.
        String callNumber = SharedPreferencesUtils.readString(QuickOperationRunActivity.this, "key_contact_number");
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + callNumber);
        intent.setData(data);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e(e.toString());
        }
        finish();
    }


    private void goForWeChatScan() {
        // When the package is absent, the activity stays open behind the install dialog, whose
        // buttons finish it.
        if (!Utils.isAppAvilible(this, "com.tencent.mm")) {
            showInstallDialog("com.tencent.mm", getString(R.string.msg_wechat_not_installed));
        } else {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setComponent(comp);
            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
            // setFlags replaces any flags already on the intent with exactly NEW_TASK and
            // CLEAR_TOP.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction("android.intent.action.VIEW");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtils.e(e.toString());
            }
            finish();
        }
    }

    private void goForALiPayScan() {
        // Same shape as goForALiPayQRCode; the two differ only in the saId value in the URI.
        if (!Utils.isAppAvilible(this, "com.eg.android.AlipayGphone")) {
            showInstallDialog("com.eg.android.AlipayGphone", getString(R.string.msg_alp_not_installed));
        } else {
            Uri uri = Uri.parse("alipayqr://platformapi/startapp?saId=10000007");
            Intent intentS = new Intent(Intent.ACTION_VIEW, uri);
            intentS.setComponent(new ComponentName("com.eg.android.AlipayGphone", "com.alipay.mobile.quinox.LauncherActivity"));
            try {
                startActivity(intentS);
            } catch (ActivityNotFoundException e) {
                LogUtils.e(e.toString());
            }
            finish();
        }
    }

    private void goForALiPayQRCode() {
        if (!Utils.isAppAvilible(this, "com.eg.android.AlipayGphone")) {
            showInstallDialog("com.eg.android.AlipayGphone",  getString(R.string.msg_alp_not_installed));
        } else {
            Uri uri = Uri.parse("alipayqr://platformapi/startapp?saId=20000056");
            Intent intentS = new Intent(Intent.ACTION_VIEW, uri);
            intentS.setComponent(new ComponentName("com.eg.android.AlipayGphone", "com.alipay.mobile.quinox.LauncherActivity"));
            try {
                startActivity(intentS);
            } catch (ActivityNotFoundException e) {
                LogUtils.e(e.toString());
            }
            finish();
        }
    }

    /**
     * Returns true only when the permission is already granted; otherwise it starts the
     * asynchronous request and returns false, and the answer arrives in onRequestPermissionsResult
     * under requstCode.
     */
    private boolean checkPermission(String permission, int requstCode) {
        if (ContextCompat.checkSelfPermission(QuickOperationRunActivity.this, permission)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(QuickOperationRunActivity.this, new String[]{permission}, requstCode);
        }
        return false;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unbinds before super.onDestroy(), and only when bindService reported success.
        if (isServiceBinded) {
            unbindService(serviceConnection);
            serviceConnection = null;
            isServiceBinded = false;
        }
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALL_PERMISSION:
                // An empty grantResults, which the platform delivers when the request is
                // interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCallNumber();
                } else {
                    ToastUtils.showShort(getString(R.string.need_call_permission_after_all));
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void startQuickOperation(LearningType learningType, String packageName, String dialogMsg) {

        // The target package must be installed, and then isNeededPermissionsGranted must pass; it
        // may show a dialog and return false, which leaves the activity open. Only after both
        // checks is step control reset, the app launched and the service started or updated.
        if (Utils.isAppAvilible(this, packageName)) {
            if (isNeededPermissionsGranted()) {
                StepControlUtils.initialStepControlContext();
                startApp(packageName);
                // If the service is not running, it is bound with the learning type as an extra;
                // if it is running, that instance is re-initialised and given the new type
                // instead.
                if (!ServiceUtils.isServiceRunning(InteractionWindowService.class)) {
                    Intent intent = new Intent(this, InteractionWindowService.class);
                    intent.putExtra("field_learing_type", learningType);
                    isServiceBinded = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                } else {
                    InteractionWindowService.getInstance().serviceInit();
                    InteractionWindowService.getInstance().setLearningType(learningType);
                }
                // Finishing right after bindService leads to onDestroy, which unbinds when
                // isServiceBinded is true.
                finish();
            }
        } else {
            showInstallDialog(packageName, dialogMsg);
        }
    }

    /**
     * 启动目标App
     */
    private void startApp(String packageName) {
        PackageManager packageManager = this.getPackageManager();
        // getLaunchIntentForPackage returns null when the package has no launcher entry; nothing
        // is launched then, but startQuickOperation still goes on to start the service and finish.
        Intent i = packageManager.getLaunchIntentForPackage(packageName);
        if (i != null) {
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            // CLEAR_TASK together with NEW_TASK clears any existing task of the target app, so it
            // opens at its launcher screen.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(i);
            InteractionWindowService service = InteractionWindowService.getInstance();
            // Checked for null because the instance may not exist yet when the service is about to
            // be bound for the first time.
            if (service != null) {
                service.setLastContact(false);
            }
        }
    }

    private boolean isNeededPermissionsGranted() {
        boolean isAccessibilitySettingsOn = PermissionUtils.isAccessibilitySettingsOn(QuickOperationRunActivity.this);
        boolean isAccessibilityServiceRunning = ServiceUtils.isServiceRunning(WizardAccessibilityService.class);

        // Accessibility being off in settings always stops the flow with a dialog and a false
        // result.
        if (!isAccessibilitySettingsOn) {
            showPermissionSettingDialog("辅助功能");
            return false;
        }

        // Stays -1 when isDeviceMadeByHW() is false, so the MDM branch is skipped and true is
        // returned; for example, a parsed main version of 8 with the accessibility service not
        // running goes to startMDMOperation.
        int emuiMainVersion = -1;
        if (DeviceUtils.isDeviceMadeByHW()) {
            emuiMainVersion = getEMUIMainVersion();
        }
        if (!isAccessibilityServiceRunning && (emuiMainVersion >= 5)) {
            // startMDMOperation always returns true, so this branch never blocks the flow, even
            // when the admin is not active.
            return startMDMOperation();
        }
        return true;
    }

    private int getEMUIMainVersion() {
        // Returns -1 for a null or empty version string; only a non-empty string is parsed and
        // cached through StepControlUtils.setEMUIMainVersion.
        int version = -1;
        String emui_version = DeviceUtils.getEMUI();
        LogUtils.v("Get EMUI Version :" + emui_version);
        if (emui_version != null && emui_version.length() > 0) {
            version = StepControlUtils.getEMUIMainVersionCode(emui_version);
            StepControlUtils.setEMUIMainVersion(version);
        }
        return version;
    }


    private boolean startMDMOperation() {
        // These three fields are set only here, and isActiveMe, requestAccessibilityPermission and
        // removeAccessibilityPermission all read them.
        mDevicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        mDeviceSettingsManager = new DeviceSettingsManager();
        mAdminName = new ComponentName(this, MdmDeviceAdminReceiver.class);
        // When the admin is active, the service entry is removed from the allow list and then
        // added back; both calls log failures instead of throwing.
        if (isActiveMe()) {
            removeAccessibilityPermission();
            requestAccessibilityPermission();
        }
        // Returns true whether or not the admin was active.
        return true;
    }


    private boolean isActiveMe() {
        // False when the policy manager is null or this app's admin receiver is not active.
        return (mDevicePolicyManager != null) && mDevicePolicyManager.isAdminActive(mAdminName);
    }


    private void requestAccessibilityPermission() {
        if (!isActiveMe()) {
            LogUtils.e(getString(R.string.state_not_actived));
            return;
        }
        // Checked here because the catch below only covers errors raised by the call itself.
        if (mDeviceSettingsManager == null) {
            LogUtils.e("DeviceSettingsManager is null.");
            return;
        }
        ArrayList<String> pkgList = new ArrayList<String>();
        // Entry in package/class form naming this app's accessibility service.
        pkgList.add("com.huawei.intelligentwizard/com.huawei.intelligentwizard.accessibility.WizardAccessibilityService");
        try {
            // A false result and the caught NoSuchMethodError, SecurityException and
            // NoExtAPIException are only logged, so the caller never sees a failure.
            boolean result = mDeviceSettingsManager.setAllowAccessibilityServicesList(mAdminName, pkgList);
            if (!result)
                LogUtils.e("Request to open accessibility permission failed.");
        } catch (NoSuchMethodError | SecurityException | NoExtAPIException e) {
            LogUtils.e("Request allow accessibility services list exception!");
        }
    }


    /**
     * Relies on mDeviceSettingsManager having been created by startMDMOperation, which creates it
     * before calling this.
     */
    private void removeAccessibilityPermission() {
        if (!isActiveMe()) {
            LogUtils.e(getString(R.string.state_not_actived));
            return;
        }
        ArrayList<String> pkgList = new ArrayList<String>();
        pkgList.add("com.huawei.intelligentwizard/com.huawei.intelligentwizard.accessibility.WizardAccessibilityService");
        try {
            boolean result = mDeviceSettingsManager.removeAllowAccessibilityServicesList(mAdminName, pkgList);
            if (!result)
                LogUtils.e("Remove accessibility permission failed.");
        } catch (NoSuchMethodError | SecurityException | NoExtAPIException e) {
            LogUtils.e("Remove allow accessibility services list exception!");
        }
    }

    private void showInstallDialog(final String packageName, String dialogMsg) {
        CustomDialog.BtnClickListener onBtnClickListener = new CustomDialog.BtnClickListener() {
            @Override
            public void onPositiveClick() {
                // Opens the package's detail page in the market app named by the third argument
                // and then closes; cancelling also closes, so either choice ends the activity.
                JumpMarket.launchAppDetail(QuickOperationRunActivity.this, packageName, "com.huawei.appmarket");
                QuickOperationRunActivity.this.finish();
            }

            @Override
            public void onNegativeClick() {
                QuickOperationRunActivity.this.finish();
            }
        };
        // The title is passed as an empty string, and the final false is passed through to
        // CustomDialog.
        CustomDialog customDialog = new CustomDialog(this, onBtnClickListener, getString(R.string.confirm),
                getString(R.string.cancel), "", dialogMsg, false);
        customDialog.show();
    }


    private void showPermissionSettingDialog(final String permissionName) {
        CustomDialog.BtnClickListener onBtnClickListener = new CustomDialog.BtnClickListener() {
            @Override
            public void onPositiveClick() {
                // The same label chooses both the settings screen opened here and the message set
                // below; any other label gives an empty message and a button that only closes the
                // activity.
                if ("悬浮窗".equals(permissionName)) {
                    goForOverlayPermissions();
                } else if ("辅助功能".equals(permissionName)) {
                    goForAccessibilityServicePermissions();
                }
                // Finishes right after launching the settings screen rather than waiting for the
                // user to return.
                QuickOperationRunActivity.this.finish();
            }

            @Override
            public void onNegativeClick() {
                QuickOperationRunActivity.this.finish();
            }
        };

        String dialog_msg = "";
        if ("悬浮窗".equals(permissionName)) {
            dialog_msg = getString(R.string.msg_permission_popwindow);
        } else if ("辅助功能".equals(permissionName)) {
            dialog_msg = getString(R.string.msg_permission_accessibilityservice);
        }
        CustomDialog customDialog = new CustomDialog(this, onBtnClickListener, getString(R.string.go_settings),
                getString(R.string.cancel), getString(R.string.title_permission), dialog_msg, false);
        customDialog.show();
    }

    private void goForAccessibilityServicePermissions() {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        startActivity(intent);
    }

    private void goForOverlayPermissions() {
        // From API 23 the overlay screen for this package opens directly; older versions open the
        // app details page instead, each with its own request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //6.0+系统
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, PERMISSION_REQUEST_OVERLAY_CODE);
        } else {  //6.0以下系统
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(localIntent, PERMISSION_REQUEST_OVERLAY2_CODE);
        }
    }

}
