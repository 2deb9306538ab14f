/*
 * Shows one animated image in its own floating window near the top centre of the screen, with
 * optional voice audio, and ignores any node it is given. Callers set the animation, the image and
 * the audio URI through the chained setters and then call create, which builds and positions the
 * view. show then adds the view to the window manager, starts the frame animation and plays the
 * audio. dismiss removes the window, stops the animation, releases the shared audio player and
 * marks the page as dismissed.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;

import com.huawei.intelligentwizard.helper.AudioPlayerHelper;
import com.huawei.intelligentwizard.utils.ParamUtil;
import com.huawei.intelligentwizard.utils.ScreenUtils;
import com.huawei.intelligentwizard.utils.Utils;

public class ArrowInputPage implements IPageView {
    /**
     * This is fetched lazily on the first show, and dismiss removes the view only once it is set.
     */
    WindowManager mWindowManager = null;
    ImageView mDestAnim;

    protected AnimationDrawable mDestAnimDrawable;

    int mDrawableId;
    int mImgId;
    String mAudioUri;
    /**
     * It is read once from the isVoiceOpen preference at construction, so later preference changes
     * do not reach this instance.
     */
    boolean isAudioOpen;
    boolean isDismiss;
    private Context mContext;

    public ArrowInputPage(Context context) {
        mContext = context;
        isAudioOpen = Utils.getPreferenceBoolean(mContext, "isVoiceOpen");
    }

    /**
     * drawableId becomes the view background, while imgId is decoded only to size and place the
     * window.
     */
    public ArrowInputPage setDestAnim(int drawableId, int imgId) {
        mDrawableId = drawableId;
        mImgId = imgId;
        return this;
    }

    public ArrowInputPage setAudioRes(String uri) {
        mAudioUri = uri;
        return this;
    }

    void prepare() {
        // 点击目标位置的动画
        if (mDestAnim == null) {
            mDestAnim = new ImageView(mContext);
        }
        // A zero id means setDestAnim was never called, so create fails here.
        if (mDrawableId == 0) {
            throw new IllegalStateException("dest drawable must been initialized");
        } else {
            mDestAnim.setBackgroundResource(mDrawableId);
        }
        Bitmap destBitmap = BitmapFactory.decodeResource(mContext
                .getResources(), mImgId);
        Rect rectDest = new Rect();
        // The offsets scale with density, so at density 3 they are 210 and 180 pixels.
        int offsetLevel_H = (int) (70 * ScreenUtils.getScreenDensity());
        int offsetLevel_V = (int) (60 * ScreenUtils.getScreenDensity());
        // This is the screen centre minus half the image and the offset: on a 1080 wide screen
        // with a 150 wide image, left is 540 - 75 - 210 = 255.
        rectDest.left = ScreenUtils.getScreenWidth()
                / 2 - destBitmap.getWidth() / 2 - offsetLevel_H;
        rectDest.top = offsetLevel_V;
        rectDest.right = rectDest.left + destBitmap.getWidth();
        rectDest.bottom = rectDest.top + destBitmap.getHeight();
        WindowManager.LayoutParams paramsAnim = createLayoutParams(rectDest);
        setLayoutParams(mDestAnim, paramsAnim);
    }

    protected void setLayoutParams(View view, WindowManager.LayoutParams params) {
        if (view != null) {
            view.setLayoutParams(params);
        }
    }

    protected WindowManager.LayoutParams createLayoutParams(Rect rect) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = ParamUtil.getLayoutFlag();
        params.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch modal, so touches outside the image go to the windows
        // underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = rect.left;
        // rect is in screen coordinates, so the status bar height is taken off to get the window
        // y.
        params.y = rect.top - ScreenUtils.getStatusBarHeight(mContext);
        params.width = rect.width();
        params.height = rect.height();
        return params;
    }

    /**
     * 开始目标动画
     */
    protected void startDestAnim() {
        if (mDestAnim != null) {
            // The background must be an AnimationDrawable, so mDrawableId has to be an animation
            // resource or this cast throws.
            mDestAnimDrawable = (AnimationDrawable) mDestAnim.getBackground();
            mDestAnimDrawable.start();
        }
    }

    /**
     * 停止目标动画
     */
    protected void stopDestAnim() {
        // The view is hidden only when the animation was actually running.
        if (mDestAnim != null && mDestAnimDrawable != null && mDestAnimDrawable.isRunning()) {
            mDestAnimDrawable.stop();
            mDestAnim.setVisibility(View.GONE);
        }
    }

    @Override
    public void resetNode(AccessibilityNodeInfo newNode) {
        //ignore
    }

    @Override
    public IPageView create() {
        prepare();
        return this;
    }

    @Override
    public void show() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        if (mDestAnim != null) {
            // The layout params set in prepare supply the window position and size, so create has
            // to come before show.
            mWindowManager.addView(mDestAnim, mDestAnim.getLayoutParams());
        }

        startDestAnim();
        playAudio();
    }

    @Override
    public void dismiss() {
        if (mWindowManager != null) {
            mWindowManager.removeView(mDestAnim);
        }
        isDismiss = true;
        stopDestAnim();
        AudioPlayerHelper.getInstance().releaseAudio();
    }

    @Override
    public boolean isDismiss() {
        return isDismiss;
    }

    protected void playAudio() {
        // Nothing plays without a URI; isAudioOpen is passed on so AudioPlayerHelper decides
        // whether sound is heard.
        if (mAudioUri != null) {
            AudioPlayerHelper.getInstance().doAudioLogic(mContext, isAudioOpen, mAudioUri, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                }
            });
        }
    }

}
