/*
 * Base activity shared by the app's screens: it styles the status bar on create, routes runtime
 * permission results for contacts, storage and camera to overridable hooks, and runs the guide
 * start sequence. onclickGuide checks that the target app is installed, or offers its market page.
 * startGuide then requires the audio files to be current and accessibility to be enabled.
 * startServiceProcess launches the target app and either binds InteractionWindowService or
 * reinitializes the running instance. A bind made here is remembered so that onDestroy unbinds
 * only in that case.
 */
package com.huawei.intelligentwizard.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.accessibility.util.StepControlUtils;
import com.huawei.intelligentwizard.helper.AudioPlayerHelper;
import com.huawei.intelligentwizard.quickoperation.widget.StatusBarUtil;
import com.huawei.intelligentwizard.service.InteractionWindowService;
import com.huawei.intelligentwizard.share.JumpMarket;
import com.huawei.intelligentwizard.utils.LogUtils;
import com.huawei.intelligentwizard.utils.PermissionUtils;
import com.huawei.intelligentwizard.utils.ServiceUtils;
import com.huawei.intelligentwizard.utils.Utils;
import com.huawei.intelligentwizard.widget.CustomDialog;

/**
 * This class is used for setting service and listening it.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Request codes passed to checkPermission and matched in onRequestPermissionsResult. Each one
     * routes to its own granted hook.
     */
    public static final int REQUEST_READ_CONTACTS_PERMISSION = 9985;
    public static final int REQUEST_EXTERNAL_STORAGE_PERMISSION = 9986;
    public static final int REQUEST_CAMERA_PERMISSION = 9987;

    /**
     *  service connetion for InteractionWindowService
     */
    protected ServiceConnection serviceConnection = new ServiceConnection() {
        // Both callbacks of this connection do nothing. The running service is reached through
        // InteractionWindowService.getInstance() in startApp and startServiceProcess instead.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Hooks for subclasses. Each is called with true when the first grant result is
     * PERMISSION_GRANTED and with false otherwise. The base versions do nothing.
     */
    protected void onReadContactsPermissionGranted(boolean success) {
    }

    protected void onWriteExternalStoragePermissionGranted(boolean success) {
    }

    protected void onCameraPermissionGranted(boolean success) {
    }

    /** isServiceBinded is true once the service has been bound */
    public boolean isServiceBinded = false;

    /**
     * Returns true only when the permission is already held. Otherwise it starts the system
     * request and returns false at once, and the outcome arrives later in
     * onRequestPermissionsResult under the given requestCode.
     */
    protected boolean checkPermission(String permission, int requestCode) {
        boolean result = false;
        if (ContextCompat.checkSelfPermission(this, permission) ==
                PackageManager.PERMISSION_GRANTED) {
            result = true;
        } else {
            // current no permission, request it
            ActivityCompat.requestPermissions(this, new String[]{permission},
                    requestCode);
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is read because checkPermission always asks for a single
        // permission. Request codes not listed here are ignored.
        switch (requestCode) {
            case REQUEST_READ_CONTACTS_PERMISSION:
                // An empty grantResults array counts as a denial, the same as a refused grant.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onReadContactsPermissionGranted(true);
                } else {
                    onReadContactsPermissionGranted(false);
                }
                break;
            case REQUEST_EXTERNAL_STORAGE_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onWriteExternalStoragePermissionGranted(true);
                } else {
                    onWriteExternalStoragePermissionGranted(false);
                }
                break;
            case REQUEST_CAMERA_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onCameraPermissionGranted(true);
                } else {
                    onCameraPermissionGranted(false);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /** if does not have the assign permissions,show the dialog for hint  */
    private void showAccessibilityPermissionSettingDialog() {
        // The positive button opens the system accessibility settings. Cancel only closes the
        // dialog, so no guide is started on that path.
        CustomDialog.BtnClickListener onBtnClickListener = new CustomDialog.BtnClickListener() {
            @Override
            public void onPositiveClick() {
                goForAccessibilityServicePermissions();
            }

            @Override
            public void onNegativeClick() {

            }
        };
        String dialog_msg = getString(R.string.msg_permission_accessibilityservice);

        CustomDialog customDialog = new CustomDialog(this, onBtnClickListener,
                getString(R.string.go_settings), getString(R.string.cancel),
                getString(R.string.title_permission), dialog_msg, false);
        customDialog.show();
    }

    /** go to AccessibilityService The permissions interface*/
    private void goForAccessibilityServicePermissions() {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        startActivity(intent);
    }
    /** determine the application need permissions is granted*/
    protected boolean isNeededPermissionsGranted() {
        // Returns false and shows the settings dialog when the accessibility service is off.
        // startGuide then does nothing more, so the guide has to be started again after the user
        // enables it.
        boolean isGrant = true;

        boolean isA11yEnable = PermissionUtils.isAccessibilitySettingsOn(this);

        // do not have accessbility service permissions
        if (!isA11yEnable) {
            isGrant = false;
            showAccessibilityPermissionSettingDialog();
        }

        return isGrant;
    }

    /*this method runs the app that is detected*/
    private void startApp(String packageName) {
        // Launches the target app as a fresh task: CLEAR_TASK together with NEW_TASK drops any
        // existing task of that app. If the package has no launch intent, nothing happens, and
        // that includes no reset of the service's last-contact flag.
        PackageManager packageManager = getPackageManager();
        Intent resolveIntent = packageManager.getLaunchIntentForPackage(packageName);
        if (resolveIntent != null) {
            resolveIntent.setAction(Intent.ACTION_MAIN);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            resolveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(resolveIntent);
            // This is reached only after the launch. A null instance means the service is not
            // running yet, so there is nothing to reset.
            InteractionWindowService service = InteractionWindowService.getInstance();
            if (service != null)
                service.setLastContact(false);
        }
    }


    /**
     * This method is executed by onclicking settings
     *
     * @param packageName Package name of setting apk.
     */
    protected void onclickGuide(LearningType type, String packageName, String dialogMsg) {

        // Entry point for a guide button: it either offers to install the target app or continues
        // into startGuide. dialogMsg is used only by the install prompt.
        if (!Utils.isAppAvilible(this, packageName)) {
            showInstallDialog(packageName, dialogMsg);
        } else {
            startGuide(type, packageName);
        }
    }

    /**
     * The confirm button opens the package's detail page in the app market through JumpMarket. The
     * dialog has an empty title.
     */
    private void showInstallDialog(final String packageName, String dialogMsg) {

        CustomDialog.BtnClickListener onBtnClickListener = new CustomDialog.BtnClickListener() {
            @Override
            public void onPositiveClick() {
                JumpMarket.launchAppDetail(BaseActivity.this, packageName, "com.huawei.appmarket");
            }

            @Override
            public void onNegativeClick() {

            }
        };
        CustomDialog customDialog = new CustomDialog(this, onBtnClickListener,
                getString(R.string.confirm), getString(R.string.cancel), "",
                dialogMsg, false);
        customDialog.show();
    }

    /**
     * Stops with only a log line when the audio files for this type still need downloading. The
     * permission check runs only after that, so the accessibility dialog is not shown while the
     * audio is outdated.
     */
    protected void startGuide(LearningType type, String packageName) {
        // The audio files of this type must be downloaded first
        if (AudioPlayerHelper.isNeedUpdateAuidoType(this, type)) {
            LogUtils.e("需要下载音频文件--->" + type);
        } else if (isNeededPermissionsGranted()) {// Determine if all permissions are granted.
            startServiceProcess(type, packageName);
        }
    }


    /**
     * Do related operations of starting application and binding service
     *
     * @param type        Setting type
     * @param packageName Package of setting.
     */
    public void startServiceProcess(LearningType type, String packageName) {
        // A newly bound service gets the learning type from the intent extra. An already running
        // one is reinitialized with serviceInit and then handed the type directly. isServiceBinded
        // is set only in the first case.
        StepControlUtils.initialStepControlContext(); // initiate step control context
        startApp(packageName);  // open the specified setting
        if (!ServiceUtils.isServiceRunning(InteractionWindowService.class)) { //if the service is not running, create it
            Intent intent = new Intent(this, InteractionWindowService.class);
            intent.putExtra("field_learing_type", type);
            isServiceBinded = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else { //Service is running, reinitialize it and set learntype
            InteractionWindowService.getInstance().serviceInit();
            InteractionWindowService.getInstance().setLearningType(type);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds only when this activity's own bindService call succeeded. An activity that
        // reused an already running service has nothing to unbind.
        if (isServiceBinded) {
            unbindService(serviceConnection);
            serviceConnection = null;
            isServiceBinded = false;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The styling runs after super.onCreate here, so every subclass that calls super.onCreate
        // gets it.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setBar(this);
    }

}
