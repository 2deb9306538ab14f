/*
 * Points at a spot just below an accessibility node with an animated image in its own overlay
 * window, and can also play a voice prompt. Callers set the animation and size resources, and
 * optionally an audio URI, through the chained setters, then call create(), which reads the node's
 * screen bounds and fixes the overlay's position. show() adds the window, starts the frame
 * animation and plays the audio. dismiss() removes the window, stops the animation and releases
 * the shared audio player.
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

public class ListSelectPage implements IPageView{
    private Context mContext;
    private AccessibilityNodeInfo mNode;
    WindowManager mWindowManager = null;

    ImageView mDestAnim;

    /**
     * Read once in the constructor from the "isVoiceOpen" preference and passed to the audio
     * helper when the audio plays.
     */
    boolean isAudioOpen;

    boolean isDismiss;

    /**
     * Animation drawable set as the view's background; it must be nonzero before create() and must
     * be an AnimationDrawable for the cast in startDestAnim to succeed.
     */
    int mDrawableId;

    /**
     * Image resource that is decoded only to get the overlay's width and height.
     */
    int mImgId;

    String mAudioUri;

    protected AnimationDrawable mDestAnimDrawable;

    public ListSelectPage(Context context, AccessibilityNodeInfo node) {
        mContext = context;
        mNode = node;
        isAudioOpen = Utils.getPreferenceBoolean(mContext, "isVoiceOpen");
    }

    public ListSelectPage setDestAnim(int drawableId, int imgId) {
        mDrawableId = drawableId;
        mImgId = imgId;
        return this;
    }

    public ListSelectPage setAudioRes(String audioUri) {
        mAudioUri = audioUri;
        return this;
    }

    void prepare() {
        Rect rect = new Rect();
        mNode.getBoundsInScreen(rect);

        if (mDestAnim == null) {
            mDestAnim = new ImageView(mContext);
        }
        // A zero id means setDestAnim was never called, so create() fails here instead of building
        // an overlay with no image.
        if (mDrawableId == 0) {
            throw new IllegalStateException("dest drawable must been initialized");
        }
        mDestAnim.setBackgroundResource(mDrawableId);

        Bitmap destAnimBitmap = BitmapFactory.decodeResource(mContext.getResources(), mImgId);
        Rect rectDest = new Rect();
        // Right-aligned with a 50dp gap from the screen's right edge; for example, screen width
        // 1080, a 200px-wide bitmap and density 3 give left = 1080 - 200 - 150 = 730 and right =
        // 930. The top sits on the node's bottom edge, so the image appears just below the node.
        rectDest.left = ScreenUtils.getScreenWidth() - destAnimBitmap.getWidth() - (int)(50*ScreenUtils.getScreenDensity());
        rectDest.top = rect.bottom;
        rectDest.right = rectDest.left + destAnimBitmap.getWidth();
        rectDest.bottom = rectDest.top + destAnimBitmap.getHeight();

        WindowManager.LayoutParams params = createLayoutParams(rectDest);
        setLayoutParams(mDestAnim, params);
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
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = rect.left;
        // The screen-space top is reduced by the status bar height before it becomes the window's
        // y; for example, a top of 800 with a 72px status bar gives y = 728.
        params.y = rect.top- ScreenUtils.getStatusBarHeight(mContext);
        params.width = rect.width();
        params.height = rect.height();

        return params;
    }

    protected void startDestAnim() {
        if (mDestAnim != null) {
            // The background is read when the animation starts, so the drawable that prepare set
            // is the one that runs.
            mDestAnimDrawable = (AnimationDrawable) mDestAnim.getBackground();
            mDestAnimDrawable.start();
        }
    }

    protected void stopDestAnim() {
        if (mDestAnim != null) {
            // Hides the view only when the animation is running; if it never started, the view
            // keeps its visibility.
            if (mDestAnimDrawable != null && mDestAnimDrawable.isRunning()) {
                mDestAnimDrawable.stop();
                mDestAnim.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing, since the node passed to the constructor is the only node used.
     */
    @Override
    public void resetNode(AccessibilityNodeInfo node) {

    }

    @Override
    public IPageView create() {
        prepare();
        return this;
    }

    @Override
    public void show() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        }

        // show() must follow create(), because the layout params used here are set in prepare.
        if (mDestAnim != null) {
            mWindowManager.addView(mDestAnim, mDestAnim.getLayoutParams());
        }

        startDestAnim();

        playAudio();
    }

    @Override
    public void dismiss() {
        // Removal is skipped when show() never ran, but the page is still marked dismissed and the
        // shared audio player is still released.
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
        // Nothing plays when setAudioRes was never called; the helper also receives isAudioOpen,
        // and the completion listener does nothing.
        if (mAudioUri != null) {
            AudioPlayerHelper.getInstance().doAudioLogic(mContext, isAudioOpen, mAudioUri, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                }
            });
        }
    }
}
