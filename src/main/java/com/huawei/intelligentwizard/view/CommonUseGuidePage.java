/*
 * Shows a guider image as a non-focusable overlay window and can play an audio clip. Callers set
 * it up with the chainable setLocation and setAudioRes, then call create, which lays out the
 * image, and show, which adds it to the window manager and starts the audio. dismiss removes the
 * view, marks the page dismissed and releases the shared audio player.
 */
package com.huawei.intelligentwizard.view;

import static android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.helper.AudioPlayerHelper;
import com.huawei.intelligentwizard.utils.ScreenUtils;

/**
 * 功能相关使用指南窗口
 */
public class CommonUseGuidePage implements IPageView {

    /**
     * Audio played on show; null means no audio.
     */
    String mAudioUri;

    private Context mContext;

    WindowManager mWindowManager = null;
    ImageView guiderImg;  // 向导图层布局

    /**
     * Private copy of a two-element location; it stays null until setLocation receives a valid
     * array.
     */
    private int[] mLocation;  // 布局位置

    /**
     * Set to true by dismiss; no method of this class resets it.
     */
    boolean isDismiss;

    public CommonUseGuidePage(Context context) {
        mContext = context;
    }

    public CommonUseGuidePage setLocation(int[] location){
        // Null arrays and arrays whose length is not two are ignored, so any earlier location
        // stays in place.
        if (location != null && location.length == 2){
            mLocation = new int[2];
            System.arraycopy(location,0,mLocation,0,location.length);
        }
        return this;
    }

    public CommonUseGuidePage setAudioRes(String audioUri){
        mAudioUri = audioUri;
        return this;
    }

    @Override
    public void resetNode(AccessibilityNodeInfo node) {

    }

    void prepare() {
        // The decoded bitmap only supplies the window size and offsets; the view shows the same
        // resource as its background.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_guider);

        // The ImageView is created once and reused by later prepare calls.
        if (guiderImg == null) {
            guiderImg = new ImageView(mContext);
        }
        guiderImg.setBackgroundResource(R.mipmap.ic_guider);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(); //定义一个WindowManager.LayoutParams对象
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;//设置类型
        params.format = PixelFormat.RGBA_8888; //设置输出图层格式为Android标准的RGBA图层格式
        params.flags = (FLAG_NOT_TOUCH_MODAL | FLAG_NOT_FOCUSABLE);
           //不获取焦点，窗口外的触摸事件交给后面的视图处理
        params.gravity = Gravity.LEFT | Gravity.TOP;
        if (mLocation == null) {
            //将通过坐标的方式，确定它的位置
            params.x = ScreenUtils.getScreenWidth() * 4 / 5 - bitmap.getWidth(); //设置它的坐标
            params.y = ScreenUtils.getScreenHeight() / 3 - bitmap.getHeight();
        } else {
            // Example: location (1000, 800) and a 200 × 100 image give x 400 and y 300.
            params.x = (mLocation[0] - bitmap.getWidth()) / 2;
            params.y = mLocation[1] / 2 - bitmap.getHeight();
        }

        params.width = bitmap.getWidth(); //设置它的宽和高
        params.height = bitmap.getHeight();

        guiderImg.setLayoutParams(params); //设置属性
    }



    @Override
    public IPageView create() {
        prepare();
        return this;
    }

    @Override
    public void show() {
        // The window manager is fetched on the first show.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        // Calling show before create adds no view, but the audio still plays.
        if (guiderImg != null) {
            mWindowManager.addView(guiderImg, guiderImg.getLayoutParams());
        }
        playAudio();
    }

    @Override
    public void dismiss() {
        // removeView runs only after show has fetched the window manager.
        if (mWindowManager != null) {
            mWindowManager.removeView(guiderImg);
        }
        isDismiss = true;
        // The shared player is released even if this page started no audio.
        AudioPlayerHelper.getInstance().releaseAudio();
    }

    @Override
    public boolean isDismiss() {
        return isDismiss;
    }

    protected void playAudio(){
        // The completion callback is empty, so nothing happens when playback finishes.
        if (mAudioUri != null){
            AudioPlayerHelper.getInstance().doAudioLogic(mContext,true,mAudioUri, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                }
            });
        }
    }
}
