// 代替 Android 支持库 com.android.support:support-compat 中的 ActivityCompat。
package android.support.v4.app;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * Activity 相关的兼容方法，运行时权限交给框架处理
 */
public class ActivityCompat extends ContextCompat {

    /**
     * 申请运行时权限，结果回到 Activity.onRequestPermissionsResult。
     * Android 6.0 以下权限在安装时已授予，不需要申请
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Below 6.0 this stub gives no result callback; the library reports the current grant
        // states.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * 是否应向用户解释申请该权限的原因
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }
}
