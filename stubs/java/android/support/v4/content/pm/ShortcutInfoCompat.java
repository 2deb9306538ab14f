// 代替 Android 支持库 com.android.support:support-compat 中的 ShortcutInfoCompat。
package android.support.v4.content.pm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.support.v4.graphics.drawable.IconCompat;

/**
 * 桌面快捷方式的描述：ID、名称、启动 Intent 和图标
 */
public class ShortcutInfoCompat {
    private Context mContext;
    private String mId;
    private Intent[] mIntents;
    private CharSequence mLabel;
    private IconCompat mIcon;

    private ShortcutInfoCompat() {
    }

    /**
     * 转成框架的 ShortcutInfo（Android 8.0 起）
     */
    ShortcutInfo toShortcutInfo() {
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(mContext, mId)
                .setShortLabel(mLabel)
                .setIntents(mIntents);
        if (mIcon != null) {
            builder.setIcon(mIcon.toIcon());
        }
        return builder.build();
    }

    /**
     * 把快捷方式写进旧式桌面广播 / 结果 Intent 的附加数据
     */
    @SuppressWarnings("deprecation")
    Intent addToIntent(Intent outIntent) {
        outIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mIntents[mIntents.length - 1])
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, mLabel.toString());
        if (mIcon != null) {
            mIcon.addToShortcutIntent(outIntent);
        }
        return outIntent;
    }

    /**
     * ShortcutInfoCompat 的构建器
     */
    public static class Builder {
        private final ShortcutInfoCompat mInfo = new ShortcutInfoCompat();

        public Builder(Context context, String id) {
            mInfo.mContext = context;
            mInfo.mId = id;
        }

        public Builder setShortLabel(CharSequence shortLabel) {
            mInfo.mLabel = shortLabel;
            return this;
        }

        public Builder setIntent(Intent intent) {
            mInfo.mIntents = new Intent[] {intent};
            return this;
        }

        public Builder setIcon(IconCompat icon) {
            mInfo.mIcon = icon;
            return this;
        }

        public ShortcutInfoCompat build() {
            // Unlike the library, this build does not reject an empty label or a missing intent;
            // the library throws IllegalArgumentException for either.
            return mInfo;
        }
    }
}
