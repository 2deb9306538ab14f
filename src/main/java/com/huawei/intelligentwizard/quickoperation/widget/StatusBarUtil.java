/*
 * Sets the status bar to a solid color, optionally darkened toward black. It can instead make the
 * bar transparent, with content drawn underneath and dark icons where the platform supports them.
 */
package com.huawei.intelligentwizard.quickoperation.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色与沉浸式设置
 */
public class StatusBarUtil {

    /**
     * 设置状态栏颜色
     *
     * @param activity 当前页面
     * @param color 状态栏颜色
     * @param alpha 叠加在颜色上的黑色的不透明度，0 到 255，0 表示原色
     */
    public static void setColor(Activity activity, int color, int alpha) {
        Window window = activity.getWindow();
        // Translucent status must be cleared and system bar backgrounds enabled, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(calculateStatusColor(color, alpha));
    }

    /**
     * 透明状态栏：页面内容从屏幕顶端开始绘制，状态栏图标用深色。
     * 需要避开状态栏的页面自行留出状态栏高度（见 ScreenUtils.getStatusBarHeight）或在布局里用 fitsSystemWindows
     */
    public static void setBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Dark status bar icons exist only from API 23, so earlier versions keep light icons.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 按 alpha 把颜色向黑色加深
     */
    private static int calculateStatusColor(int color, int alpha) {
        if (alpha == 0) {
            // Zero returns the input unchanged, including its own alpha channel.
            return color;
        }
        // Each channel is multiplied by 1 - alpha / 255 and rounded. For example, alpha 51 gives a
        // factor of 0.8, so red 200 becomes 160.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        // Color.rgb returns a fully opaque color, so any alpha in the input color is dropped.
        return Color.rgb(red, green, blue);
    }
}
