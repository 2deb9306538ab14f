/*
 * Shows a dialog saying the app needs a network connection; its two buttons open the Wi-Fi
 * settings and the network settings through NetworkUtils.
 */
package com.huawei.intelligentwizard.helper;

import android.content.Context;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.utils.NetworkUtils;
import com.huawei.intelligentwizard.widget.CustomDialog;

/**
 * 对话框辅助类
 */
public class DialogHelper {

    /**
     * 显示需要网络的自定义Dialog
     */
    public static void showNeedNetworkConnectCustomDilaog(Context context) {
        CustomDialog.BtnClickListener onBtnClickListener = new CustomDialog.BtnClickListener() {
            @Override
            public void onPositiveClick() {
                //跳转到WiFi界面
                NetworkUtils.openWifiSettings();
            }

            @Override
            public void onNegativeClick() {
                //跳转到网络连接保存界面
                NetworkUtils.openNetworkSettings();
            }
        };
        String dialog_msg = context.getResources().getString(R.string.msg_app_must_need_network);
        // The arguments after the listener are the positive label, the negative label, the title
        // and the message, the same order showUpdateAudioDialog uses.
        CustomDialog customDialog = new CustomDialog(context, onBtnClickListener,
                context.getResources().getString(R.string.open_wifi), context.getResources().getString(R.string.open_network),
                context.getResources().getString(R.string.phone_no_network), dialog_msg, false);
        customDialog.show();
    }
}
