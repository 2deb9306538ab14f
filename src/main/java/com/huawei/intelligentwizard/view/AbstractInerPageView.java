/*
 * Shows a one-step guide overlay: a full-screen mask plus up to four image views (target button,
 * hand, description, "known" button), each added as its own system window and placed around a
 * target area taken from HomeMaskInfo. Callers fill the views, audio URI and click callback
 * through the inner Builder, whose build returns this same instance. create must run before show
 * or dismiss: it gets the WindowManager, inflates the mask, computes every position in prepare and
 * attaches the click listeners. show adds the windows and plays audio; a tap on the mask or on any
 * button calls dismiss, which hides and removes all of them and releases the audio.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.accessibility.bury.BuryPointCallbackUtil;
import com.huawei.intelligentwizard.accessibility.bury.OnBuryPointCallback;
import com.huawei.intelligentwizard.helper.AudioPlayerHelper;
import com.huawei.intelligentwizard.model.HomeMaskInfo;
import com.huawei.intelligentwizard.utils.ParamUtil;
import com.huawei.intelligentwizard.utils.ScreenUtils;
import com.huawei.intelligentwizard.utils.Utils;

/**
 * 单项操作展示view
 */

public abstract class AbstractInerPageView implements IPageView {
    /**
     * Static, so the value set last by any Builder applies to every instance; playAudio reads it.
     */
    private static boolean isAudioOpen;
    protected View mMaskWindow;
    protected ImageView mDescIv;
    protected ImageView mDestIb;
    protected ImageView mHandIv;
    protected ImageView mKnownIb;
    protected ImageView mBackIb;
    protected String mAudioUri;
    /**
     * Notified after dismiss when a button is tapped; if it is null, a tap only dismisses.
     */
    protected OnBuryPointCallback onMyBuryPointClick;
    protected Context mContext;
    protected WindowManager mWindowManager;
    // 是否消失状态
    private boolean isDismiss;
    /**
     * Target area whose location and size prepare turns into the rectangle the other views are
     * placed around.
     */
    private HomeMaskInfo info;
    /**
     * Both ids are stored by Builder.setDesc and setDest; prepare decodes them only to learn the
     * bitmap sizes.
     */
    protected int mDescResId;
    protected int mDestResId;

    public AbstractInerPageView(Context context, HomeMaskInfo info) {
        mContext = context;
        this.info = info;
    }

    private static void setIsAudioOpen(boolean isOpen) {
        isAudioOpen = isOpen;
    }

    @Override
    public void resetNode(AccessibilityNodeInfo node) {

    }
    /**
     * 处理手势点击事件
     */
    protected void onHand() {
        // Does nothing if setHand was never called. The overlay is removed before the callback
        // runs.
        if (mHandIv != null) {
            mHandIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onMyBuryPointClick != null) {
                        onMyBuryPointClick.onBuryHand();
                    }
                }
            });
        }
    }

    /**
     * 处理去此处点击事件
     */
    protected void onDest() {
        if (mDestIb != null) {
            mDestIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onMyBuryPointClick != null) {
                        onMyBuryPointClick.onBuryDest();
                    }
                }
            });
        }
    }

    /**
     * 处理我知道了点击事件
     */
    protected void onKnown() {
        if (mKnownIb != null) {
            mKnownIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (onMyBuryPointClick != null) {
                        onMyBuryPointClick.onBuryKnow();
                    }
                }
            });
        }
    }

    /**
     * Writes the static flag, so the change is seen by every instance.
     */
    protected void setAudioState(boolean isOpen) {
        setIsAudioOpen(isOpen);
    }

    /**
     * 创建全屏遮罩view
     */
    protected void createMaskWindow() {
        // 创建layout view
        mMaskWindow = LayoutInflater.from(mContext).inflate(R.layout.overlay_mask_window, null);
        // 配置layoutparams
        WindowManager.LayoutParams maskWindowParams = new WindowManager.LayoutParams();
        // Not focusable and not touch-modal, so the window takes no key focus and touches outside
        // it go to the windows behind; it is sized to the whole screen.
        maskWindowParams.type = ParamUtil.getLayoutFlag();
        maskWindowParams.format = PixelFormat.RGBA_8888;
        maskWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        maskWindowParams.width = ScreenUtils.getScreenWidth();
        maskWindowParams.height = ScreenUtils.getScreenHeight();
        mMaskWindow.setLayoutParams(maskWindowParams);
        mMaskWindow.setVisibility(View.VISIBLE);
        // The whole mask is clickable, so a tap anywhere outside the buttons also dismisses.
        mMaskWindow.setClickable(true);
        mMaskWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * 设置window layout view
     *
     * @param view view
     * @param params layoutparams
     */
    protected void setLayoutParams(View view, WindowManager.LayoutParams params) {
        if (view != null) {
            view.setLayoutParams(params);
        }
    }

    /**
     * 创建layoutparams
     * @param rect 显示的矩形区域
     * @return layoutparams
     */
    protected WindowManager.LayoutParams createLayoutParams(Rect rect) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = ParamUtil.getLayoutFlag();
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // With TOP|LEFT gravity, x and y are offsets from the top-left corner.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // 按矩形区域设置位置，扣除状态栏高度
        params.x = rect.left;
        // The rectangle includes the status bar, so its height is subtracted: a top of 300 with a
        // 72 px status bar gives y = 228.
        params.y = rect.top - ScreenUtils.getStatusBarHeight(mContext);
        params.width = rect.width();
        params.height = rect.height();
        return params;
    }

    private void addView(View view) {
        if (view != null && mWindowManager != null) {
            // Uses the params stored earlier by createMaskWindow or prepare, cast to
            // WindowManager.LayoutParams.
            mWindowManager.addView(view, (WindowManager.LayoutParams) view.getLayoutParams());
        }
    }

    private void removeView(View view) {
        if (view != null && mWindowManager != null) {
            // Clears the listener before removal so a removed view no longer calls dismiss.
            view.setOnClickListener(null);
            mWindowManager.removeView(view);
        }
    }
    /**
     * 初始化点击事件
     */
    protected void initClickListener() {
        // Only views that the Builder created get a listener; the rest are skipped.
        onDest();
        onKnown();
        onHand();
    }

    @Override
    public IPageView create() {
        // 获取到window manager
        if (mWindowManager == null) {
            mWindowManager = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE));
        }
        // The order matters: prepare needs the mask and the Builder's views and ids, and listeners
        // are attached only after positions are set. The Builder must therefore be used before
        // create.
        createMaskWindow();
        prepare();
        initClickListener();
        return this;
    }

    @Override
    public void show() {
        // Throws IllegalArgumentException if create was not called first.
        if (mWindowManager == null) {
            throw new IllegalArgumentException("create method must be called before show!");
        }
        // The mask is added first so the buttons, added after it, sit above it.
        addView(mMaskWindow);
        addView(mDestIb);
        addView(mHandIv);
        addView(mDescIv);
        addView(mKnownIb);
        playAudio();
    }

    /**
     * 播放语音
     */
    protected void playAudio() {
        // Passes the shared voice flag and the URI from setAudioRes.
        AudioPlayerHelper.getInstance().doAudioLogic(mContext, isAudioOpen, mAudioUri, null);
    }

    private void setViewInvisible(View v) {
        if (v != null) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void dismiss() {
        // Same precondition as show: create must have run.
        if (mWindowManager == null) {
            throw new IllegalArgumentException("create method must be called before dismiss!");
        }
        // 隐藏并移除所有view
        setViewInvisible(mMaskWindow);
        setViewInvisible(mDestIb);
        setViewInvisible(mHandIv);
        setViewInvisible(mDescIv);
        setViewInvisible(mKnownIb);
        removeView(mMaskWindow);
        removeView(mDestIb);
        removeView(mHandIv);
        removeView(mDescIv);
        removeView(mKnownIb);
        // Set only here; nothing in this class clears it again.
        isDismiss = true;
        AudioPlayerHelper.getInstance().releaseAudio();
    }

    /**
     * 当前遮罩是否处于销毁状态
     *
     * @return true 销毁false未销毁
     */
    @Override
    public boolean isDismiss() {
        return isDismiss;
    }

    /**
     * Example: a target at x 100, y 400, 200 wide, 100 high gives rect (100, 400)-(300, 500); a
     * 80x60 target bitmap is centred at (160, 420)-(240, 480).
     */
    public void prepare() {
        // 首先获取资源bitmap，然后根据目标区域的位置和宽度，计算放置的位置
        Rect rect = new Rect();
        rect.top = info.getLocationY();
        rect.left = info.getLocationX();
        rect.bottom = info.getLocationY() + info.getHeigth();
        rect.right = info.getLocationX() + info.getWidth();
        // Decoded only for its width and height, even when no target view was set.
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), mDestResId);
        Rect rectDest = new Rect();
        WindowManager.LayoutParams params;
        // 定位“去此处”
        if (mDestIb != null) {
            rectDest.left = rect.left + (rect.width() - bmp.getWidth()) / 2;
            rectDest.top = rect.top + (rect.height() - bmp.getHeight()) / 2;
            rectDest.right = rectDest.left + bmp.getWidth();
            rectDest.bottom = rectDest.top + bmp.getHeight();
            params = createLayoutParams(rectDest);
            // 设置掩盖
            setLayoutParams(mDestIb, params);
        }
        // 定位“手”
        Rect rectHand = new Rect();
        // The hand is an 84dp square that starts 24dp left of the target's right edge and 20dp
        // below its top, so it overlaps the target's lower right.
        rectHand.left = rectDest.right - Utils.dip2px(mContext, 24);
        rectHand.top = rectDest.top + Utils.dip2px(mContext, 20);
        rectHand.right = rectHand.left + Utils.dip2px(mContext, 84);
        rectHand.bottom = rectHand.top + Utils.dip2px(mContext, 84);
        params = createLayoutParams(rectHand);
        // 设置掩盖
        setLayoutParams(mHandIv, params);
        // 定位文字描述，位于手势下方
        Rect rectDesc = new Rect();
        Bitmap bmpDesc = BitmapFactory.decodeResource(mContext.getResources(), mDescResId);
        // Centred horizontally on the screen rather than on the target: a 1080 px screen and a 600
        // px bitmap give left = 540 - 300 = 240. It starts 20dp below the hand.
        rectDesc.left = (ScreenUtils.getScreenWidth() / 2 - bmpDesc.getWidth() / 2);
        rectDesc.top = rectHand.bottom + Utils.dip2px(mContext, 20);
        rectDesc.right = rectDesc.left + bmpDesc.getWidth();
        rectDesc.bottom = rectDesc.top + bmpDesc.getHeight();
        params = createLayoutParams(rectDesc);
        // 设置掩盖
        setLayoutParams(mDescIv, params);
        // 定位“我知道了”
        Rect rectKnow = new Rect();
        // Size comes from this fixed mipmap, not from the id given to setKnow; the button sits
        // 24dp below the description and is centred on the screen.
        Bitmap bmpKnow = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_new_know);
        rectKnow.left = (ScreenUtils.getScreenWidth() / 2 - bmpKnow.getWidth() / 2);
        rectKnow.top = rectDesc.bottom + Utils.dip2px(mContext, 24);
        rectKnow.right = rectKnow.left + bmpKnow.getWidth();
        rectKnow.bottom = rectKnow.top + bmpKnow.getHeight();
        params = createLayoutParams(rectKnow);
        // 设置掩盖
        setLayoutParams(mKnownIb, params);
    }

    // 创建Builder
    public class Builder {
        /**
         * Non-static inner class, so it needs an outer instance. Reads the "isVoiceOpen"
         * preference into the shared audio flag each time a Builder is made.
         */
        public Builder() {
            setAudioState(Utils.getPreferenceBoolean(mContext, "isVoiceOpen"));
        }

        /**
         * 设置描述bitmap以及资源id
         *
         * @param resId 资源id
         * @return Builder
         */
        public Builder setDesc(int resId) {
            // The view is created once and reused on later calls; only its background changes.
            mDescResId = resId;
            if (mDescIv == null) {
                mDescIv = new ImageView(mContext);
            }
            mDescIv.setBackgroundResource(resId);
            return this;
        }

        /**
         * 设置去此处图片以及资源id
         *
         * @param resId 资源id
         * @return Builder
         */
        public Builder setDest(int resId) {
            // The id is kept so prepare can size and centre this view over the target.
            mDestResId = resId;
            if (mDestIb == null) {
                mDestIb = new ImageView(mContext);
            }
            mDestIb.setBackgroundResource(resId);
            return this;
        }

        /**
         * 设置手势点击图片以及资源id
         *
         * @param resId 资源id
         * @return Builder
         */
        public Builder setHand(int resId) {
            // Created lazily like the other views; no size is recorded, since prepare uses a fixed
            // 84dp square.
            if (mHandIv == null) {
                mHandIv = new ImageView(mContext);
            }
            mHandIv.setBackgroundResource(resId);
            return this;
        }

        /**
         * 设置我知道了图片以及资源id
         *
         * @param resId 资源id
         * @return Builder
         */
        public Builder setKnow(int resId) {
            if (mKnownIb == null) {
                mKnownIb = new ImageView(mContext);
            }
            mKnownIb.setBackgroundResource(resId);
            return this;
        }

        /**
         * 设置返回图片以及资源id
         *
         * @param resId 资源id
         * @return Builder
         */
        public Builder setBack(int resId) {
            // Only created and given a background here; show, dismiss and prepare do not handle
            // this view.
            if (mBackIb == null) {
                mBackIb = new ImageView(mContext);
            }
            mBackIb.setBackgroundResource(resId);
            return this;
        }

        /**
         * 设置要播放的语音
         *
         */
        public Builder setAudioRes(String audioUri) {
            // Played by playAudio when show runs, together with the shared voice flag.
            mAudioUri = audioUri;
            return this;
        }

        /**
         * 设置埋点
         *
         * @param onBuryPointClick onBuryPointClick
         * @return Builder
         */
        public Builder setBuryPoint(OnBuryPointCallback onBuryPointClick) {
            // Registers the callback with the shared BuryPointCallbackUtil and also keeps it here
            // for the click reports.
            BuryPointCallbackUtil.getInstance().setCallBack(onBuryPointClick);
            onMyBuryPointClick = onBuryPointClick;
            return this;
        }

        public AbstractInerPageView build() {
            // Returns the outer instance itself, not a copy; create must still be called before
            // show.
            return AbstractInerPageView.this;
        }
    }
}
