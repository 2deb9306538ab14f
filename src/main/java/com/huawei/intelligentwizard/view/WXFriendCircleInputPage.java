/*
 * Shows a guide image in its own floating window, placed from setLocation coordinates or from
 * screen fractions, and plays an optional audio clip that each tap on the image toggles. Callers
 * chain setLocation and setAudioRes, then call create so prepare sizes and places the image, then
 * call show and later dismiss. The isPlaying flag is shared by the constructor, show, the tap
 * listener and the playback completion listener.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.view.Gravity;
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
 * <br> 功能简述:发朋友圈输入文字页面
 * <br> 功能详细描述:
 * <br> 备注:
 */
public class WXFriendCircleInputPage implements IPageView {
    WindowManager mWindowManager = null;
    ImageView guiderImg;
    boolean isDismiss;
    /**
     * Always overwritten in the constructor by the isVoiceOpen preference.
     */
    private boolean isPlaying = true;
    private Context mContext;
    String mAudioUri;
    private int[] mLocation;

    /**
     * 构造函数
     *
     * @param context context
     */
    public WXFriendCircleInputPage(Context context) {
        this.mContext = context;
        isPlaying = Utils.getPreferenceBoolean(context, "isVoiceOpen");
    }

    /**
     * 设置引导的位置
     *
     * @param location 位置
     * @return 当前页面
     */
    public WXFriendCircleInputPage setLocation(int[] location) {
        // Null arrays or lengths other than two are ignored and any earlier location is kept; a
        // valid array is copied.
        if (location != null && location.length == 2) {
            mLocation = new int[2];
            System.arraycopy(location, 0, mLocation, 0, location.length);
        }
        return this;
    }

    /**
     * 设置页面关联的音频文件
     *
     * @param audioUri 页面关联的音频文件
     * @return 当前页面
     */
    public WXFriendCircleInputPage setAudioRes(String audioUri) {
        this.mAudioUri = audioUri;
        return this;
    }

    /**
     * 创建页面
     */
    void prepare() {
        // Decoded only to read its size; the view shows the same resource as its background.
        Bitmap bg = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_guider);
        if (guiderImg == null) {
            guiderImg = new ImageView(mContext);
        }
        guiderImg.setBackgroundResource(R.mipmap.ic_guider);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // 该窗口显示的类型
        params.type = ParamUtil.getLayoutFlag();
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // With a 1080x2340 screen and a 200x150 image, no location gives x = 864 - 200 = 664 and y
        // = 780 - 150 = 630, while location {900, 1200} gives x = 700 and y = 400.
        if (mLocation == null) {
            params.x = ScreenUtils.getScreenWidth() * 4 / 5 - bg.getWidth();
            params.y = ScreenUtils.getScreenHeight() / 3 - bg.getHeight();
        } else {
            params.x = mLocation[0] - bg.getWidth();
            params.y = mLocation[1] / 3;
        }
        params.width = bg.getWidth();
        params.height = bg.getHeight();
        guiderImg.setLayoutParams(params);
    }

    @Override
    public void resetNode(AccessibilityNodeInfo node) {
    }

    @Override
    public IPageView create() {
        // show reads the layout params set here, so create must come before show; before it
        // guiderImg is null, and show adds nothing but still plays audio.
        prepare();
        return this;
    }

    @Override
    public void show() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        if (guiderImg != null) {
            mWindowManager.addView(guiderImg, guiderImg.getLayoutParams());
        }
        playAudio(isPlaying);
        if (guiderImg != null) {
            guiderImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles playback; once a clip ends, the completion listener has already
                    // cleared isPlaying, so the next tap restarts it.
                    if (isPlaying) {
                        playAudio(false);
                        isPlaying = false;
                    } else {
                        playAudio(true);
                        isPlaying = true;
                    }
                }
            });
        }
    }

    @Override
    public void dismiss() {
        if (mWindowManager != null) {
            // Skipped if show never ran; the audio helper is released regardless.
            mWindowManager.removeView(guiderImg);
        }
        isDismiss = true;
        AudioPlayerHelper.getInstance().releaseAudio();
    }

    @Override
    public boolean isDismiss() {
        return isDismiss;
    }

    protected void playAudio(boolean falg) {
        // With no URI from setAudioRes, nothing is played and no completion listener is
        // registered.
        if (mAudioUri != null) {
            AudioPlayerHelper.getInstance().doAudioLogic(mContext, falg, mAudioUri,
                    new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            isPlaying = false;
                        }
                    });
        }
    }
}
