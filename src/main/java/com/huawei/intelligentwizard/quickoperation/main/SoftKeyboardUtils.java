/*
 * Static helpers that show, hide and detect the soft keyboard through InputMethodManager.
 * Detection compares the visible window frame with the decor view's height. The delayed show posts
 * a task on a Handler tied to the calling thread.
 */
package com.huawei.intelligentwizard.quickoperation.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的显示、隐藏与状态判断
 */
public class SoftKeyboardUtils {
    /** 页面刚创建时窗口还没拿到焦点，延迟后再弹出键盘 */
    private static final long SHOW_DELAY_MILLIS = 300;

    /**
     * 软键盘是否正在显示：可见区域底部比窗口高度少了超过三分之一即视为被键盘遮挡
     */
    public static boolean isSoftShowing(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        int screenHeight = decorView.getHeight();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        // Example: with a 1920-pixel-tall decor view the threshold is 1280. A visible frame ending
        // at 1100 counts as showing, and one ending at 1920 does not.
        return screenHeight * 2 / 3 > rect.bottom;
    }

    /**
     * 收起正在显示的软键盘（切换键盘状态，所以只在 isSoftShowing 为真时调用）
     */
    public static void hideSoftKeyboard(Activity activity) {
        getManager(activity).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 离开页面前收起软键盘：按窗口收起，键盘没显示时不起作用
     */
    public static void hideSystemSoftKeyboard(Activity activity) {
        getManager(activity).hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 为获得焦点的输入框弹出软键盘
     */
    public static void showSoftKeyboard(Activity activity) {
        // Uses whichever view has focus at this moment. getCurrentFocus returns null when no view
        // has focus.
        getManager(activity).showSoftInput(activity.getCurrentFocus(), 0);
    }

    /**
     * 延迟弹出软键盘，用于页面创建时
     */
    public static void showSoftKeyboardDelay(final Activity activity) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftKeyboard(activity);
            }
        }, SHOW_DELAY_MILLIS);
    }

    private static InputMethodManager getManager(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
