/*
 * Reports display metrics: real width and height from the default display, the density, and status
 * and navigation bar heights. The bar heights are looked up by name as system "dimen" resources,
 * and a missing resource gives 0.
 */
package com.huawei.intelligentwizard.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * 屏幕尺寸相关工具类
 */
public final class ScreenUtils {

    /**
     * 获取屏幕宽度（像素，包含系统栏）
     */
    public static int getScreenWidth() {
        return getRealSize().x;
    }

    /**
     * 获取屏幕高度（像素，包含状态栏和导航栏）
     */
    public static int getScreenHeight() {
        return getRealSize().y;
    }

    /**
     * 获取屏幕密度
     */
    public static float getScreenDensity() {
        // density is the dp-to-pixel scale; for example 3.0 means 1dp is 3px.
        return Utils.getApp().getResources().getDisplayMetrics().density;
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    /**
     * 按名称查找系统资源 navigation_bar_height，获取导航栏高度
     */
    public static int getNavigationBarHeightByReflection(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        int resourceId = context.getResources().getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when no such system dimension exists, so a missing resource
        // yields a height of 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    private static Point getRealSize() {
        WindowManager wm = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getRealSize includes the areas taken by system bars, so both getScreenWidth and
        // getScreenHeight count them.
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }
}
