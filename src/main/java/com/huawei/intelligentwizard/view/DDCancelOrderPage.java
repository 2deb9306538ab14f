/*
 * Shows a full-screen mask with a centred image and plays a voice prompt, all as windows that let
 * touches and focus pass through to the app below. The order of calls is setDesc, optionally
 * setAudioRes, then create, show and finally dismiss. dismiss removes both windows and releases
 * audio only once, and isDismiss is never reset, so each instance is single-use. resetNode does
 * nothing because no node is tracked.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.helper.AudioPlayerHelper;
import com.huawei.intelligentwizard.utils.ParamUtil;
import com.huawei.intelligentwizard.utils.ScreenUtils;
import com.huawei.intelligentwizard.utils.Utils;

/**
 * 功能: 滴滴等待应答时的全屏提示页（如何取消订单）.<br>
 * 蒙层上居中显示气泡并播放语音；不拦截触摸，用户可以直接操作滴滴界面，取消成功后由学习流程关闭.
 */
public class DDCancelOrderPage implements IPageView {
    private Context mContext;
    /**
     * Fetched lazily in show and null until then, which lets dismiss skip view removal when the
     * page was never shown.
     */
    private WindowManager mWindowManager = null;
    private View mMaskWindow;
    private ImageView mDescIv;
    private String mAudioUri;
    /**
     * Set on the first dismiss and never cleared, so later calls do nothing.
     */
    private boolean isDismiss;

    public DDCancelOrderPage(Context context) {
        mContext = context;
    }

    /**
     * Repeated calls reuse the same ImageView; create dereferences mDescIv, so this must run
     * before create.
     */
    public DDCancelOrderPage setDesc(int descResId) {
        if (mDescIv == null) {
            mDescIv = new ImageView(mContext);
        }
        mDescIv.setBackgroundResource(descResId);
        return this;
    }

    public DDCancelOrderPage setAudioRes(String audioUri) {
        mAudioUri = audioUri;
        return this;
    }

    /**
     * 创建不接收触摸的悬浮窗参数
     */
    private WindowManager.LayoutParams createLayoutParams(int width, int height) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = ParamUtil.getLayoutFlag();
        params.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_TOUCHABLE passes every touch to the window below, and FLAG_NOT_FOCUSABLE keeps
        // input focus there too.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        // Both windows are centred, so the full-screen mask covers the display and the image sits
        // in its middle.
        params.gravity = Gravity.CENTER;
        params.width = width;
        params.height = height;
        return params;
    }

    @Override
    public IPageView create() {
        mMaskWindow = LayoutInflater.from(mContext).inflate(R.layout.overlay_mask_window, null);
        // Real screen size includes system bars, so the mask spans the whole display.
        mMaskWindow.setLayoutParams(createLayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()));
        mDescIv.setLayoutParams(createLayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        return this;
    }

    @Override
    public void show() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        // The mask is added before the image so the image stacks above it.
        mWindowManager.addView(mMaskWindow, mMaskWindow.getLayoutParams());
        mWindowManager.addView(mDescIv, mDescIv.getLayoutParams());
        // The voice switch is read from the "isVoiceOpen" flag, which defaults to false; the
        // completion callback is empty because the page stays until dismiss is called.
        AudioPlayerHelper.getInstance().doAudioLogic(mContext, Utils.getPreferenceBoolean(mContext, "isVoiceOpen"),
                mAudioUri, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                    }
                });
    }

    @Override
    public void dismiss() {
        if (!isDismiss) {
            if (mWindowManager != null) {
                mWindowManager.removeView(mMaskWindow);
                mWindowManager.removeView(mDescIv);
            }
            isDismiss = true;
            // Audio is released on the first dismiss even if show was never called.
            AudioPlayerHelper.getInstance().releaseAudio();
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
