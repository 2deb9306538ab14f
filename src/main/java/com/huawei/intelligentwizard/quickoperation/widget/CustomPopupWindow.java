/*
 * Wraps a PopupWindow that is configured once through a builder. The builder collects the content
 * view, size, focus, outside touch, animation, dimming and dismiss callback, and create passes
 * them all to the private constructor. When dimming is enabled, showAsDropDown lowers the host
 * Activity window's alpha before showing. The internal dismiss listener restores that alpha and
 * then calls the caller's listener, whatever closed the popup.
 */
package com.huawei.intelligentwizard.quickoperation.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 链式创建的 PopupWindow：可在弹出期间调暗所在 Activity 的窗口，消失时恢复
 */
public class CustomPopupWindow {
    private final Context mContext;
    private final PopupWindow mPopupWindow;
    /**
     * Fixed at creation. When false, setWindowAlpha never touches the host window.
     */
    private final boolean mIsBackgroundDark;
    private final float mBackgroundDarkAlpha;
    private final PopupWindow.OnDismissListener mOnDismissListener;

    private CustomPopupWindow(PopupWindowBuilder builder) {
        mContext = builder.mContext;
        mIsBackgroundDark = builder.mIsBackgroundDark;
        mBackgroundDarkAlpha = builder.mBackgroundDarkAlpha;
        mOnDismissListener = builder.mOnDismissListener;
        // If size was never called on the builder, both width and height are 0.
        mPopupWindow = new PopupWindow(builder.mContentView, builder.mWidth, builder.mHeight);
        mPopupWindow.setFocusable(builder.mFocusable);
        mPopupWindow.setOutsideTouchable(builder.mOutsideTouchable);
        mPopupWindow.setAnimationStyle(builder.mAnimationStyle);
        // 点外部或返回键关闭时同样要恢复背景亮度
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the window before the caller's listener runs, so that listener sees the
                // normal alpha.
                setWindowAlpha(1.0f);
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * 显示在锚点下方，并按需调暗背景
     */
    public void showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
        if (mIsBackgroundDark) {
            // The alpha is set on the host Activity's window. The popup has its own window and
            // keeps full opacity.
            setWindowAlpha(mBackgroundDarkAlpha);
        }
        // The four-argument showAsDropDown with gravity is available from API 19.
        mPopupWindow.showAsDropDown(anchor, xOff, yOff, gravity);
    }

    public void dismiss() {
        // Goes through the same dismiss listener, so the window alpha is restored here too.
        mPopupWindow.dismiss();
    }

    private void setWindowAlpha(float alpha) {
        if (!mIsBackgroundDark) {
            return;
        }
        // The context must be an Activity whenever dimming is enabled, because the cast fails for
        // any other Context.
        Window window = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Window alpha is the whole window's opacity, from 0 (invisible) to 1 (opaque).
        params.alpha = alpha;
        window.setAttributes(params);
    }

    /**
     * CustomPopupWindow 的构建器
     */
    public static class PopupWindowBuilder {
        private final Context mContext;
        private View mContentView;
        private boolean mFocusable;
        private int mWidth;
        private int mHeight;
        private boolean mIsBackgroundDark;
        /**
         * Stays 0 unless setBgDarkAlpha is called. With dimming enabled, 0 makes the host window
         * fully transparent while the popup is shown.
         */
        private float mBackgroundDarkAlpha;
        private boolean mOutsideTouchable;
        /** -1 为 PopupWindow 的默认动画 */
        private int mAnimationStyle = -1;
        private PopupWindow.OnDismissListener mOnDismissListener;

        /**
         * @param context 弹窗所在的 Activity（调暗背景时要用它的窗口）
         */
        public PopupWindowBuilder(Context context) {
            mContext = context;
        }

        public PopupWindowBuilder setView(View view) {
            mContentView = view;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            mFocusable = focusable;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        /** 弹出时是否调暗背景 */
        public PopupWindowBuilder enableBackgroundDark(boolean isDark) {
            mIsBackgroundDark = isDark;
            return this;
        }

        /** 调暗时背景窗口的透明度，0 到 1 */
        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            mBackgroundDarkAlpha = alpha;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean touchable) {
            mOutsideTouchable = touchable;
            return this;
        }

        public PopupWindowBuilder setAnimationStyle(int animationStyle) {
            mAnimationStyle = animationStyle;
            return this;
        }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
            mOnDismissListener = listener;
            return this;
        }

        public CustomPopupWindow create() {
            // Each call builds a new PopupWindow from the builder's current values, so one builder
            // can produce several independent popups.
            return new CustomPopupWindow(this);
        }
    }
}
