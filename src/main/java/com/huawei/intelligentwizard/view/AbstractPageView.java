/*
 * Shows a step of an on-screen guide as separate overlay windows placed around one accessibility
 * node's screen bounds: a full-screen mask, a target image, a dash line, a bubble with an audio
 * icon, back and confirm buttons, and an optional page counter. The inner Builder creates and
 * fills these views on the outer instance. create() gets the WindowManager, builds the mask and
 * counter windows, lets prepare() work out every position from the node bounds, then wires the
 * click listeners. show() adds the windows and starts animation and audio; dismiss() hides and
 * removes them and releases audio. The audio on/off flag is static, so all page views share it.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.accessibility.AccessibilityManager;
import com.huawei.intelligentwizard.accessibility.bury.BuryPointCallbackUtil;
import com.huawei.intelligentwizard.accessibility.bury.OnBuryPointCallback;
import com.huawei.intelligentwizard.helper.AudioPlayerHelper;
import com.huawei.intelligentwizard.utils.LogUtils;
import com.huawei.intelligentwizard.utils.ParamUtil;
import com.huawei.intelligentwizard.utils.ScreenUtils;
import com.huawei.intelligentwizard.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPageView implements IPageView {

    /**
     * Static audio switch shared by every page view; the Builder constructor loads it from the
     * saved preference, and the audio button and playback completion flip it. playAudio passes its
     * current value to AudioPlayerHelper.
     */
    private static boolean isAudioOpen = false;
    protected Context mContext;
    protected WindowManager mWindowManager;
    protected AccessibilityNodeInfo mNode;
    /**
     * Each node here gets a transparent clickable window over its bounds in drawExtras; it must be
     * set before create, since prepare reads it.
     */
    protected List<AccessibilityNodeInfo> mExtraNodes;

    /**
     * Holds the audio icon and the description bubble side by side; built in
     * createAudioGuiderLayout and added to the window manager as one window.
     */
    protected FrameLayout guideLayout;
    /**
     * Pixel margins, set in the constructor from dp values times screen density.
     */
    protected int topMargin;
    protected int dashMarginTop;
    protected int descMarginTop;
    protected int btnMargin;

    protected ImageView mDescIv;
    protected ImageView mAudioIb;
    protected ImageView mDashLineIv;
    protected ImageView mDestIb;
    protected ImageView mKnownIb;
    protected ImageView mBackIb;
    protected ImageView mDestAnim;

    /**
     * Set by dismiss and never cleared, so the view reports dismissed from then on.
     */
    private boolean isDismiss;

    /**
     * Resource ids are kept so layout code can decode the bitmaps and use their pixel sizes to
     * place the windows.
     */
    protected int mDestResId;
    protected AnimationDrawable mDestAnimDrawable;
    /**
     * Image used only to measure the animated target in drawDest; the animation itself is the
     * background given to setDestAnim.
     */
    protected int destAnimResId;
    protected int mKnownResId;
    protected int mDashLineResId;
    protected int mDescResId;
    protected String mAudioUri;
    /**
     * Optional second clip; playAudio plays it after the first clip completes when it is non-null
     * and non-empty.
     */
    protected String mAudioUri2;
    protected OnBuryPointCallback onMyBuryPointClick;

    /**
     * Full-screen window added first in show so the other windows sit above it.
     */
    protected View mMaskWindow;

    //extra views
    private List<View> mExtraViews;

    //--------------------------------high light padding------------------------------------
    protected int paddingHorizontal = 0;
    protected int paddingVertical = 0;

    //--------------------------------add dest increase length--------------------------------------
    protected int increaseHorizontal = 0;
    protected int increaseVertical = 0;

    //--------------------------------page number--------------------------------------
    protected int currentPageNum = 0;
    protected int totalPageNum = 0;
    /**
     * Stays null when either page number is zero; addView, removeView and setViewInvisible all
     * skip null views.
     */
    protected View mPageNumWindow = null;

    /**音频播放结束后关闭教学界面
     */
    private boolean mDismissWhenAudioPlayCompleted = false;

    /**
     * Called after the last clip finishes, but only when the audio icon exists.
     */
    OnAudioPlayCompleteListener mOnAudioPlayCompleteListener;

    /**
     * Converts dp to pixels by multiplying by density: at density 3, topMargin and dashMarginTop
     * are 30 px, descMarginTop 72 px and btnMargin 168 px. The WindowManager is not fetched here;
     * create does that.
     */
    public AbstractPageView(Context context, AccessibilityNodeInfo node) {
        mContext = context;
        mNode = node;
        topMargin = (int) (10 * ScreenUtils.getScreenDensity());
        dashMarginTop = topMargin;
        descMarginTop = (int) (24 * ScreenUtils.getScreenDensity());
        btnMargin = (int) (56 * ScreenUtils.getScreenDensity());
    }

    /**
     * Writes the static flag, so the change is seen by every page view.
     */
    private static void setIsAudioOpen(boolean isAudioOpen) {
        AbstractPageView.isAudioOpen = isAudioOpen;
    }

    /**
     * extra must be non-null, since its size is logged before it is stored.
     */
    private void setExtraNodes(List<AccessibilityNodeInfo> extra) {
        LogUtils.e("set extra nodes :" + extra.size());
        mExtraNodes = extra;
    }

    /**
     * A back tap performs a global back action, removes this page, then reports the tap to the
     * bury-point callback if one is set.
     */
    protected void onBack() {
        if (mBackIb != null) {
            mBackIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccessibilityManager.getInstance(mContext).performGlobalBack();
                    dismiss();
                    if (null != onMyBuryPointClick) {
                        onMyBuryPointClick.onBuryBack();
                    }
                }
            });
        }
    }

    /**
     * Clicks the node held in mNode at tap time, so a node swapped in with resetNode receives the
     * click; no bury point is reported here, unlike the animated target.
     */
    protected void onDest() {
        if (mDestIb != null) {
            mDestIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    dismiss();
                }
            });
        }
    }

    /**
     * Same as onDest for the animated target, plus a bury-point report after dismissing.
     */
    protected void onDestAnim() {
        if (mDestAnim != null) {
            mDestAnim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    dismiss();
                    if (null != onMyBuryPointClick) {
                        onMyBuryPointClick.onBuryDest();
                    }
                }
            });
        }
    }

    /**
     * Flips the shared audio flag first, so playAudio passes the new state to the helper.
     */
    protected void onAudio() {
        if (mAudioIb != null) {
            mAudioIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onMyBuryPointClick) {
                        onMyBuryPointClick.onBuryAudio();
                    }
                    setAudioState(!isAudioOpen);
                    playAudio();
                }
            });
        }
    }

    /**
     * The confirm button only removes the page and reports the tap; it performs no action on the
     * node.
     */
    protected void onKnown() {
        if (mKnownIb != null) {
            mKnownIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (null != onMyBuryPointClick) {
                        onMyBuryPointClick.onBuryKnow();
                    }
                }
            });
        }
    }

    /**
     * Keeps the static flag and the icon in step; with no audio icon only the flag changes.
     */
    protected void setAudioState(boolean isOpen) {
        setIsAudioOpen(isOpen);
        if (mAudioIb != null) {
            mAudioIb.setBackgroundResource(isOpen ? R.mipmap.ic_new_voice_on : R.mipmap.ic_new_voice_off);
        }
    }

    /**
     * Only builds the mask window and its screen-sized params; it is added in show.
     */
    protected void createMaskWindow() {
        mMaskWindow = LayoutInflater.from(mContext).inflate(R.layout.overlay_mask_window, null);

        WindowManager.LayoutParams maskWindowParams = new WindowManager.LayoutParams();
        maskWindowParams.type = ParamUtil.getLayoutFlag();
        maskWindowParams.format = PixelFormat.RGBA_8888;
        maskWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        maskWindowParams.width = ScreenUtils.getScreenWidth();
        maskWindowParams.height = ScreenUtils.getScreenHeight();
        mMaskWindow.setLayoutParams(maskWindowParams);
        mMaskWindow.setVisibility(View.VISIBLE);
    }

    /**
     * Default counter position: 6 dp from the left and 40 dp from the top of the screen.
     */
    protected void createPageNumberWindow() {
        int left = 6;
        int top = 40;

        createPageNumWindowTopLeft(left, top);
    }

    /**
     * Returns early, leaving mPageNumWindow null, if either number is zero. measure(0, 0) passes
     * an unspecified spec, so the measured size is the content's own size. For example, top 40 dp
     * at density 3 is 120 px; with a 72 px status bar the window y is 48.
     */
    protected void createPageNumWindowTopLeft(int left, int top) {
        if (currentPageNum == 0 || totalPageNum == 0) {
            return;
        }

        mPageNumWindow = LayoutInflater.from(mContext).inflate(R.layout.page_number, null);
        TextView tvCurrent = mPageNumWindow.findViewById(R.id.tv_current_number);
        TextView tvTotal = mPageNumWindow.findViewById(R.id.tv_total_number);
        tvCurrent.setText(mContext.getString(R.string.current) + currentPageNum + mContext.getString(R.string.step));
        tvTotal.setText(mContext.getString(R.string.all) + totalPageNum + mContext.getString(R.string.step));

        mPageNumWindow.measure(0, 0);
        int width = mPageNumWindow.getMeasuredWidth();
        int height = mPageNumWindow.getMeasuredHeight();
        //讲dp转成px
        int x = Utils.dip2px(mContext, left);
        //从屏幕顶部开始，而guideLayout 的y值是从statusBar底部开始，因此需要减去statusBar高度
        int y = Utils.dip2px(mContext, top);

        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        windowParams.type = ParamUtil.getLayoutFlag();
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowParams.x = x;
        windowParams.y = y - ScreenUtils.getStatusBarHeight(mContext);
        windowParams.width = width;
        windowParams.height = height;
        mPageNumWindow.setLayoutParams(windowParams);
        mPageNumWindow.setVisibility(View.VISIBLE);
    }

    /**
     * Places the counter so its bottom sits bottom dp above the navigation bar. Example: screen
     * height 2340, status bar 72, counter height 60, bottom 30 px, nav bar 126 gives y = 2340 - 72
     * - 60 - 30 - 126 = 2052.
     */
    protected void createPageNumWindowBottomLeft(int left, int bottom) {
        if (currentPageNum == 0 || totalPageNum == 0) {
            return;
        }

        mPageNumWindow = LayoutInflater.from(mContext).inflate(R.layout.page_number, null);
        TextView tvCurrent = mPageNumWindow.findViewById(R.id.tv_current_number);
        TextView tvTotal = mPageNumWindow.findViewById(R.id.tv_total_number);
        tvCurrent.setText(mContext.getString(R.string.current) + currentPageNum + mContext.getString(R.string.step));
        tvTotal.setText(mContext.getString(R.string.all) + totalPageNum + mContext.getString(R.string.step));

        mPageNumWindow.measure(0, 0);
        int width = mPageNumWindow.getMeasuredWidth();
        int height = mPageNumWindow.getMeasuredHeight();
        //讲dp转成px
        int x = Utils.dip2px(mContext, left);
        //从屏幕顶部开始，而guideLayout 的y值是从statusBar底部开始，因此需要减去statusBar高度
        int y = ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight(mContext) - height - Utils.dip2px(mContext, bottom) - ScreenUtils.getNavigationBarHeightByReflection(mContext);

        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        windowParams.type = ParamUtil.getLayoutFlag();
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowParams.x = x;
        windowParams.y = y;
        windowParams.width = width;
        windowParams.height = height;
        mPageNumWindow.setLayoutParams(windowParams);
        mPageNumWindow.setVisibility(View.VISIBLE);
    }

    /**
     * Null-safe, so layout code can pass optional views that were never created.
     */
    protected void setLayoutParams(View view, WindowManager.LayoutParams params) {
        if (view != null) {
            view.setLayoutParams(params);
        }
    }

    /**
     * Turns a screen rectangle into window params; with LEFT|TOP gravity, x and y are offsets from
     * the top-left. Example: rect (100, 500, 300, 600) with a 72 px status bar gives x 100, y 428,
     * width 200, height 100.
     */
    protected WindowManager.LayoutParams createLayoutParams(Rect rect) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.type = ParamUtil.getLayoutFlag();
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = rect.left;
        //从屏幕顶部开始，而guideLayout 的y值是从statusBar底部开始，因此需要减去statusBar高度
        params.y = rect.top - ScreenUtils.getStatusBarHeight(mContext);
        params.width = rect.width();
        params.height = rect.height();
        return params;
    }

    /**
     * Casts the view's params to WindowManager.LayoutParams, so each view must have had params set
     * by the layout code before show. Null views or a missing WindowManager are skipped.
     */
    protected void addView(View view) {
        if (view != null && mWindowManager != null) {
            mWindowManager.addView(view, (WindowManager.LayoutParams) view.getLayoutParams());
        }
    }

    /**
     * Clears the click listener before removing the window.
     */
    protected void removeView(View view) {
        if (view != null && mWindowManager != null) {
            view.setOnClickListener(null);//set listen to null
            mWindowManager.removeView(view);
        }
    }

    /**
     * Each helper skips its view when the Builder never created it.
     */
    protected void initClickListener() {
        onAudio();
        onBack();
        onDest();
        onDestAnim();
        onKnown();
    }

    /**
     * Decodes the bubble bitmap on each call; decodeResource scales to the device density, so the
     * height is in screen pixels.
     */
    protected int getGuiderLayoutHeight() {
        Bitmap guider = BitmapFactory.decodeResource(mContext.getResources(), mDescResId);
        return guider.getHeight();
    }

    /**
     * Bubble width plus audio icon width plus a 10 dp gap, matching the bubble's leftMargin in
     * createAudioGuiderLayout. Example at density 3: 600 + 90 + 30 = 720 px.
     */
    protected int getGuiderLayoutWidth() {
        Bitmap guider = BitmapFactory.decodeResource(mContext.getResources(), mDescResId);
        Bitmap audio = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_new_voice_on);
        return (int) (guider.getWidth() + audio.getWidth() + 10 * ScreenUtils.getScreenDensity());
    }

    /**
     * Audio icon at top-left and bubble at top-right; the window width from getGuiderLayoutWidth
     * leaves the 10 dp gap between them. The bubble comes from setDesc, so that must be called
     * before create.
     */
    protected FrameLayout createAudioGuiderLayout() {
        guideLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams audioParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        audioParams.gravity = Gravity.LEFT | Gravity.TOP;
        guideLayout.addView(mAudioIb, audioParams);
        FrameLayout.LayoutParams descParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descParams.leftMargin = (int) (10 * ScreenUtils.getScreenDensity());
        descParams.gravity = Gravity.RIGHT | Gravity.TOP;
        guideLayout.addView(mDescIv, descParams);
        return guideLayout;
    }

    /**
     * The cast needs the setDestAnim background to be an AnimationDrawable.
     */
    protected void startDestAnim() {
        if (mDestAnim != null) {
            mDestAnimDrawable = (AnimationDrawable) mDestAnim.getBackground();
            mDestAnimDrawable.start();
        }
    }

    /**
     * Hides the animated target only if its animation is still running.
     */
    protected void stopDestAnim() {
        if (mDestAnim != null && mDestAnimDrawable != null && mDestAnimDrawable.isRunning()) {
            mDestAnimDrawable.stop();
            mDestAnim.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the target node for later clicks; positions already computed in prepare stay as
     * they were.
     */
    @Override
    public void resetNode(AccessibilityNodeInfo node) {
        mNode = node;
    }

    /**
     * Order matters: the WindowManager must exist before show or dismiss, and prepare must set
     * every window's params before show adds them. Listeners are wired last, after the views
     * exist.
     */
    @Override
    public IPageView create() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        createMaskWindow();
        createPageNumberWindow();
        prepare();
        initClickListener();
        return this;
    }

    /**
     * Adds the mask first and the other windows after it; the bubble is not added separately
     * because it lives inside guideLayout. Audio starts once all windows are added.
     */
    @Override
    public void show() {
        if (mWindowManager == null) {
            throw new IllegalArgumentException("create method must be called before show!");
        }
        addView(mMaskWindow);
        addView(mPageNumWindow);
        addView(guideLayout);
        addView(mDashLineIv);
        addView(mBackIb);
        addView(mDestIb);
        addView(mDestAnim);
        // The animation starts once its window has been added.
        startDestAnim();
        addView(mKnownIb);
        addView(mExtraViews);

        playAudio();
    }

    /**
     * Plays the first clip with the shared flag. On completion it plays the second clip if there
     * is one; after the last clip it flips the audio flag and icon (only when the icon exists),
     * calls the completion listener, and dismisses if asked to.
     */
    protected void playAudio() {
        AudioPlayerHelper.getInstance().doAudioLogic(mContext, isAudioOpen,
                mAudioUri, new MediaPlayer.OnCompletionListener() {
            /**
             * 播放第一条语音完成后回调
             * @param mediaPlayer
             */
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (null != mAudioUri2 && mAudioUri2.length() != 0) {
                    AudioPlayerHelper.getInstance().doAudioLogic(mContext, isAudioOpen,
                            mAudioUri2, new MediaPlayer.OnCompletionListener() {
                        /**
                         * 播放第二条语音完成后回调
                         * @param mediaPlayer
                         */
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            if (null != mAudioIb) {
                                LogUtils.e("第二条语语音播放完成");
                                // The conditional just yields !isAudioOpen, the same as the
                                // one-clip branch.
                                setAudioState(!isAudioOpen ? true : false);
                                if (mOnAudioPlayCompleteListener != null){
                                    mOnAudioPlayCompleteListener.onComplete();
                                }
                            }
                            //音频播放完消失
                            if (mDismissWhenAudioPlayCompleted) {
                                dismiss();
                            }
                        }
                    });
                } else {
                    if (null != mAudioIb) {
                        setAudioState(!isAudioOpen);
                        if (mOnAudioPlayCompleteListener != null){
                            mOnAudioPlayCompleteListener.onComplete();
                        }
                    }
                    // Runs even when there is no audio icon, unlike the listener call.
                    if (mDismissWhenAudioPlayCompleted) {
                        dismiss();
                    }
                }
            }
        }
        );
    }

    /**
     * Adds each view of a list; a null list adds nothing.
     */
    private void addView(List<View> views) {
        if (views != null) {
            for (View v : views) {
                addView(v);
            }
        }
    }

    /**
     * Hides the window first so it is not visible while the removals below run.
     */
    void setViewInvisible(View v) {
        if (v != null) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides all windows, stops the target animation, removes every window including the extras,
     * then marks the page dismissed and releases the shared audio player. It throws if create was
     * never called.
     */
    @Override
    public void dismiss() {
        if (mWindowManager == null) {
            throw new IllegalArgumentException("create method must be called before dismiss!");
        }

        setViewInvisible(guideLayout);
        setViewInvisible(mBackIb);
        setViewInvisible(mKnownIb);
        setViewInvisible(mDashLineIv);
        setViewInvisible(mDescIv);
        setViewInvisible(mDestIb);
        setViewInvisible(mPageNumWindow);
        setViewInvisible(mMaskWindow);

        stopDestAnim();

        removeView(mMaskWindow);
        removeView(mPageNumWindow);
        removeView(guideLayout);
        removeView(mBackIb);
        removeView(mDashLineIv);
        removeView(mDestIb);
        removeView(mDestAnim);
        removeView(mKnownIb);
        if (mExtraViews != null) {
            for (View v : mExtraViews) {
                removeView(v);
            }
        }

        isDismiss = true;

        // Releases the helper's audio, so any clip still playing is cut off when the page closes.
        AudioPlayerHelper.getInstance().releaseAudio();
    }

    /**
     * True after the first dismiss call.
     */
    @Override
    public boolean isDismiss() {
        return isDismiss;
    }

    /**
     * Works bottom-up from the node: the target is centred on it, the dash line sits above it, the
     * bubble row above the dash, and the back and confirm buttons above the bubble. If there is no
     * dash line, drawDash returns the node's rect, so the bubble sits directly above the node.
     */
    public void prepare() {
        Rect rect = new Rect();
        mNode.getBoundsInScreen(rect);
        drawDest(rect);
        Rect rectDash = drawDash(rect);
        FrameLayout frameLayout = createAudioGuiderLayout();
        Rect rectFl = new Rect();
        // Example: dash top 930, bubble height 200 and dashMarginTop 30 give a bubble top of 700.
        rectFl.top = rectDash.top - getGuiderLayoutHeight() - dashMarginTop;
        // Centred across the screen: width 1080 and row width 720 give left 180.
        rectFl.left = (ScreenUtils.getScreenWidth() - getGuiderLayoutWidth()) / 2;
        rectFl.right = rectFl.left + getGuiderLayoutWidth();
        rectFl.bottom = rectFl.top + getGuiderLayoutHeight();
        WindowManager.LayoutParams params = createLayoutParams(rectFl);
        setLayoutParams(frameLayout, params);
        drawBack(rectFl);
        drawKnow(rectFl);
        drawExtras();
    }

    /**
     * Variant whose right edge sits on the node's horizontal centre and whose bottom touches the
     * node top with no margin.
     */
    protected Rect drawDashLeft(Rect rect) {
        Rect rectDash = new Rect();
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), mDashLineResId);
        rectDash.left = (rect.left + rect.right) / 2 - bmp.getWidth();
        rectDash.top = rect.top - bmp.getHeight();
        rectDash.right = rectDash.left + bmp.getWidth();
        rectDash.bottom = rectDash.top + bmp.getHeight();
        WindowManager.LayoutParams params = createLayoutParams(rectDash);
        setLayoutParams(mDashLineIv, params);
        return rectDash;
    }

    /**
     * Centres the dash image over the node and ends it topMargin above the node's top. Example:
     * node left 100, right 300, dash 20x40, topMargin 30, node top 1000 give left 190 and top 930.
     */
    protected Rect drawDash(Rect rect) {
        Rect rectDash = new Rect();
        if (mDashLineIv != null) {
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), mDashLineResId);
            rectDash.left = (rect.left + rect.right) / 2 - bmp.getWidth() / 2;
            rectDash.top = rect.top - bmp.getHeight() - topMargin;
            rectDash.right = rectDash.left + bmp.getWidth();
            rectDash.bottom = rectDash.top + bmp.getHeight();
            WindowManager.LayoutParams params = createLayoutParams(rectDash);
            setLayoutParams(mDashLineIv, params);
        } else {
            rectDash = rect;
        }
        return rectDash;
    }

    /**
     * Hook so subclasses can place the back button differently; the default puts it above the
     * given rect.
     */
    protected void drawBack(Rect rect) {
        drawBackTop(rect);
    }

    /**
     * Centres the back image on the screen and ends it descMarginTop above the given rect's top.
     */
    protected void drawBackTop(Rect rect) {
        if (mBackIb != null) {
            Rect rectBack = new Rect();
            Bitmap backBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_new_page_back);
            rectBack.left = (ScreenUtils.getScreenWidth() - backBitmap.getWidth()) / 2;
            rectBack.top = rect.top - backBitmap.getHeight() - descMarginTop;
            rectBack.right = rectBack.left + backBitmap.getWidth();
            rectBack.bottom = rectBack.top + backBitmap.getHeight();
            WindowManager.LayoutParams params = createLayoutParams(rectBack);
            setLayoutParams(mBackIb, params);
        }
    }

    /**
     * Uses the same formula as drawBackTop, so the confirm button gets the same position relative
     * to the given rect.
     */
    protected void drawKnowTop(Rect rect) {
        if (mKnownIb != null) {
            Rect rectKnow = new Rect();
            Bitmap knowBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_new_know);
            rectKnow.left = (ScreenUtils.getScreenWidth() - knowBitmap.getWidth()) / 2;
            rectKnow.top = rect.top - knowBitmap.getHeight() - descMarginTop;
            rectKnow.right = rectKnow.left + knowBitmap.getWidth();
            rectKnow.bottom = rectKnow.top + knowBitmap.getHeight();
            WindowManager.LayoutParams params = createLayoutParams(rectKnow);
            setLayoutParams(mKnownIb, params);
        }
    }

    /**
     * Hook so subclasses can move the confirm button; the default puts it above the rect.
     */
    protected void drawKnow(Rect rect) {
        drawKnowTop(rect);
    }

    /**
     * Builds a new list only when there are extra nodes; otherwise mExtraViews is left as it was.
     * Each transparent view covers one node's bounds, clicks that node and closes the page.
     */
    protected void drawExtras() {
        if (mExtraNodes != null && mExtraNodes.size() > 0) {
            mExtraViews = new ArrayList<>();
            for (AccessibilityNodeInfo node : mExtraNodes) {
                View view = new View(mContext);
                view.setBackgroundColor(Color.TRANSPARENT);
                Rect rect = new Rect();
                node.getBoundsInScreen(rect);
                WindowManager.LayoutParams params = createLayoutParams(rect);
                setLayoutParams(view, params);
                mExtraViews.add(view);
                view.setClickable(true);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the loop's own node, not mNode, so each extra window clicks its own
                        // target.
                        node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                        dismiss();
                    }
                });
            }
        }
    }

    /**
     * Centres the target image on the node. The static image wins; the animated one is placed only
     * when no static image was set. Example: node 100..300 wide and an 80 px image give left 100 +
     * (200 - 80) / 2 = 160.
     */
    protected void drawDest(Rect rect) {
        Rect rectDest = new Rect();
        if (mDestIb != null) {
            Bitmap destBitmap = BitmapFactory.decodeResource(mContext.getResources(), mDestResId);
            rectDest.left = rect.left + (rect.width() - destBitmap.getWidth()) / 2;
            rectDest.top = rect.top + (rect.height() - destBitmap.getHeight()) / 2;
            rectDest.right = rectDest.left + destBitmap.getWidth();
            rectDest.bottom = rectDest.top + destBitmap.getHeight();
            WindowManager.LayoutParams params = createLayoutParams(rectDest);
            setLayoutParams(mDestIb, params);
        } else {
            if (mDestAnim != null) {
                Bitmap destAnimBitmap = BitmapFactory.decodeResource(mContext.getResources(), destAnimResId);
                rectDest.left = rect.left + (rect.width() - destAnimBitmap.getWidth()) / 2;
                rectDest.top = rect.top + (rect.height() - destAnimBitmap.getHeight()) / 2;
                rectDest.right = rectDest.left + destAnimBitmap.getWidth();
                rectDest.bottom = rectDest.top + destAnimBitmap.getHeight();
                WindowManager.LayoutParams params = createLayoutParams(rectDest);
                setLayoutParams(mDestAnim, params);
            }
        }
    }

    /**
     * True only for a rectangle with positive width and height; zero-size or inverted bounds give
     * false.
     */
    boolean isValidRect(Rect rect) {
        return (rect.left < rect.right) && (rect.top < rect.bottom);
    }


    /**
     * Inner non-static class, so it is made from an existing page view; every setter writes the
     * outer instance's fields and build returns that instance.
     */
    public class Builder {
        /**
         * Always creates the audio icon and loads the saved audio switch from the "isVoiceOpen"
         * preference into the shared flag.
         */
        public Builder() {
            setAudio(R.mipmap.ic_new_voice_on);
            setAudioState(Utils.getPreferenceBoolean(mContext, "isVoiceOpen"));
        }

        // 设置气泡
        public Builder setDesc(int resId) {
            // The id is kept so getGuiderLayoutWidth and getGuiderLayoutHeight can measure the
            // bubble.
            mDescResId = resId;
            if (mDescIv == null) {
                mDescIv = new ImageView(mContext);
            }
            mDescIv.setBackgroundResource(resId);
            return this;
        }

        // 设置音频
        private Builder setAudio(int resId) {
            // Reuses an existing icon, so repeated calls only change its background.
            if (mAudioIb == null) {
                mAudioIb = new ImageView(mContext);
            }
            mAudioIb.setBackgroundResource(resId);
            return this;
        }

        // 点亮目标点
        public Builder setDest(int resId) {
            // Setting a static target makes drawDest ignore any animated target for placement.
            mDestResId = resId;
            if (mDestIb == null) {
                mDestIb = new ImageView(mContext);
            }
            mDestIb.setBackgroundResource(resId);
            return this;
        }

        // 点亮目标点动画
        public Builder setDestAnim(int resId, int imgResId) {
            // resId becomes the background started as the animation; imgResId is only decoded to
            // get the target's size.
            destAnimResId = imgResId;
            if (mDestAnim == null) {
                mDestAnim = new ImageView(mContext);
            }
            mDestAnim.setBackgroundResource(resId);
            return this;
        }


        // 小横线
        public Builder setDashLine(int resId) {
            // The id is decoded in drawDash to size and place the line.
            mDashLineResId = resId;
            if (mDashLineIv == null) {
                mDashLineIv = new ImageView(mContext);
            }
            mDashLineIv.setBackgroundResource(resId);
            return this;
        }

        // 确定按钮
        public Builder setKnow(int resId) {
            // Reuses the existing view if set before, so repeated calls only swap its image.
            mKnownResId = resId;
            if (mKnownIb == null) {
                mKnownIb = new ImageView(mContext);
            }
            mKnownIb.setBackgroundResource(resId);
            return this;
        }

        // 返回按钮
        public Builder setBack(int resId) {
            // Without this, there is no back window and onBack wires nothing.
            if (mBackIb == null) {
                mBackIb = new ImageView(mContext);
            }
            mBackIb.setBackgroundResource(resId);
            return this;
        }

        // 设置音频资源
        public Builder setAudioRes(String audioUri) {
            // Played first by playAudio when the page is shown or the audio icon is tapped.
            mAudioUri = audioUri;
            return this;
        }

        // 设置音频资源2
        public Builder setAudioRes2(String audioUri2) {
            // Only played when non-null and non-empty, after the first clip completes.
            mAudioUri2 = audioUri2;
            return this;
        }

        /**
         * The list must be non-null and set before create so drawExtras sees it.
         */
        public Builder setPageExtraNode(List<AccessibilityNodeInfo> extra) {
            setExtraNodes(extra);
            return this;
        }

        /**
         * Makes the end of the last clip close the page.
         */
        public Builder setDismissWhenAudioPlayCompleted() {
            mDismissWhenAudioPlayCompleted = true;
            return this;
        }

        /**
         * Replaces any listener set earlier; only one is kept.
         */
        public Builder setAudioPlayCompleteListener(OnAudioPlayCompleteListener listener){
            mOnAudioPlayCompleteListener = listener;
            return this;
        }

        /**
         * Registers the callback with the shared BuryPointCallbackUtil as well as on this page,
         * where the click handlers call it.
         */
        public Builder setBuryPoint(OnBuryPointCallback onBuryPointCallback) {
            BuryPointCallbackUtil.getInstance().setCallBack(onBuryPointCallback);
            onMyBuryPointClick = onBuryPointCallback;
            return this;
        }

        /**
         * Only stores the values in the padding fields.
         */
        public Builder setHighLightPadding(int offsetX, int offsetY) {
            paddingHorizontal = offsetX;
            paddingVertical = offsetY;
            return this;
        }

        /**
         * Only stores the values in the increase fields.
         */
        public Builder setDestIncreaseLength(int increaseLengthHorizontal, int increaseLengthVertical) {
            increaseHorizontal = increaseLengthHorizontal;
            increaseVertical = increaseLengthVertical;
            return this;
        }

        /**
         * A zero for either value means no counter window is created.
         */
        public Builder setPageNumber(int current, int total) {
            currentPageNum = current;
            totalPageNum = total;
            return this;
        }

        /**
         * Returns the configured page; create must still be called before show.
         */
        public AbstractPageView build() {
            return AbstractPageView.this;
        }
    }

    /**
     * Called once the last audio clip of the page has finished playing.
     */
    public interface OnAudioPlayCompleteListener{
        void onComplete();
    }

}
