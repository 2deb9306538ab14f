package com.huawei.intelligentwizard.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.utils.LogUtils;

/**
 * 该Receiver为设备管理权限受更改时接收广播，广播通知使用者开启/关闭设备管理器权限状态。
 * 需在AndroidManifest文件中配置。
 */
public class MdmDeviceAdminReceiver extends DeviceAdminReceiver {


    /**
     * 设备管理可用   获取权限成功
     * @param context The Context in which the receiver is running.
     * @param intent The Intent being received.
     */
    @Override
    public void onEnabled(Context context, Intent intent) {
        // Only logs; no state is kept.
        LogUtils.e("获取设备管理权限成功");
    }


    /**
     *设备管理权限移除 获取权限失败
     * @param context The Context in which the receiver is running.
     * @param intent The Intent being received.
     */
    @Override
    public void onDisabled(Context context, Intent intent) {
        LogUtils.e("获取设备管理权限失败");
    }


    /**
     * 中文提示消息
     * @param context The Context in which the receiver is running.
     * @param intent The Intent being received.
     * @return 返回null不显示
     */
    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        // The same string is logged and returned. The system shows the returned text as a warning
        // when the user asks to disable device admin.
        LogUtils.e( context.getString(R.string.disable_warning));
        return context.getString(R.string.disable_warning);
    }


}
