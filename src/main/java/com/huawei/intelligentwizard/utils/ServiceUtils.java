/*
 * Checks whether a service class is currently running by scanning the running-service list from
 * ActivityManager.
 */
package com.huawei.intelligentwizard.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 服务相关工具类
 */
public final class ServiceUtils {

    /**
     * 判断本应用的指定服务是否正在运行
     */
    public static boolean isServiceRunning(Class<?> cls) {
        ActivityManager am = (ActivityManager) Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for as many entries as the system returns; matching uses the
        // fully qualified class name only.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            if (cls.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
