// 代替 Android 支持库 com.android.support:support-compat 中的 ShortcutManagerCompat。
package android.support.v4.content.pm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

/**
 * 桌面快捷方式的兼容方法：Android 8.0 起交给框架 ShortcutManager，更早的系统发桌面的 INSTALL_SHORTCUT 广播
 */
public class ShortcutManagerCompat {
    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String INSTALL_SHORTCUT_PERMISSION = "com.android.launcher.permission.INSTALL_SHORTCUT";

    /**
     * 当前桌面是否支持固定快捷方式
     */
    public static boolean isRequestPinShortcutSupported(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getSystemService(ShortcutManager.class).isRequestPinShortcutSupported();
        }
        if (ContextCompat.checkSelfPermission(context, INSTALL_SHORTCUT_PERMISSION)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        for (ResolveInfo info : context.getPackageManager()
                .queryBroadcastReceivers(new Intent(ACTION_INSTALL_SHORTCUT), 0)) {
            String permission = info.activityInfo.permission;
            if (TextUtils.isEmpty(permission) || INSTALL_SHORTCUT_PERMISSION.equals(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 请求桌面固定快捷方式，成功后发送 callback
     *
     * @return 请求是否已发出
     */
    public static boolean requestPinShortcut(Context context, ShortcutInfoCompat shortcut,
            final IntentSender callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getSystemService(ShortcutManager.class)
                    .requestPinShortcut(shortcut.toShortcutInfo(), callback);
        }
        if (!isRequestPinShortcutSupported(context)) {
            return false;
        }
        Intent intent = shortcut.addToIntent(new Intent(ACTION_INSTALL_SHORTCUT));
        if (callback == null) {
            context.sendBroadcast(intent);
            return true;
        }
        // 桌面处理完广播后再通知调用方
        context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    callback.sendIntent(context, 0, null, null, null);
                } catch (IntentSender.SendIntentException e) {
                    // 调用方已取消回调，忽略
                }
            }
        }, null, Activity.RESULT_OK, null, null);
        return true;
    }

    /**
     * 生成描述该快捷方式的结果 Intent（用于固定成功后的回调广播）
     */
    public static Intent createShortcutResultIntent(Context context, ShortcutInfoCompat shortcut) {
        Intent result = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            result = context.getSystemService(ShortcutManager.class)
                    .createShortcutResultIntent(shortcut.toShortcutInfo());
        }
        if (result == null) {
            result = new Intent();
        }
        return shortcut.addToIntent(result);
    }
}
