package com.huawei.intelligentwizard.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.utils.LogUtils;
import com.huawei.intelligentwizard.utils.ToastUtils;
import com.huawei.intelligentwizard.widget.CustomDialog;

/**
 * 跳转应用市场操作类
 */
public class JumpMarket {

    /**
     * Package names that WeiXinShareUtil passes in: the first is the app whose details page is
     * opened, the second is the store that must handle that page.
     */
    public static final String WECHATPACKAGE = "com.tencent.mm";
    public static final String HUAWEIMARKET = "com.huawei.appmarket";

    /**
     * 弹出提示未安装目标应用的弹窗，确认后跳转应用市场
     * param appPackageName 目标应用包名
     * param marketPackageName 应用市场包名
     */
    public static void showNoInstallHint(Activity activity, String appPackageName, String marketPackageName, String dialogMsg) {
        CustomDialog.BtnClickListener onBtnClickListener = new CustomDialog.BtnClickListener() {
            @Override
            public void onPositiveClick() {
                launchAppDetail(activity, appPackageName, marketPackageName);
            }

            @Override
            public void onNegativeClick() {

            }
        };
        String positive = activity.getString(R.string.confirm);
        String negative = activity.getString(R.string.cancel);
        String title = "";
        CustomDialog customDialog = new CustomDialog(activity, onBtnClickListener, positive, negative, title, dialogMsg, false);
        customDialog.show();
    }

    /**
     * 跳转应用市场直接到目标应用的主页
     * param applicationPackage 目标应用包名
     * param marketPackage 应用市场包名
     */
    public static void launchAppDetail(Activity activity, String applicationPackage, String marketPackage) {
        try {
            // A null or empty target package returns quietly, before any intent is built.
            if (TextUtils.isEmpty(applicationPackage)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + applicationPackage);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPackage)) {
                intent.setPackage(marketPackage);
            }
            // FLAG_ACTIVITY_NEW_TASK starts the store in its own task rather than on top of the
            // caller's.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            ToastUtils.showShort("当前没有应用市场，请至浏览器下载该应用");
            LogUtils.e(anfe.toString());
        }
    }
}
