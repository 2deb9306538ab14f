// 代替 Android 支持库 com.android.support:support-compat 中的 IconCompat。
package android.support.v4.graphics.drawable;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

/**
 * 图标的兼容包装，本工程只用位图图标
 */
public class IconCompat {
    private final Bitmap mBitmap;

    private IconCompat(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public static IconCompat createWithBitmap(Bitmap bits) {
        return new IconCompat(bits);
    }

    /**
     * 转成框架的 Icon（Android 6.0 起可用）
     */
    public Icon toIcon() {
        return Icon.createWithBitmap(mBitmap);
    }

    /**
     * 旧式桌面快捷方式广播：把位图放进 Intent.EXTRA_SHORTCUT_ICON
     */
    @SuppressWarnings("deprecation")
    public void addToShortcutIntent(Intent outIntent) {
        outIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, mBitmap);
    }
}
