// Stand-in for the Huawei MDM SDK com.huawei.android.app.admin.DeviceSettingsManager (a device system API):
// the device owner's accessibility-service allow-list is kept in memory here.
package com.huawei.android.app.admin;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 华为 MDM 设备设置：维护设备管理者允许的无障碍服务名单
 */
public class DeviceSettingsManager {

    /**
     * 每个设备管理组件允许的无障碍服务（包名/类名）
     */
    private static final Map<ComponentName, List<String>> ALLOW_LISTS = new HashMap<>();

    /**
     * 把服务加入该管理组件的允许名单
     */
    public boolean setAllowAccessibilityServicesList(ComponentName admin, ArrayList<String> services) {
        synchronized (ALLOW_LISTS) {
            List<String> list = ALLOW_LISTS.get(admin);
            if (list == null) {
                list = new ArrayList<>();
                ALLOW_LISTS.put(admin, list);
            }
            for (String service : services) {
                if (!list.contains(service)) {
                    list.add(service);
                }
            }
        }
        return true;
    }

    /**
     * 把服务从该管理组件的允许名单中移除
     */
    public boolean removeAllowAccessibilityServicesList(ComponentName admin, ArrayList<String> services) {
        synchronized (ALLOW_LISTS) {
            List<String> list = ALLOW_LISTS.get(admin);
            if (list != null) {
                list.removeAll(services);
            }
        }
        return true;
    }
}
