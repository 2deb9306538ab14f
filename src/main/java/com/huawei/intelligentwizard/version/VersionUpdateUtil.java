/*
 * Checks a server for a newer app build, prompts the user, then downloads and installs the APK.
 * checkNewVersion fetches version JSON, or reuses a copy cached for the current half-day.
 * judgeIsHasNewVersion compares its version code with a fixed build code, and
 * handleVersionUpdateDialogIsShow applies a seven-day quiet period after a decline before
 * showVersionUpdateDialog runs. Confirming either installs an already downloaded APK of matching
 * size, or clears the download directory and calls downNewApk, which drives a progress
 * notification through noficationChange. Progress, the notification builders and the manager live
 * in static fields shared by all calls.
 */
package com.huawei.intelligentwizard.version;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.google.gson.Gson;
import com.huawei.intelligentwizard.MyApplication;
import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.accessibility.bury.ActionType;
import com.huawei.intelligentwizard.accessibility.bury.BuryePointUtils;
import com.huawei.intelligentwizard.accessibility.constant.Page;
import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.accessibility.util.StepControlUtils;
import com.huawei.intelligentwizard.activity.MainActivity;
import com.huawei.intelligentwizard.constant.Constant;
import com.huawei.intelligentwizard.helper.AudioPlayerHelper;
import com.huawei.intelligentwizard.helper.DialogHelper;
import com.huawei.intelligentwizard.quickoperation.activity.QuickOperationMainActivity;
import com.huawei.intelligentwizard.utils.LogUtils;
import com.huawei.intelligentwizard.utils.NetworkUtils;
import com.huawei.intelligentwizard.utils.ToastUtils;
import com.huawei.intelligentwizard.utils.Utils;
import com.huawei.intelligentwizard.widget.CustomDialog;

import java.io.File;

/**
 * 版本更新工具类
 */
public class VersionUpdateUtil {
    /**
     * Resolved once at class load from the app-specific external Downloads directory; every APK
     * path here is built from it.
     */
    public final static String SAVEAPKDIR = Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    /**
     * Next percent threshold for a notification update; downNewApk resets it to 0, and each posted
     * notification raises it by 5.
     */
    private static int lastPercent = 0;
    /**
     * Query string appended to the upgrade URL; its code matches the constant that
     * judgeIsHasNewVersion compares against.
     */
    private static String VERSION_CODE_GET = "?versioncode=10200101";
    /**
     * obuilder is used on API 26 and above, builder below it; initNotification sets both paths and
     * noficationChange reads them.
     */
    private static Notification.Builder obuilder;
    private static NotificationCompat.Builder builder;
    private static Notification nf;
    private static NotificationManager nm;
    /**
     * The channel is created on API 26+ with low importance, so progress updates make no sound.
     */
    private static final String YOUR_CHANNEL_ID = "CHANNELIDUPDATE";
    private static final String YOUR_CHANNEL_NAME = "CHANNELUPDATEAPK";

    /**
     * Without a connection, only a dialog is shown and no callback fires. The version JSON is
     * fetched at most once per half-day bucket, and in both the cached and fresh cases
     * judgeIsHasNewVersion drives the callback and any dialog or toast.
     */
    public static void checkNewVersion(final Activity context, final boolean isShouwUpdateDialog
            , final boolean isShouwUpdateToast, final OnVersionCallBack onVersionCallBack) {
        if (!NetworkUtils.isConnected()) {
            DialogHelper.showNeedNetworkConnectCustomDilaog(context);
            return;
        }
        // 以半天为单位，同一时段内使用缓存的版本信息
        long currentDay = System.currentTimeMillis() / (1000 * 60 * 60 * 12);
        // Example: at 1,700,000,000,000 ms the bucket is 1,700,000,000,000 / 43,200,000 = 39351,
        // so every check until 1,700,006,400,000 ms reuses the stored versionInfo.
        long saveDay = Utils.getPreferenceLong(context, "versionDate");
        if (currentDay == saveDay) {
            String result = Utils.getPreferenceString(context, "versionInfo");
            // The cached branch runs on the caller's thread, so it moves explicitly onto the UI
            // thread for the dialog and toast.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    judgeIsHasNewVersion(context, result, onVersionCallBack,
                            isShouwUpdateDialog, isShouwUpdateToast);
                }
            });
        } else {
            final long finalCurrentDay = currentDay;
            ReqCallBack<String> callBack = new ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    // RequestManager posts this on the main thread. The date and JSON are cached
                    // only after a successful response, so a failed request leaves the old cache
                    // untouched and the next call retries.
                    judgeIsHasNewVersion(context, result, onVersionCallBack,
                            isShouwUpdateDialog, isShouwUpdateToast);
                    Utils.setPreferenceLong(context, "versionDate", finalCurrentDay);
                    Utils.setPreferenceString(context, "versionInfo", result);
                }

                // Failures are ignored: no callback, dialog or toast follows.
                @Override
                public void onReqFailed(String errorMsg) {
                }
            };
            // Produces the upgrade base URL followed by ?versioncode=10200101&emui= and the main
            // version number.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(Constant.URL_APK_UPGRADE).append(VERSION_CODE_GET)
                    .append("&emui=").append(StepControlUtils.getEMUIMainVersion());
            RequestManager.getInstance().requestGet(stringBuilder.toString(), callBack);
        }
    }

    /**
     * Parses the JSON into VersionInfo. Empty or invalid JSON, a null parse or a result other than
     * ok ends silently, with no callback. Otherwise the callback first learns whether a newer
     * version exists, and then the dialog or the no-new-version toast follows if its flag is set.
     */
    private static void judgeIsHasNewVersion(final Activity context, String result, OnVersionCallBack onVersionCallBack
            , boolean isShouwUpdateDialog, boolean isShowNoNewVersionToast) {
        boolean isValid = NetworkUtils.isJSONValid(result.toString());
        if (!result.isEmpty() && isValid) {
            Gson gson = new Gson();
            VersionInfo info = gson.fromJson(result, VersionInfo.class);
            if (info != null && info.getResult().equals("ok")) {
                LogUtils.e("buildVersionnCode-->10200101,newVersionCode--->" + info.getMsgs().getVersionCode());
                // The installed build is the fixed 10200101, so a server code of 10200102 or more
                // counts as newer.
                if (10200101 < info.getMsgs().getVersionCode()) {
                    if (onVersionCallBack != null) {
                        onVersionCallBack.onVersion(true, info);
                    }
                    if (isShouwUpdateDialog) {
                        handleVersionUpdateDialogIsShow(context, info);
                    }
                } else {
                    if (onVersionCallBack != null) {
                        onVersionCallBack.onVersion(false, info);
                    }
                    if (isShowNoNewVersionToast) {
                        ToastUtils.showShort(R.string.msg_no_new_version_hint);
                    }
                }
            }
        }
    }

    /**
     * The seven-day quiet period after a decline applies only when the caller is MainActivity or
     * QuickOperationMainActivity; any other activity, or no recorded decline, shows the dialog at
     * once.
     */
    private static void handleVersionUpdateDialogIsShow(final Activity context, final VersionInfo info) {
        if (SpUtils.getParamIsCancel(context) && (context instanceof MainActivity
                || context instanceof QuickOperationMainActivity)) {
            long saveTime = SpUtils.getParamTime(context);
            long currentTime = System.currentTimeMillis();
            // Elapsed time is floored to whole days: 6 days 23 hours gives 6 and keeps the dialog
            // hidden, while exactly 7 days gives 7 and shows it.
            boolean isGreatSeven = (currentTime - saveTime) / 1000 / (24 * 3600) >= 7;
            if (isGreatSeven) {
                showVersionUpdateDialog(context, info);
            }
        } else {
            showVersionUpdateDialog(context, info);
        }
    }

    /**
     * Each button first records an event through BuryePointUtils.addGeneralBury, then either
     * fetches and installs the APK or remembers the decline.
     */
    private static void showVersionUpdateDialog(final Context context, final VersionInfo info) {
        CustomDialog.BtnClickListener onBtnClickListener = new CustomDialog.BtnClickListener() {
            @Override
            public void onPositiveClick() {
                BuryePointUtils.addGeneralBury(context, LearningType.WIZARD_SETTINGS, Page.WIZARD_UPGRADE, ActionType.UPGRADE_CONFIRM);
                // The file name embeds the server version code, for example
                // newversion_10200105.apk, so an APK saved for one offered version never matches
                // another.
                File apkFile = new File(SAVEAPKDIR + "/newversion_" + info.getMsgs().getVersionCode() + ".apk");
                File apkFileDir = new File(SAVEAPKDIR);
                // The saved file is reused only when its length equals the server's fileSize, so a
                // partial file from an interrupted download is not installed.
                if (apkFile.exists() && apkFile.length() == info.getMsgs().getFileSize()) {
                    LogUtils.e("新版本文件已经存在，不需要重新下载");
                    autoInstallApk(apkFile.getName());
                } else {
                    LogUtils.e("新版本文件不存在，需要重新下载");
                    // Removes every file under the download directory, recursively, but keeps the
                    // directories themselves, before downloading afresh.
                    deleteFile(apkFileDir);
                    // If the connection has dropped since the check, nothing is downloaded and no
                    // message is shown.
                    if (NetworkUtils.isConnected()) {
                        downNewApk(context, info, apkFile.getName());
                    }
                }
                // Confirming clears the decline flag, so the seven-day wait no longer applies.
                SpUtils.saveParamIsCancel(context, false);
            }

            @Override
            public void onNegativeClick() {
                BuryePointUtils.addGeneralBury(context, LearningType.WIZARD_SETTINGS, Page.WIZARD_UPGRADE, ActionType.UPGRADE_CANCEL);
                // Saving the flag and the time starts the seven-day quiet period that
                // handleVersionUpdateDialogIsShow checks.
                SpUtils.saveParamIsCancel(context, true);
                SpUtils.saveParamTime(context, System.currentTimeMillis());
                boolean main = Utils.getPreferenceBoolean(context, "key_main_activity");
                // When key_main_activity is true the method stops here; only when it is false does
                // AudioPlayerHelper.isNeedUpdateAudioAll run.
                if (!(main == false)) {
                    return;
                }
                AudioPlayerHelper.isNeedUpdateAudioAll(context);
            }
        };
        CustomDialog customDialog = new CustomDialog(context, onBtnClickListener
                , context.getResources().getString(R.string.confirm), context.getResources()
                .getString(R.string.cancel), ""
                , context.getResources().getString(R.string.msg_new_version), false);
        customDialog.show();
    }

    /**
     * initNotification must run before any progress arrives, because noficationChange uses the
     * builders and manager it sets; lastPercent is reset so a second download starts notifying
     * from 0%.
     */
    private static void downNewApk(final Context context, final VersionInfo info, final String apkName) {
        initNotification();
        lastPercent = 0;
        ToastUtils.showShort(context.getString(R.string.download_start));
        RequestManager.getInstance(context).downLoadFile(info.getMsgs().getUrl(), SAVEAPKDIR, apkName, new RequestManager.ReqProgressCallBack<Object>() {
            @Override
            public void onReqSuccess(Object result) {
                LogUtils.e("下载完成");
                autoInstallApk(apkName);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.e("下载失败...请重新下载");
                ToastUtils.showShort(context.getString(R.string.download_failed_and_retry));
            }

            @Override
            public void onProgress(long total, long current) {
                // Percent uses the server's fileSize rather than the response length, so it still
                // works when the response gives no length.
                int totalSize = info.getMsgs().getFileSize();
                if (totalSize != 0 && current != 0) {
                    int percent = (int) ((current * 100 / totalSize));
                    // Throttles notifications to roughly 5% steps. With lastPercent at 10, a
                    // percent of 12 posts and moves the threshold to 15, and 13 and 14 are
                    // skipped. If percent jumps to 40, each later chunk posts until the threshold
                    // catches up.
                    if (percent >= lastPercent) {
                        lastPercent = lastPercent + 5;
                        LogUtils.e("current===" + current + ",percent===" + percent);
                        noficationChange(percent, apkName);
                    }
                }
            }
        });
    }

    /**
     * Builds a fresh manager and builder on each call; on API 26+ the channel is created before
     * the builder that targets it.
     */
    private static void initNotification() {
        nm = (NotificationManager) MyApplication.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(YOUR_CHANNEL_ID, YOUR_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW);
            nm.createNotificationChannel(mChannel);
            obuilder = new Notification.Builder(MyApplication.getInstance())
                    .setChannelId(YOUR_CHANNEL_ID)
                    .setContentTitle("亲情向导-让一切变得更简单")
                    .setLargeIcon(BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.mipmap.logo))
                    .setSmallIcon(R.mipmap.logo);
        } else {
            builder = new NotificationCompat.Builder(MyApplication.getInstance())
                    .setContentTitle("亲情向导-让一切变得更简单")
                    .setLargeIcon(BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.mipmap.logo))
                    .setSmallIcon(R.mipmap.logo)
                    .setOngoing(true);
        }
    }

    /**
     * Every call replaces notification 111123, so the progress updates and the final
     * tap-to-install notice share one entry.
     */
    private static void noficationChange(int percent, String apkName) {
        String content = "下载" + percent + "%";
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            obuilder.setContentText(content).setProgress(100, percent, false);
            nf = obuilder.build();
        } else {
            builder.setContentText(content).setProgress(100, percent, false);
            nf = builder.build();
        }
        nm.notify(111123, nf);

        // At exactly 100% the notification becomes tappable: its PendingIntent opens the APK with
        // the package-archive MIME type and the notification auto-cancels on tap.
        if (percent == 100) {
            final File apkFile = new File(SAVEAPKDIR, apkName);
            if (apkFile != null && apkFile.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri contentUri = FileProvider.getUriForFile(MyApplication.getInstance().getApplicationContext(),
                            "com.huawei.intelligentwizard.fileprovider",
                            apkFile);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                }
                // FLAG_UPDATE_CURRENT makes a repeated request-code-0 PendingIntent carry the
                // newest intent data.
                PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getInstance(),
                        0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    obuilder.setContentText("点击安装")
                            .setContentTitle("下载完成")
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent)
                            .setProgress(100, percent, false);
                    nf = obuilder.build();
                } else {
                    builder.setContentText("点击安装")
                            .setContentTitle("下载完成")
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent)
                            .setProgress(100, percent, false);
                    nf = builder.build();
                }
                nm.notify(111123, nf);
            }
        }
    }

    /**
     * Starts the installer from the application context, which requires FLAG_ACTIVITY_NEW_TASK; if
     * the file is missing, nothing happens.
     */
    private static void autoInstallApk(String apkName) {
        File apkFile = new File(SAVEAPKDIR, apkName);

        if (apkFile != null && apkFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri contentUri = FileProvider.getUriForFile(MyApplication.getInstance().getApplicationContext(),
                        "com.huawei.intelligentwizard.fileprovider",
                        apkFile);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            }
            MyApplication.getInstance().getApplicationContext().startActivity(intent);
        }
    }

    // 删除文件或文件夹
    // param file 要删除的文件或文件夹
    private static boolean deleteFile(File file) {
        // For a directory, only its contents are removed, depth first, and the first child that
        // fails stops the walk with false; the directory itself is kept. A plain file returns true
        // only if it existed and was deleted, so a missing file gives false. A directory whose
        // listFiles() returns null gives true.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (!deleteFile(f)) {
                        return false;
                    }
                }
                return true;
            }
        } else {
            return file.exists() && file.delete();
        }
        return true;
    }
}
