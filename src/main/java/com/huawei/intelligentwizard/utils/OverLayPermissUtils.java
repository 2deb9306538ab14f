/*
 * Checks the draw-over-other-apps permission and, when it is missing, leads the user to a screen
 * where it can be granted. isNeededPermissionsGranted shows the dialog only on denial; the
 * dialog's confirm button picks a settings screen, and cancel finishes the activity. The check
 * takes one of three routes by API level: reflection into AppOpsManager below M, checkOpNoThrow
 * from O on, and Settings.canDrawOverlays in between. Each settings screen is opened with
 * startActivityForResult under one of three BootActivity request codes, so the result returns to
 * the calling activity.
 */
package com.huawei.intelligentwizard.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.accessibility.util.StepControlUtils;
import com.huawei.intelligentwizard.activity.BootActivity;
import com.huawei.intelligentwizard.widget.CustomDialog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 悬浮窗权限申请与跳转
 */
public class OverLayPermissUtils {

    /**
     * 检查必备权限是否得到授权并弹窗提示与跳转
     */
    public static boolean isNeededPermissionsGranted(Activity context) {
        // On false the permission dialog has already been shown, so callers need not show their
        // own.
        boolean granted = isOverlayPermissionGranted(context);
        if (!granted) {
            showPermissionSettingDialog(context);
            return false;
        }
        return true;
    }

    /**
     * 检查是否拥有悬浮窗权限
     */
    @SuppressLint("ObsoleteSdkInt")
    private static boolean isOverlayPermissionGranted(Activity context) {
        boolean isGranted = false;
        // Below M the op check is reached by reflection. Any reflective failure is logged and
        // leaves the result false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Field field = clazz.getDeclaredField("APP_OPS_SERVICE");
                field.setAccessible(true);
                // APP_OPS_SERVICE is a static field, so the Class object passed as the receiver is
                // ignored.
                Object object = field.get(clazz);
                if (!(object instanceof String)) {
                    return false;
                }
                String appOpsServiceName = (String) object;
                Method method = clazz.getMethod("getSystemService", new Class[]{String.class});
                Object appOpsManager = method.invoke(context, new Object[]{appOpsServiceName});
                Class<?> appOpsClass = Class.forName("android.app.AppOpsManager");
                Field modeAllowedField = appOpsClass.getDeclaredField("MODE_ALLOWED");
                modeAllowedField.setAccessible(true);
                Method checkOpMethod = appOpsClass.getMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
                // 24 为悬浮窗权限的操作码
                int mode = (Integer) checkOpMethod.invoke(appOpsManager, 24, Binder.getCallingUid(), context.getPackageName());
                // MODE_ALLOWED is also read by reflection, and only an exact match counts as
                // granted.
                isGranted = (mode == modeAllowedField.getInt(appOpsClass));
            } catch (ClassNotFoundException e) {
                LogUtils.e(e.toString());
            } catch (NoSuchMethodException e) {
                LogUtils.e(e.toString());
            } catch (IllegalAccessException e) {
                LogUtils.e(e.toString());
            } catch (InvocationTargetException e) {
                LogUtils.e(e.toString());
            } catch (NoSuchFieldException e) {
                LogUtils.e(e.toString());
            }
            return isGranted;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //检查悬浮窗权限
            AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // A null service is treated as not granted.
            if (null == appOpsMgr)
                return false;
            // Uses the string op name with the app's own uid. checkOpNoThrow returns a mode
            // instead of throwing a SecurityException.
            int mode = appOpsMgr.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), context.getPackageName());
            isGranted = (mode == AppOpsManager.MODE_ALLOWED);
            return isGranted;
        } else {
            // This branch covers M through N_MR1, where Settings.canDrawOverlays is the direct
            // query.
            return Settings.canDrawOverlays(context);
        }
    }

    /**
     * 弹窗提示开启悬浮窗权限
     */
    private static void showPermissionSettingDialog(Activity context) {
        CustomDialog.BtnClickListener onBtnClickListener = new CustomDialog.BtnClickListener() {
            @Override
            public void onPositiveClick() {
                goForOverlayPermissions(context);
            }

            @Override
            public void onNegativeClick() {
                // Declining finishes the calling activity rather than leaving it open without the
                // permission.
                context.finish();
            }
        };
        String dialog_msg = context.getResources().getString(R.string.msg_permission_popwindow);
        CustomDialog customDialog = new CustomDialog(context, onBtnClickListener, context.getResources().getString(R.string.go_settings),
                context.getResources().getString(R.string.cancel), context.getResources().getString(R.string.title_permission), dialog_msg, false);
        customDialog.show();
    }

    /**
     * 去申请权限:
     * 1、EMUI 3、4 的华为设备跳转到系统管家的权限界面
     * 2、其他情况跳转到系统设置界面
     */
    private static void goForOverlayPermissions(Activity context) {
        int emuiVersion = StepControlUtils.getEMUIMainVersion();
        // Only devices for which isDeviceMadeByHW is true and whose main version is below 5 try a
        // system-manager screen first. Versions 3 and 4 each map to one component. Any other
        // version below 5, such as 2, leaves component null and falls through to the API-level
        // branches below.
        if (DeviceUtils.isDeviceMadeByHW() && emuiVersion < 5) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName component = null;
            switch (emuiVersion) {
                case 3:
                    component = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
                    break;
                case 4:
                    component = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
                    break;
                default:
                    break;
            }
            if (component != null) {
                intent.setComponent(component);
                try {
                    context.startActivityForResult(intent, BootActivity.PERMISSION_REQUEST_OVERLAY_HW_MANAGER_CODE);
                } catch (ActivityNotFoundException e) {
                    LogUtils.e(e.toString());
                    ToastUtils.showShort(context.getString(R.string.go_settings_failed));
                }
                // Returning here skips the generic settings launch, even when the component launch
                // failed and only a toast was shown.
                return;
            }
        }
        // From M on, the overlay-permission settings page for this package is opened, identified
        // by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //跳转到弹窗权限设置页面
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            context.startActivityForResult(intent, BootActivity.PERMISSION_REQUEST_OVERLAY_CODE);
        } else {
            //跳转到应用信息页面, 部分系统可能不存在
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            try {
                // Below M the app-details page is the fallback; if no activity handles it, the
                // go_settings_failed toast is shown.
                context.startActivityForResult(intent, BootActivity.PERMISSION_REQUEST_OVERLAY_APP_DETAILS_CODE);
            } catch (ActivityNotFoundException e) {
                LogUtils.e(e.toString());
                ToastUtils.showShort(context.getString(R.string.go_settings_failed));
            }
        }
    }
}
