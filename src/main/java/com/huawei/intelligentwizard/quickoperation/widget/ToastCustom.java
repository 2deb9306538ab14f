/*
 * Shows a short toast whose whole content is a caller-supplied layout, built on the global
 * application context so no Activity is needed.
 */
package com.huawei.intelligentwizard.quickoperation.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.huawei.intelligentwizard.MyApplication;

/**
 * 使用自定义布局的吐司
 */
public class ToastCustom {

    /**
     * 显示圆角矩形样式的短吐司
     *
     * @param layoutResId 吐司的布局，如 R.layout.view_toast_custom
     */
    public static void showRoundRectToast(int layoutResId) {
        Context context = MyApplication.getContext();
        Toast toast = new Toast(context);
        // Inflating with a null parent drops the layout root's own layout params, so the toast
        // window decides the view's size.
        toast.setView(LayoutInflater.from(context).inflate(layoutResId, null));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
