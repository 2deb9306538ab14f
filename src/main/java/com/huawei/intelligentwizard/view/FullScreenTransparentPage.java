/*
 * Shows a full-screen transparent overlay window that removes itself shortly after appearing.
 * create inflates the mask view and stores its window parameters on it. show adds the view through
 * the WindowManager and schedules dismiss on the main thread. The isDismiss flag makes dismiss run
 * its removal at most once, whether the timer or a caller triggers it.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.utils.ParamUtil;
import com.huawei.intelligentwizard.utils.ScreenUtils;

public class FullScreenTransparentPage implements IPageView {

    private WindowManager mWindowManager = null;
    private View mMaskWindow;
    private Context mContext;
    private boolean isDismiss;

    public FullScreenTransparentPage(Context context) {
        this.mContext = context;
    }

    protected void createMaskWindow() {
        mMaskWindow = LayoutInflater.from(mContext).inflate(R.layout.transparent_overlay_mask_window, null);
        WindowManager.LayoutParams maskWindowParams = new WindowManager.LayoutParams();
        // RGBA_8888 gives per-pixel alpha. NOT_FOCUSABLE leaves key input with other windows, and
        // NOT_TOUCH_MODAL lets touches outside this window reach windows behind it.
        maskWindowParams.type = ParamUtil.getLayoutFlag();
        maskWindowParams.format = PixelFormat.RGBA_8888;
        maskWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        maskWindowParams.width = ScreenUtils.getScreenWidth();
        maskWindowParams.height = ScreenUtils.getScreenHeight();
        // The params are stored on the view so show can pass them back to addView.
        mMaskWindow.setLayoutParams(maskWindowParams);
        mMaskWindow.setVisibility(View.VISIBLE);
    }

    @Override
    public IPageView create() {
        // Must run before show, because show adds mMaskWindow, which only prepare creates.
        prepare();
        return this;
    }

    void prepare() {
        createMaskWindow();
    }

    @Override
    public void show() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        mWindowManager.addView(mMaskWindow, (WindowManager.LayoutParams) mMaskWindow.getLayoutParams());

        // the mask removes itself after a short delay
        Handler handler = new Handler(mContext.getMainLooper());
        // Fires dismiss after 1200 ms even if the mask was already dismissed by then; the
        // isDismiss flag turns that call into a no-op.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 1200);
    }

    @Override
    public void dismiss() {
        // Guards against a second removeView, which WindowManager rejects with
        // IllegalArgumentException once the view is detached.
        if (!isDismiss) {
            if (mWindowManager != null) {
                mWindowManager.removeView(mMaskWindow);
            }
            isDismiss = true;
        }
    }

    @Override
    public boolean isDismiss() {
        return isDismiss;
    }

    @Override
    public void resetNode(AccessibilityNodeInfo node) {

    }
}
