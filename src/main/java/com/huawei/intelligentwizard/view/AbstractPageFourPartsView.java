/*
 * Overlays a guide on the screen. Four mask windows frame a cut-out that runs from the top node's
 * upper-left corner to the bottom node's lower-right corner. Around it sit an optional step
 * counter, a guide layout holding an audio button and a description image, and a "known" button. A
 * page is configured through the inner Builder, which writes straight into the enclosing instance
 * and returns it from build(). create() must run before show() or dismiss(): it fetches the
 * WindowManager, computes each window's layout params, calls the subclass's prepare() and then
 * wires the clicks; show() attaches the windows and starts audio, dismiss() hides and detaches
 * them and releases audio.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.accessibility.bury.BuryPointCallbackUtil;
import com.huawei.intelligentwizard.accessibility.bury.OnBuryPointCallback;
import com.huawei.intelligentwizard.helper.AudioPlayerHelper;
import com.huawei.intelligentwizard.utils.LogUtils;
import com.huawei.intelligentwizard.utils.ParamUtil;
import com.huawei.intelligentwizard.utils.ScreenUtils;
import com.huawei.intelligentwizard.utils.Utils;

public abstract class AbstractPageFourPartsView implements IPageView {

    /**
     * Static, so toggling audio on one page carries over to every other page; each new Builder
     * reloads it from the "isVoiceOpen" preference.
     */
    private static boolean isAudioOpen = false;

    protected Context mContext;

    protected View mMaskWindowTop;  //遮罩上半部分

    protected View mMaskWindowBottom;  //遮罩下半部分

    protected View mMaskWindowLeft;  //遮罩左半部分

    protected View mMaskWindowRight;  //遮罩右半部分

    protected int totalPageNum = 0; //共计页码

    protected int currentPageNum = 0; //当前页码

    protected WindowManager mWindowManager; //窗口管理者

    protected String mAudioUri;//语音资源

    protected ImageButton mAudioIb;  //语音图片

    protected ImageView mKnownIb; //知道了图片

    protected ImageView mDescIv;  //描述信息图片

    protected AccessibilityNodeInfo mNodeTop; //顶部节点

    protected AccessibilityNodeInfo mNodeBottom; //底部节点

    protected int mDescResId; //描述信息资源文件id

    protected OnBuryPointCallback onMyBuryPointClick; //埋点回调接口

    /**
     * Stays null when either page number is zero; addView and removeView skip it while null.
     */
    protected View mPageNumWindow = null; //页面编号

    /**
     * Set only by dismiss() and never cleared, so a dismissed instance keeps reporting true.
     */
    private boolean isDismiss;

    /**
     * Null until createAudioGuiderLayout() runs; show() and dismiss() skip it while null.
     */
    private FrameLayout guideLayout;

    /**
     * 构造方法
     *
     * @param context  context
     * @param nodeTop    上半部分遮罩节点
     * @param nodeBottom 下半部分遮罩节点
     */
    public AbstractPageFourPartsView(Context context, AccessibilityNodeInfo nodeTop, AccessibilityNodeInfo nodeBottom) {
        this.mContext = context;
        this.mNodeTop = nodeTop;
        this.mNodeBottom = nodeBottom;
    }

    private static void setIsAudioOpen(boolean isAudioOpen) {
        AbstractPageFourPartsView.isAudioOpen = isAudioOpen;
    }

    /**
     * 初始化参数
     */
    public abstract void prepare();


    /**
     * Builder
     */
    public class Builder {
        /**
         * Builder is an inner class, so it must be created from an existing page instance.
         * Creating one already builds the audio button with the "on" image, then sets the shared
         * flag and the image from the saved preference, so the button exists even if no audio
         * resource is ever set.
         */
        public Builder() {
            setAudio(R.mipmap.ic_new_voice_on);
            setAudioState(Utils.getPreferenceBoolean(mContext, "isVoiceOpen"));
        }

        /**
         * 设置描述信息
         *
         * @param resId 资源文件
         * @return this
         */
        public Builder setDesc(int resId) {

            // The id is kept so getGuiderLayoutWidth and getGuiderLayoutHeight can decode the same
            // image to size the guide; a repeated call reuses the existing ImageView.
            mDescResId = resId;
            if (mDescIv == null) {
                mDescIv = new ImageView(mContext);
            }

            mDescIv.setBackgroundResource(resId);

            return this;
        }

        /**
         * 设置语音
         *
         * @param resId 资源文件
         * @return this
         */
        private Builder setAudio(int resId) {
            if (mAudioIb == null) {
                mAudioIb = new ImageButton(mContext);
            }
            mAudioIb.setBackgroundResource(resId);

            return this;
        }

        /**
         * 设置语音资源文件
         *
         * @param audioUri uri
         * @return this
         */
        public Builder setAudioRes(String audioUri) {
            // Only stored here; it is played in show() and again on each audio button click.
            mAudioUri = audioUri;
            return this;
        }

        /**
         * 设置知道了图片资源
         *
         * @param resId 资源文件
         * @return this
         */
        public Builder setKnow(int resId) {
            // A repeated call reuses the existing view and only swaps its background.
            if (mKnownIb == null) {
                mKnownIb = new ImageView(mContext);
            }
            mKnownIb.setBackgroundResource(resId);
            return this;
        }

        /**
         * 设置埋点回调接口
         *
         * @param onBuryPointClick 回调
         * @return this
         */
        public Builder setBuryPoint(OnBuryPointCallback onBuryPointClick) {
            // The callback goes both to the shared BuryPointCallbackUtil instance and to this
            // page; onAudio and onKnown invoke the page copy.
            BuryPointCallbackUtil.getInstance().setCallBack(onBuryPointClick);
            AbstractPageFourPartsView.this.onMyBuryPointClick = onBuryPointClick;
            return this;
        }

        public Builder setPageNumber(int currentPageNum, int totalPageNum){
            // A zero in either value suppresses the step counter in createPageNumWindowTopLeft and
            // createPageNumWindowBottomLeft.
            AbstractPageFourPartsView.this.currentPageNum = currentPageNum;
            AbstractPageFourPartsView.this.totalPageNum = totalPageNum;
            return this;
        }

        /**
         * 创建对象
         *
         * @return this
         */
        public AbstractPageFourPartsView build() {
            // Performs no checks and returns the enclosing instance itself, which still needs
            // create() and then show().
            return AbstractPageFourPartsView.this;

        }
    }


    /**
     * 设置语音按钮
     */
    protected void onAudio() {
        // When the button was never built, no listener is attached and the click does nothing.
        if (null != mAudioIb) {
            mAudioIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 设置按钮状态改变
                    setAudioState(!isAudioOpen);
                    AudioPlayerHelper.getInstance().doAudioLogic(mContext, isAudioOpen, mAudioUri, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (null != mAudioIb) {
                                LogUtils.e("语音播放完成");
                                // Completion flips the shared flag again, so after a clip started
                                // by an "on" click finishes, the flag and the image return to off.
                                setAudioState(!isAudioOpen);
                            }
                        }
                    });
                    if (onMyBuryPointClick != null) {
                        onMyBuryPointClick.onBuryAudio();
                    }
                }
            });
        }
    }

    /**
     * 设置语音按钮状态
     *
     * @param isOpen 是否播放语音
     */
    protected void setAudioState(boolean isOpen) {
        // The static flag is updated first, so it changes even on a page without an audio button.
        setIsAudioOpen(isOpen);
        if (mAudioIb != null) {
            mAudioIb.setBackgroundResource(isOpen ? R.mipmap.ic_new_voice_on :
                    R.mipmap.ic_new_voice_off);
        }
    }

    /**
     * 设置知道了按钮点击事件
     */
    protected void onKnown() {
        if (null != mKnownIb) {
            mKnownIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss() runs before the tracking callback, so by the time it fires the
                    // windows are gone and the audio has been released.
                    dismiss();
                    if (onMyBuryPointClick != null) {
                        onMyBuryPointClick.onBuryKnow();
                    }
                }
            });
        }
    }

    /**
     * 显示顶部挖去遮罩
     */
    protected void createMaskWindowTop() {
        // The top mask spans the full width from the window origin down to the top node's upper
        // edge. Its height is the node's screen top minus the status bar height: a top of 300 with
        // a 60 px bar gives 240. Nothing is built when mNodeTop is null.
        Rect topRect = new Rect();
        if (null != mNodeTop) {
            mNodeTop.getBoundsInScreen(topRect);
            mMaskWindowTop = LayoutInflater.from(mContext).inflate(R.layout.overlay_mask_window, null);
            WindowManager.LayoutParams windowParamsTop = new WindowManager.LayoutParams();

            windowParamsTop.type = ParamUtil.getLayoutFlag();

            windowParamsTop.format = PixelFormat.RGBA_8888;

            // With these flags, touches outside the window pass to the windows behind it, and the
            // overlay never takes key focus.
            windowParamsTop.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL//不模态
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;//不可获得焦点


            windowParamsTop.gravity = Gravity.LEFT | Gravity.TOP;
            windowParamsTop.width = ScreenUtils.getScreenWidth();
            windowParamsTop.height = topRect.top - ScreenUtils.getStatusBarHeight(mContext);
            windowParamsTop.x = 0;
            windowParamsTop.y = 0;

            // The params are only stored on the view here; show() passes them to the WindowManager
            // through addView.
            mMaskWindowTop.setLayoutParams(windowParamsTop);
            mMaskWindowTop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示底部挖去遮罩
     */
    protected void createMaskWindowBottom() {
        Rect bottomRect = new Rect();
        if (null != mNodeBottom) {
            mNodeBottom.getBoundsInScreen(bottomRect);
            mMaskWindowBottom = LayoutInflater.from(mContext).inflate(R.layout.overlay_mask_window, null);
            WindowManager.LayoutParams windowParamsBottom = new WindowManager.LayoutParams();

            windowParamsBottom.type = ParamUtil.getLayoutFlag();

            windowParamsBottom.format = PixelFormat.RGBA_8888;

            windowParamsBottom.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL//不模态
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;//不可获得焦点


            windowParamsBottom.gravity = Gravity.LEFT | Gravity.TOP;
            windowParamsBottom.width = ScreenUtils.getScreenWidth();
            // The bottom mask starts at the bottom node's lower edge and stops above the
            // navigation bar. For example, with a 2340 px screen, a bottom of 1500 and a 120 px
            // bar, the height is 720; with a 60 px status bar, y is 1440.
            windowParamsBottom.height = ScreenUtils.getScreenHeight() - bottomRect.bottom - ScreenUtils.getNavigationBarHeightByReflection(mContext);
            windowParamsBottom.x = 0;
            windowParamsBottom.y = bottomRect.bottom - ScreenUtils.getStatusBarHeight(mContext);

            mMaskWindowBottom.setLayoutParams(windowParamsBottom);
            mMaskWindowBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示左遮罩
     */
    protected void createMaskWindowLeft() {
        Rect topRect = new Rect();
        // The side masks need both nodes, because their height runs from the top node's upper edge
        // to the bottom node's lower edge.
        if (null != mNodeTop) {
            mNodeTop.getBoundsInScreen(topRect);
            Rect bottomRect = new Rect();
            if (null != mNodeBottom) {
                mNodeBottom.getBoundsInScreen(bottomRect);
                mMaskWindowLeft = LayoutInflater.from(mContext).inflate(R.layout.overlay_mask_window, null);
                WindowManager.LayoutParams windowParamsLeft = new WindowManager.LayoutParams();

                windowParamsLeft.type = ParamUtil.getLayoutFlag();

                windowParamsLeft.format = PixelFormat.RGBA_8888;

                windowParamsLeft.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL//不模态
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;//不可获得焦点


                windowParamsLeft.gravity = Gravity.LEFT | Gravity.TOP;
                // The left mask fills from the screen edge to the top node's left edge. For
                // example, top node left 80, top 300 and bottom node bottom 1500 with a 60 px
                // status bar give 80 wide, 1200 high, at y 240.
                windowParamsLeft.width = topRect.left;
                windowParamsLeft.height = bottomRect.bottom - topRect.top;
                windowParamsLeft.x = 0;
                windowParamsLeft.y = topRect.top - ScreenUtils.getStatusBarHeight(mContext);

                mMaskWindowLeft.setLayoutParams(windowParamsLeft);
                mMaskWindowLeft.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示右遮罩
     */
    protected void createMaskWindowRight() {

        Rect topRect = new Rect();
        if (null != mNodeTop) {
            mNodeTop.getBoundsInScreen(topRect);
            Rect bottomRect = new Rect();
            if (null != mNodeBottom) {
                mNodeBottom.getBoundsInScreen(bottomRect);
                mMaskWindowRight = LayoutInflater.from(mContext).inflate(R.layout.overlay_mask_window, null);
                WindowManager.LayoutParams windowParamsRight = new WindowManager.LayoutParams();

                windowParamsRight.type = ParamUtil.getLayoutFlag();

                windowParamsRight.format = PixelFormat.RGBA_8888;

                windowParamsRight.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL//不模态
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;//不可获得焦点

                windowParamsRight.gravity = Gravity.LEFT | Gravity.TOP;
                // The right mask uses the bottom node's right edge, so the cut-out takes its left
                // edge from one node and its right edge from the other. A 1080 px screen and a
                // right edge of 1000 give 80 wide at x 1000.
                windowParamsRight.width = ScreenUtils.getScreenWidth() - bottomRect.right;
                windowParamsRight.height = bottomRect.bottom - topRect.top;
                windowParamsRight.x = bottomRect.right;
                windowParamsRight.y = topRect.top - ScreenUtils.getStatusBarHeight(mContext);

                mMaskWindowRight.setLayoutParams(windowParamsRight);
                mMaskWindowRight.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置知道了窗口参数
     *
     * @param rect bounds
     */
    protected void drawKnow(Rect rect) {

    }

    /**
     * 设置分割线参数
     *
     * @param rect bounds
     */
    protected Rect drawDash(Rect rect) {
        // Returns null in this class, so any caller must handle a null rectangle.
        return null;
    }

    /**
     * 设置分割线参数
     *
     * @param rect bounds
     */
    protected Rect drawDashBottom(Rect rect) {
        return null;
    }

    /**
     * 为mask设置参数
     *
     * @param value  value
     * @param params WindowManager.LayoutParams
     */
    protected void setLayoutParams(View value, WindowManager.LayoutParams params) {
        // A null view is ignored, so this can be called before the view exists.
        if (null != value) {
            value.setLayoutParams(params);
        }
    }

    /**
     * 创建参数
     *
     * @param rect rect
     * @return WindowManager.LayoutParams
     */
    protected WindowManager.LayoutParams createLayoutParams(Rect rect) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = ParamUtil.getLayoutFlag();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Converts a screen rectangle into window params with the same status bar offset as the
        // masks. For example, (100, 400, 500, 600) with a 60 px bar gives x 100, y 340, 400 wide
        // and 200 high.
        layoutParams.x = rect.left;
        layoutParams.y = rect.top - ScreenUtils.getStatusBarHeight(mContext);
        layoutParams.width = rect.width();
        layoutParams.height = rect.height();
        return layoutParams;
    }

    /**
     * 添加view
     *
     * @param view view
     */
    private void addView(View view) {
        if (null != view && null != mWindowManager) {
            // The cast requires WindowManager.LayoutParams on the view. The mask and page number
            // builders set them in create(); guideLayout and mKnownIb must be given them before
            // show().
            mWindowManager.addView(view, (WindowManager.LayoutParams) view.getLayoutParams());
        }
    }

    /**
     * 移除view
     *
     * @param view view
     */
    private void removeView(View view) {
        if (null != view && null != mWindowManager) {
            // The click listener is cleared before removal, so the detached view keeps no
            // reference to this page.
            view.setOnClickListener(null);
            mWindowManager.removeView(view);
        }
    }

    /**
     * 初始化所有点击事件
     */
    protected void initClickListener() {
        // Both are null-guarded, so a page lacking either button still gets the other's listener.
        onAudio();
        onKnown();
    }

    /**
     * 获取引导图高度
     *
     * @return int
     */
    protected int getGuiderLayoutHeight() {
        // Needs mDescResId from setDesc. The bitmap is decoded only to read its size.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), mDescResId);

        return bitmap.getHeight();
    }

    /**
     * 获取引导图宽度
     *
     * @return int
     */
    protected int getGuiderLayoutWidth() {
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), mDescResId);
        Bitmap audioBitmap = BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.ic_new_voice_on);
        // The width is the description image plus the audio icon plus a 10-density-unit gap, which
        // matches the left margin given in createAudioGuiderLayout. For example, 600 + 90 + 3 × 10
        // = 720.
        return (int) (bitmap.getWidth() + audioBitmap.getWidth() + ScreenUtils.getScreenDensity() * 10);
    }

    /**
     * 创建引导图layout
     *
     * @return FrameLayout
     */
    protected FrameLayout createAudioGuiderLayout() {
        // Needs both mAudioIb and mDescIv, and neither may already have a parent. The new layout
        // replaces the field that show() and dismiss() use.
        guideLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams audioParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams
                .WRAP_CONTENT);
        audioParams.gravity = Gravity.LEFT | Gravity.TOP;

        guideLayout.addView(mAudioIb, audioParams);

        FrameLayout.LayoutParams descParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams
                .WRAP_CONTENT);
        descParams.leftMargin = (int) (10 * ScreenUtils.getScreenDensity());
        // The audio button is pinned top-left and the description top-right, so in a layout as
        // wide as getGuiderLayoutWidth the margin keeps the two from overlapping.
        descParams.gravity = Gravity.RIGHT | Gravity.TOP;

        guideLayout.addView(mDescIv, descParams);


        return guideLayout;
    }


    @Override
    public void resetNode(AccessibilityNodeInfo node) {
        // NO-OP
    }


    @Override
    public IPageView create() {

        // The WindowManager is fetched only once; show() and dismiss() take a non-null value as
        // proof that create() ran.
        if (null == mWindowManager) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        // 创建各个遮罩窗口
        createMaskWindowTop();
        createMaskWindowBottom();
        createMaskWindowLeft();
        createMaskWindowRight();
        createPageNumberWindow();

        //准备其他所有view
        prepare();

        // Runs after prepare(), so listeners attach to whatever audio and known views exist at
        // that point.
        initClickListener();


        return this;
    }

    protected void createPageNumberWindow() {
        // The default places the counter 6 dp from the left and 40 dp from the top; an override
        // can call createPageNumWindowBottomLeft instead.
        createPageNumWindowTopLeft(6, 40);
    }

    protected void createPageNumWindowTopLeft(int leftMargin, int topMargin) {
        // If either number is zero, no window is built and mPageNumWindow keeps its previous
        // value.
        if (currentPageNum == 0 || totalPageNum == 0) {
            return;
        }
        mPageNumWindow = LayoutInflater.from(mContext).inflate(R.layout.page_number, null);
        TextView currentNumberTv = mPageNumWindow.findViewById(R.id.tv_current_number);
        TextView totalNumberTv = mPageNumWindow.findViewById(R.id.tv_total_number);

        currentNumberTv.setText(mContext.getString(R.string.current) + currentPageNum + mContext.getString(R.string.step));
        totalNumberTv.setText(mContext.getString(R.string.all) + totalPageNum + mContext.getString(R.string.step));

        // Measuring with zero specs (UNSPECIFIED) sizes the window to its text, and those measured
        // sizes become the window size.
        mPageNumWindow.measure(0, 0);

        final int width = mPageNumWindow.getMeasuredWidth();
        final int height = mPageNumWindow.getMeasuredHeight();

        int marginLeftPx = Utils.dip2px(mContext, leftMargin);
        int marginTopPx = Utils.dip2px(mContext, topMargin);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.type = ParamUtil.getLayoutFlag();

        params.format = PixelFormat.RGBA_8888;

        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;

        params.x = marginLeftPx;
        // The status bar is subtracted as in the masks: a 120 px top margin with a 60 px bar gives
        // y 60.
        params.y = marginTopPx - ScreenUtils.getStatusBarHeight(mContext);
        params.width = width;
        params.height = height;
        mPageNumWindow.setLayoutParams(params);
        mPageNumWindow.setVisibility(View.VISIBLE);
    }

    protected void createPageNumWindowBottomLeft(int leftMargin, int bottomMargin) {
        if (currentPageNum == 0 || totalPageNum == 0) {
            return;
        }
        mPageNumWindow = LayoutInflater.from(mContext).inflate(R.layout.page_number, null);
        TextView currentNumberTv = mPageNumWindow.findViewById(R.id.tv_current_number);
        TextView totalNumberTv = mPageNumWindow.findViewById(R.id.tv_total_number);

        currentNumberTv.setText(mContext.getString(R.string.current) + currentPageNum + mContext.getString(R.string.step));
        totalNumberTv.setText(mContext.getString(R.string.all) + totalPageNum + mContext.getString(R.string.step));

        mPageNumWindow.measure(0, 0);

        final int width = mPageNumWindow.getMeasuredWidth();
        final int height = mPageNumWindow.getMeasuredHeight();

        int marginLeftPx = Utils.dip2px(mContext, leftMargin);
        int marginBottomPx = Utils.dip2px(mContext, bottomMargin);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.type = ParamUtil.getLayoutFlag();

        params.format = PixelFormat.RGBA_8888;

        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;

        params.x = marginLeftPx;
        // The counter sits above the navigation bar. For example, 2340 − 60 (status) − 90 (height)
        // − 48 (margin) − 120 (navigation) gives y 2022.
        params.y = ScreenUtils.getScreenHeight() -
                ScreenUtils.getStatusBarHeight(mContext) - height - marginBottomPx
                - ScreenUtils.getNavigationBarHeightByReflection(mContext);
        params.width = width;
        params.height = height;
        mPageNumWindow.setLayoutParams(params);
        mPageNumWindow.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {

        if (null == mWindowManager) {
            // Throws when create() has not run, because the WindowManager field is still null.
            throw new IllegalArgumentException("create method must be called before show!");
        }
        // 添加view
        addView(mMaskWindowTop);
        addView(mMaskWindowBottom);
        addView(mMaskWindowLeft);
        addView(mMaskWindowRight);
        addView(mPageNumWindow);

        addView(guideLayout);
        addView(mKnownIb);

        // Playback starts with the shared flag as it is now; the completion listener flips it back
        // just as onAudio's does.
        AudioPlayerHelper.getInstance().doAudioLogic(mContext, isAudioOpen, mAudioUri, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (null != mAudioIb) {
                    LogUtils.e("语音播放完成");
                    setAudioState(!isAudioOpen);
                }
            }
        });

    }

    private void setViewInvisible(View view) {
        if (null != view) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void dismiss() {
        if (null == mWindowManager) {
            throw new IllegalArgumentException("create method must be called before dismiss!");
        }

        // Every view is hidden before any is removed. mDescIv is only hidden, because it lives
        // inside guideLayout and leaves with it.
        setViewInvisible(mMaskWindowTop);
        setViewInvisible(mMaskWindowBottom);
        setViewInvisible(mMaskWindowLeft);
        setViewInvisible(mMaskWindowRight);
        setViewInvisible(mPageNumWindow);
        setViewInvisible(guideLayout);
        setViewInvisible(mDescIv);
        setViewInvisible(mKnownIb);

        removeView(mMaskWindowTop);
        removeView(mMaskWindowBottom);
        removeView(mMaskWindowLeft);
        removeView(mMaskWindowRight);
        removeView(mPageNumWindow);
        removeView(guideLayout);
        removeView(mKnownIb);

        // The flag is set before the audio is released, so isDismiss() is already true if
        // releasing fails.
        isDismiss = true;

        AudioPlayerHelper.getInstance().releaseAudio();
    }

    @Override
    public boolean isDismiss() {
        return isDismiss;
    }
}
