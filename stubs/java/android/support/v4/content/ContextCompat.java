// 代替 Android 支持库 com.android.support:support-compat 中的 ContextCompat。
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

/**
 * Context 相关的兼容方法
 */
public class ContextCompat {

    /**
     * 检查本进程是否拥有某个权限
     *
     * @return PackageManager.PERMISSION_GRANTED 或 PackageManager.PERMISSION_DENIED
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
