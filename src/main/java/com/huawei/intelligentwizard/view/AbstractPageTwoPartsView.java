/*
 * Draws a two-part guide page as a set of overlay windows: a mask over the screen down to a top
 * accessibility node, a mask from a bottom node's top edge to the screen bottom, and optional
 * page-number, arrow-animation, back-button, dash-line and audio/description views placed around
 * them. The inner Builder writes straight into the enclosing instance's fields. create() then
 * computes WindowManager layout params for the masks, page number and arrow, calls the subclass's
 * prepare(), and wires click listeners. show() adds every non-null view and plays the audio, and
 * dismiss() hides and removes them and releases the audio player; both throw unless create() ran
 * first.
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
import com.huawei.intelligentwizard.utils.DeviceUtils;
import com.huawei.intelligentwizard.utils.LogUtils;
import com.huawei.intelligentwizard.utils.ParamUtil;
import com.huawei.intelligentwizard.utils.ScreenUtils;
import com.huawei.intelligentwizard.utils.Utils;

public abstract class AbstractPageTwoPartsView implements IPageView {
    /**
     * Description image created by Builder.setDesc; createAudioGuiderLayout puts it on the right
     * of the guide layout.
     */
    protected ImageView mDescIv = null;
    /**
     * Kept so getGuiderLayoutHeight and getGuiderLayoutWidth can decode the same resource to learn
     * its pixel size.
     */
    protected int mDescIvResId;
    protected ImageView mBackIb;
    /**
     * The Builder constructor always creates this button, so it is non-null once a Builder has
     * been made.
     */
    protected ImageButton mAudioIb = null;
    /**
     * First clip played by playAudio.
     */
    protected String mAudioUri;
    /**
     * Optional second clip, played only after the first one completes and only when non-null and
     * non-empty.
     */
    protected String mAudioUri2;
    /**
     * Notified through onBuryAudio each time the audio button is clicked.
     */
    protected OnBuryPointCallback onMyBuryPointClick;
    /**
     * Its background must be an AnimationDrawable, because startDirectionAnim casts it to one.
     */
    protected ImageView mDirectionAnim = null;
    /**
     * Set by startDirectionAnim and checked by stopDirectionAnim, so stopping does nothing if the
     * animation was never started.
     */
    protected AnimationDrawable mDirectionAnimDrawable = null;
    protected Context mContext;
    protected ImageView mDashLineIv = null;
    protected int mDashLineResId;
    /**
     * Null until create() fetches it; show() and dismiss() use null here to detect that create()
     * was skipped.
     */
    protected WindowManager mWindowManager;

    /**
     * Its bounds decide where the top mask ends; when null the top two fifths of the screen are
     * used instead.
     */
    protected AccessibilityNodeInfo mNodeTop = null;
    /**
     * Its top edge is where the bottom mask starts and where the blank gap for the arrow ends;
     * when null neither the bottom mask nor the arrow is placed.
     */
    protected AccessibilityNodeInfo mNodeBottom = null;
    /**
     * Stored from the constructor for subclasses.
     */
    protected AccessibilityNodeInfo mNodePre = null;

    /**
     * The create methods for the highlight and side masks are empty here, so these stay null
     * unless a subclass assigns them; addView, setViewInvisible and removeView all skip nulls.
     */
    protected View mMaskHighLightTop = null;
    protected View mMaskHighLightBottom = null;
    protected View mMaskHighLightLeft = null;
    protected View mMaskHighLightRight = null;
    protected View mMaskWindowTop = null;
    protected View mMaskWindowBottom = null;
    protected View mMaskWindowLeft = null;
    protected View mMaskWindowRight = null;

    /**
     * When either page count is 0 the page-number window is not built at all.
     */
    protected int currentPageNum = 0;

    protected int totalPageNum = 0;
    protected View mPageNumWindow = null;

    /**
     * 10 dp converted to pixels, the gap drawDash leaves between the dash line and the rect below
     * it.
     */
    protected int topMargin;

    /**
     * 24 dp converted to pixels, the gap drawBackTop leaves between the back image and the rect
     * below it.
     */
    protected int descMarginTop;

    /**
     * Static, so toggling audio on one page carries over to the next page; each Builder reloads it
     * from the saved preference.
     */
    private static boolean isAudioOpen = false;
    /**
     * Becomes true only at the end of dismiss(); nothing here sets it back.
     */
    private boolean isDismiss;

    private static void setIsAudioOpen(boolean isOpen) {
        isAudioOpen = isOpen;
    }

    /**
     * Built by createAudioGuiderLayout and added by show(); addView casts its layout params to
     * WindowManager.LayoutParams, so they must be set before show().
     */
    private FrameLayout guideLayout;

    /**
     * Converts the dp margins with the screen density; at density 3.0 topMargin is 30 px and
     * descMarginTop is 72 px.
     */
    public AbstractPageTwoPartsView(Context context, AccessibilityNodeInfo nodeTop, AccessibilityNodeInfo nodeBottom, AccessibilityNodeInfo nodePre) {
        this.mContext = context;
        this.mNodeTop = nodeTop;
        this.mNodeBottom = nodeBottom;
        this.mNodePre = nodePre;
        this.topMargin = (int) (10 * ScreenUtils.getScreenDensity());
        descMarginTop = (int) (24 * ScreenUtils.getScreenDensity());
    }


    /**
     * Clicking flips the shared flag, swaps the icon, replays the clips with the new flag, then
     * reports the click to the callback if one was set.
     */
    protected void onAudio() {
        if (mAudioIb != null) {
            mAudioIb.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    setAudioState(!isAudioOpen);
                    playAudio();
                    if (onMyBuryPointClick != null) {
                        onMyBuryPointClick.onBuryAudio();
                    }
                }
            });
        }
    }

    /**
     * Updates both the static flag and the button icon, so the icon always reflects the last state
     * set here.
     */
    protected void setAudioState(boolean isOpen) {
        setIsAudioOpen(isOpen);
        if (mAudioIb != null) {
            mAudioIb.setBackgroundResource(isOpen ? R.mipmap.ic_new_voice_on : R.mipmap.ic_new_voice_off);
        }
    }

    /**
     * Empty hook that initClickListener calls; subclasses can attach arrow behaviour here.
     */
    protected void onDirectionAnim() {
    }

    /**
     * Empty hook that initClickListener calls for the back view.
     */
    protected void onBack() {
    }

    /**
     * Only computes layout params; the view is attached later in show().
     */
    protected void createMaskWindowTop() {
        Rect rectTop = new Rect();

        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();

        // With no top node the mask covers the top two fifths of the screen, e.g. 0..800 on a 2000
        // px tall screen.
        if (mNodeTop == null){
            rectTop.left = 0;
            rectTop.top = 0;
			rectTop.right = screenWidth;
			rectTop.bottom = screenHeight * 2 / 5;
        } else {
        	mNodeTop.getBoundsInScreen(rectTop);
        }
        
        // A top edge this high is treated as too small: on a 2000 px screen a bottom of 400 is at
        // most 500, so it is raised to 800.
        if (rectTop.bottom <= (screenHeight/4))
        {
            rectTop.bottom = screenHeight * 2 / 5;
        }

        mMaskWindowTop = LayoutInflater.from(mContext).inflate(R.layout.overlay_mask_window,null);

        WindowManager.LayoutParams maskWindowParams = new WindowManager.LayoutParams();

        maskWindowParams.type    = ParamUtil.getLayoutFlag();
        maskWindowParams.format  = PixelFormat.RGBA_8888;
        maskWindowParams.flags  = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        maskWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
        maskWindowParams.width  = screenWidth;
        // Screen coordinates include the status bar but the window's y of 0 starts below it, so
        // the bar is subtracted; a bottom of 800 with an 80 px bar gives a 720 px tall mask.
        maskWindowParams.height = rectTop.bottom - ScreenUtils.getStatusBarHeight(mContext);
        maskWindowParams.x      = 0;
        maskWindowParams.y      = 0;

        mMaskWindowTop.setLayoutParams(maskWindowParams);
        mMaskWindowTop.setVisibility(View.VISIBLE);

    }

    /**
     * Builds the mask from the bottom node's top edge to the bottom of the usable screen; with no
     * bottom node nothing is created and show() skips it.
     */
    protected void createMaskWindowBottom() {
        if (mNodeBottom != null) {
            Rect rectBottom = new Rect();
            mNodeBottom.getBoundsInScreen(rectBottom);

            mMaskWindowBottom = LayoutInflater.from(mContext).inflate(R.layout.overlay_mask_window, null);

            WindowManager.LayoutParams maskWindowParams = new WindowManager.LayoutParams();

            maskWindowParams.type    = ParamUtil.getLayoutFlag();
            maskWindowParams.format  = PixelFormat.RGBA_8888;
            maskWindowParams.flags   = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            maskWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
            maskWindowParams.width   = ScreenUtils.getScreenWidth();

            int navigationBarHeight = ScreenUtils.getNavigationBarHeightByReflection(mContext);
            LogUtils.e("navigationBarHeight=" + navigationBarHeight);
            int statusBarHeight = ScreenUtils.getStatusBarHeight(mContext);
            LogUtils.e("statusBarHeight=" + statusBarHeight);
            // By default the navigation bar height is removed from the mask so it stops above that
            // bar.
            int extraLen = navigationBarHeight;
            // On these notch devices the status bar height is given back, e.g. nav 100 and status
            // 80 leave only 20 px removed.
            if (DeviceUtils.isAboveEmotionUI9AndNotchScreen()) {
                extraLen = navigationBarHeight - statusBarHeight;
            }

            // Screen 2000, node top 1200 and nav bar 100 give a height of 700; on a notch device
            // with a status bar of 80 the height becomes 780.
            maskWindowParams.height  = ScreenUtils.getScreenHeight() - rectBottom.top - extraLen;
            maskWindowParams.x       = 0;
            // Unlike createLayoutParams, the status bar height is not subtracted from this y.
            maskWindowParams.y       = rectBottom.top;

            mMaskWindowBottom.setLayoutParams(maskWindowParams);
            mMaskWindowBottom.setVisibility(View.VISIBLE);

        }
    }

    protected void createMaskWindowLeft() {
    }

    protected void createMaskWindowRight() {
    }

    protected void createMaskHighLightTop() {
    }

    protected void createMaskHighLightBottom() {
    }

    protected void createMaskHighLightLeft() {
    }

    protected void createMaskHighLightRight() {

    }

    /**
     * Default placement is 6 dp from the left and 40 dp from the top; subclasses can override to
     * use the bottom-left variant.
     */
    protected void createPageNumberWindow() {
        createPageNumWindowTopLeft(6, 40);

    }

    /**
     * Builds the "current / total" label window and sizes it to its content; margins are in dp and
     * converted to pixels.
     */
    protected void createPageNumWindowTopLeft(int marginLeft, int marginTop) {

        // Either count being 0 leaves mPageNumWindow null, which later calls treat as "no label".
        if (currentPageNum == 0 || totalPageNum == 0) {
            return;
        }

        mPageNumWindow = LayoutInflater.from(mContext).inflate(R.layout.page_number, null);

        TextView tvCurrent = mPageNumWindow.findViewById(R.id.tv_current_number);
        TextView tvTotal = mPageNumWindow.findViewById(R.id.tv_total_number);

        // Each line is built by putting the number between two string resources.
        tvCurrent.setText(mContext.getString(R.string.current) + currentPageNum
                + mContext.getString(R.string.step));
        tvTotal.setText(mContext.getString(R.string.all) + totalPageNum
                + mContext.getString(R.string.step));

        // A spec of 0 is UNSPECIFIED with no size, so the view reports its natural wrap-content
        // size, which becomes the window size.
        mPageNumWindow.measure(0, 0);
        int width = mPageNumWindow.getMeasuredWidth();
        int height = mPageNumWindow.getMeasuredHeight();

        int marginH = Utils.dip2px(mContext, marginLeft);
        int marginV = Utils.dip2px(mContext, marginTop);

        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

        windowParams.type = ParamUtil.getLayoutFlag();
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;

        windowParams.x = marginH;
        // 40 dp at density 3.0 is 120 px; with a 75 px status bar the window's y is 45, so its top
        // sits 120 px from the physical screen top.
        windowParams.y = marginV - ScreenUtils.getStatusBarHeight(mContext);
        windowParams.width = width;
        windowParams.height = height;

        mPageNumWindow.setLayoutParams(windowParams);
        mPageNumWindow.setVisibility(View.VISIBLE);
    }

    /**
     * Same label as the top-left variant, but marginBottom is measured from the bottom edge above
     * the navigation bar.
     */
    protected void createPageNumWindowBottomLeft(int marginLeft, int marginBottom) {

        if (currentPageNum == 0 || totalPageNum == 0) {
            return;
        }

        mPageNumWindow = LayoutInflater.from(mContext).inflate(R.layout.page_number, null);

        TextView tvCurrent = mPageNumWindow.findViewById(R.id.tv_current_number);
        TextView tvTotal = mPageNumWindow.findViewById(R.id.tv_total_number);

        tvCurrent.setText(mContext.getString(R.string.current) + currentPageNum
                + mContext.getString(R.string.step));
        tvTotal.setText(mContext.getString(R.string.all) + totalPageNum
                + mContext.getString(R.string.step));

        mPageNumWindow.measure(0, 0);
        int width = mPageNumWindow.getMeasuredWidth();
        int height = mPageNumWindow.getMeasuredHeight();

        int marginH = Utils.dip2px(mContext, marginLeft);
        int marginV = Utils.dip2px(mContext, marginBottom);

        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

        windowParams.type = ParamUtil.getLayoutFlag();
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;

        windowParams.x = marginH;
        // Converts the bottom margin into a top y, e.g. screen 2000, status 80, label 60, margin
        // 30 and nav 100 give y 1730.
        windowParams.y =
                ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight(mContext) - height
                        - marginV
                        - ScreenUtils.getNavigationBarHeightByReflection(mContext);
        windowParams.width = width;
        windowParams.height = height;

        mPageNumWindow.setLayoutParams(windowParams);
        mPageNumWindow.setVisibility(View.VISIBLE);
    }

    /**
     * Default back placement; subclasses can override to choose another variant such as
     * drawBackScreenBottomCenter.
     */
    protected void drawBack(Rect rect) {
        drawBackTop(rect);
    }

    /**
     * Places the back image centred horizontally with its bottom edge descMarginTop above
     * rect.top; the bitmap is decoded only to learn its size.
     */
    protected void drawBackTop(Rect rect) {
        if (mBackIb != null) {
            Rect rectBack = new Rect();
            Bitmap backBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_new_page_back);

            // Screen width 1080 and image width 120 give left 480, so the image is centred.
            rectBack.left = (ScreenUtils.getScreenWidth() - backBitmap.getWidth()) / 2;
            rectBack.top = rect.top - backBitmap.getHeight() - descMarginTop;

            rectBack.right = rectBack.left + backBitmap.getWidth();
            rectBack.bottom = rectBack.top + backBitmap.getHeight();

            WindowManager.LayoutParams params = createLayoutParams(rectBack);
            setLayoutParams(mBackIb, params);
        }
    }

    /**
     * Centres the back image horizontally and vertically in the space between the bottom node's
     * top edge and the screen bottom; without a bottom node the view keeps no window params.
     */
    protected void drawBackScreenBottomCenter(Rect rect) {
        if (mBackIb != null) {
            Rect r = new Rect();
            if (mNodeBottom != null) {
                mNodeBottom.getBoundsInScreen(r);

                Rect rectBack = new Rect();
                Bitmap backBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_new_page_back);

                rectBack.left = (ScreenUtils.getScreenWidth() - backBitmap.getWidth()) / 2;
                // Node top 1400, screen height 2000 and image height 100 give top 1400 + (600 -
                // 100) / 2 = 1650.
                rectBack.top = r.top + ((ScreenUtils.getScreenHeight() - r.top) - backBitmap.getHeight()) / 2;

                rectBack.right = rectBack.left + backBitmap.getWidth();
                rectBack.bottom = rectBack.top + backBitmap.getHeight();

                WindowManager.LayoutParams params = createLayoutParams(rectBack);
                setLayoutParams(mBackIb, params);
            }
        }
    }

    /**
     * Places the dash line centred over rect, topMargin above it, and returns the dash line's own
     * rect so the caller can stack the next element above it.
     */
    protected Rect drawDash(Rect rect) {
        Rect rectDash = new Rect();

        if (mDashLineIv != null) {
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), mDashLineResId);

            // The middle of rect minus half the bitmap width, e.g. rect 200..600 with a 40 px
            // bitmap gives left 380.
            rectDash.left = (rect.left + rect.right) / 2 - bmp.getWidth() / 2;
            rectDash.top = rect.top - bmp.getHeight() - topMargin;

            rectDash.right = rectDash.left + bmp.getWidth();
            rectDash.bottom = rectDash.top + bmp.getHeight();

            WindowManager.LayoutParams params = createLayoutParams(rectDash);
            setLayoutParams(mDashLineIv, params);
        } else {
            // With no dash view the input rect is returned unchanged, so the caller stacks the
            // next element directly above rect.
            return rect;
        }

        return rectDash;
    }

    /**
     * Places the arrow animation in the blank band between the top area and the bottom node, using
     * the same top-rect rules as createMaskWindowTop so the arrow lines up with that mask.
     */
    protected void drawDirectionAnim() {
        if (mDirectionAnim != null) {
            Rect rectTop = new Rect();

            int screenWidth = ScreenUtils.getScreenWidth();
            int screenHeight = ScreenUtils.getScreenHeight();

            if (mNodeTop == null){
                rectTop.left = 0;
                rectTop.top = 0;
                rectTop.right = screenWidth;
                rectTop.bottom = screenHeight * 2 / 5;
            } else {
            	mNodeTop.getBoundsInScreen(rectTop);
            }
            
            if (rectTop.bottom <= (screenHeight/4))
            {
                rectTop.bottom = screenHeight * 2 / 5;
            }
            // Without a bottom node there is no band to centre in, so the arrow gets no window
            // params.
            if(mNodeBottom == null) {
                return;
            }
            Rect rectBottom = new Rect();
            mNodeBottom.getBoundsInScreen(rectBottom);
            int blankHeight = rectBottom.top - rectTop.bottom;

            // The size comes from this fixed frame rather than from the resource passed to
            // setDirectionAnim.
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.anim_contact_list_1);

            Rect rectDrc = new Rect();
            /* get the coordinates of the arrow icon in the center of the blank area from the screen */
            rectDrc.right = screenWidth * 7 / 8;
            // Right edge at 7/8 of the width: width 1080 gives right 945, and a 90 px bitmap gives
            // left 855; a top-rect bottom of 800, a node top of 1400 and a 150 px bitmap give top
            // 800 + (600 - 150) / 2 = 1025.
            rectDrc.left = rectDrc.right - bmp.getWidth();
            rectDrc.top = rectTop.bottom + (blankHeight - bmp.getHeight()) / 2;
            rectDrc.bottom = rectDrc.top + bmp.getHeight();

            WindowManager.LayoutParams params = createLayoutParams(rectDrc);
            setLayoutParams(mDirectionAnim, params);
        }
    }

    protected void startDirectionAnim() {
        if (mDirectionAnim != null) {
            // The cast fails unless the background set through setDirectionAnim is an animation
            // drawable.
            mDirectionAnimDrawable = (AnimationDrawable) mDirectionAnim.getBackground();
            mDirectionAnimDrawable.start();
        }
    }

    protected void stopDirectionAnim() {
        // Hides the arrow only while it is running; a stopped or never-started animation is left
        // as it is.
        if (mDirectionAnim != null && mDirectionAnimDrawable != null && mDirectionAnimDrawable.isRunning())
        {
            mDirectionAnimDrawable.stop();
            mDirectionAnim.setVisibility(View.GONE);
        }
    }

    protected void setLayoutParams(View view, WindowManager.LayoutParams params) {
        if (view != null) {
            view.setLayoutParams(params);
        }
    }

    /**
     * Turns a rect in screen coordinates into overlay params that do not take focus and let
     * touches outside the view reach the windows behind.
     */
    protected WindowManager.LayoutParams createLayoutParams(Rect rect) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = ParamUtil.getLayoutFlag();
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = rect.left;
        // Subtracted because window y is measured from below the status bar while node bounds are
        // measured from the physical top.
        params.y = rect.top - ScreenUtils.getStatusBarHeight(mContext);
        params.width = rect.width();
        params.height = rect.height();
        return params;
    }

    private void addView(View view) {
        if (view != null && mWindowManager != null) {
            // The cast requires each added view to already hold WindowManager.LayoutParams, which
            // the create and draw methods set.
            mWindowManager.addView(view, (WindowManager.LayoutParams) view.getLayoutParams());
        }
    }

    private void removeView(View view) {
        if (view != null && mWindowManager != null) {
            // Clears the click listener before detaching. WindowManager.removeView expects a view
            // that was added, so dismiss() is meant to follow show().
            view.setOnClickListener(null);
            mWindowManager.removeView(view);
        }
    }


    //will be used for click operations
    protected void initClickListener() {
        // Runs after prepare() in create(), so these listeners attach to the views that exist by
        // then.
        onAudio();
        onBack();
        onDirectionAnim();
    }

    /**
     * Decodes the description resource only to read its pixel height.
     */
    protected int getGuiderLayoutHeight() {
        Bitmap guider = BitmapFactory.decodeResource(mContext.getResources(), mDescIvResId);
        return guider.getHeight();
    }

    /**
     * Description width plus audio icon width plus the same 10 dp gap used as the left margin in
     * createAudioGuiderLayout, e.g. 600 + 120 + 30 = 750 at density 3.0.
     */
    protected int getGuiderLayoutWidth() {
        Bitmap guider = BitmapFactory.decodeResource(mContext.getResources(), mDescIvResId);
        Bitmap audio = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_new_voice_on);
        return (int) (guider.getWidth() + audio.getWidth() + (10 * ScreenUtils.getScreenDensity()));
    }

    /**
     * builds a layout with the audio button on the left and the description image on the right
     *
     */
    protected FrameLayout createAudioGuiderLayout() {
        // No window params are set here; the caller must give guideLayout
        // WindowManager.LayoutParams before show() adds it.
        guideLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams audioParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        audioParams.gravity = android.view.Gravity.LEFT | android.view.Gravity.TOP;
        guideLayout.addView(mAudioIb, audioParams);

        FrameLayout.LayoutParams descParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The 10 dp margin matches the gap counted in getGuiderLayoutWidth.
        descParams.leftMargin = (int) (10 * ScreenUtils.getScreenDensity());
        descParams.gravity = android.view.Gravity.RIGHT | android.view.Gravity.TOP;
        guideLayout.addView(mDescIv, descParams);
        return guideLayout;
    }

    /**
     * No-op in this class; the nodes stay as given to the constructor.
     */
    @Override
    public void resetNode(AccessibilityNodeInfo node) {
    }

    @Override
    public IPageView create() {

        // Fetched only once, and its presence is what show() and dismiss() check.
        if (mWindowManager == null)
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        // Each call overwrites the previous view reference, so calling create() twice replaces the
        // views from the first call.
        createMaskWindowTop();
        createMaskWindowBottom();
        createMaskWindowLeft();
        createMaskWindowRight();
        createMaskHighLightTop();
        createMaskHighLightBottom();
        createMaskHighLightLeft();
        createMaskHighLightRight();
        createPageNumberWindow();
        drawDirectionAnim();

        // Runs after the base windows have their params, so a subclass can place its own views
        // relative to them.
        prepare();

        // Wired last, after prepare() may have built or replaced the clickable views.
        initClickListener();
        return this;
    }

    /**
     * Adds views in a fixed order; later windows of the same type are stacked above earlier ones,
     * so the masks sit beneath the label, arrow, guide layout, back view and dash line.
     */
    @Override
    public void show() {

        // create() is the only place that sets mWindowManager, so a null here means it was never
        // called.
        if (mWindowManager == null){
            throw new IllegalArgumentException("create method must be called before show!");
        }

        addView(mMaskWindowTop);
        addView(mMaskWindowBottom);
        addView(mMaskWindowLeft);
        addView(mMaskWindowRight);

        addView(mMaskHighLightTop);
        addView(mMaskHighLightBottom);
        addView(mMaskHighLightLeft);
        addView(mMaskHighLightRight);

        addView(mPageNumWindow);
        addView(mDirectionAnim);
        // Started after the arrow is attached so its frames animate on screen.
        startDirectionAnim();

        addView(guideLayout);

        addView(mBackIb);
        addView(mDashLineIv);

        playAudio();
    }

    /**
     * Plays the first clip with the current shared flag and, when it completes, the optional
     * second clip; after the last clip the flag is flipped and the icon updated.
     */
    private void playAudio() {

        AudioPlayerHelper.getInstance().doAudioLogic(mContext, isAudioOpen, mAudioUri, new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // A null or empty second URI ends the sequence after the first clip.
                if (mAudioUri2 != null && mAudioUri2.length() != 0) {
                    AudioPlayerHelper.getInstance().doAudioLogic(mContext, isAudioOpen, mAudioUri2, new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {

                            if (mAudioIb != null) {
                                setAudioState(!isAudioOpen);
                            }
                        }
                    });
                } else {
                    if (mAudioIb != null) {
                        setAudioState(!isAudioOpen);
                    }
                }
            }
        });
    }

    private void setViewInvisible(View v) {
        if (v != null) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides every view first, then detaches it, then marks this page dismissed and releases the
     * shared player.
     */
    @Override
    public void dismiss() {

        if (mWindowManager == null){
            throw new IllegalArgumentException("create method must be called before dismiss!");
        }

        setViewInvisible(mMaskWindowTop);
        setViewInvisible(mMaskWindowBottom);
        setViewInvisible(mMaskWindowLeft);
        setViewInvisible(mMaskWindowRight);

        setViewInvisible(mMaskHighLightTop);
        setViewInvisible(mMaskHighLightBottom);
        setViewInvisible(mMaskHighLightLeft);
        setViewInvisible(mMaskHighLightRight);

        setViewInvisible(mPageNumWindow);
        // Also hides the arrow, but only if its animation is still running.
        stopDirectionAnim();
        setViewInvisible(guideLayout);
        setViewInvisible(mBackIb);
        setViewInvisible(mDashLineIv);

        removeView(mMaskWindowTop);
        removeView(mMaskWindowBottom);
        removeView(mMaskWindowLeft);
        removeView(mMaskWindowRight);

        removeView(mMaskHighLightTop);
        removeView(mMaskHighLightBottom);
        removeView(mMaskHighLightLeft);
        removeView(mMaskHighLightRight);

        removeView(mPageNumWindow);
        removeView(mDirectionAnim);
        removeView(guideLayout);
        removeView(mBackIb);
        removeView(mDashLineIv);
        isDismiss = true;
        // The helper is a singleton, so this stops playback for whichever clip is current.
        AudioPlayerHelper.getInstance().releaseAudio();
    }

    @Override
    public boolean isDismiss() {
        return isDismiss;
    }

    /**
     * Subclass step run by create() after the base windows are positioned and before click
     * listeners are attached.
     */
    public abstract void prepare();


    /**
     * Non-static inner class, so it is created from an existing page instance; every setter writes
     * that instance's fields and build() returns the same instance.
     */
    public class Builder {

        /**
         * Always creates the audio button and loads the saved "isVoiceOpen" preference into the
         * shared flag, which also sets the matching icon.
         */
        public Builder() {
            setAudio(R.mipmap.ic_new_voice_on);
            setAudioState(Utils.getPreferenceBoolean(mContext, "isVoiceOpen"));
        }

        /**
         * Reuses an existing view when called again and keeps resId so the guide layout size can
         * be measured later.
         */
        public Builder setDesc(int resId) {
            mDescIvResId = resId;
            if (mDescIv == null)
                mDescIv = new ImageView(mContext);

            mDescIv.setBackgroundResource(resId);
            return this;
        }

        private Builder setAudio(int resId) {
            if (mAudioIb == null)
                mAudioIb = new ImageButton(mContext);

            mAudioIb.setBackgroundResource(resId);

            return this;
        }

        public Builder setAudioRes(String audioUri) {
            mAudioUri = audioUri;
            return this;
        }

        /**
         * Pass null or an empty string to play only the first clip.
         */
        public Builder setAudioRes2(String audioUri2) {
            mAudioUri2 = audioUri2;
            return this;
        }

        /**
         * Reuses an existing back view, changing only its background.
         */
        public Builder setBack(int resId) {
            if (mBackIb == null)
                mBackIb = new ImageView(mContext);

            mBackIb.setBackgroundResource(resId);

            return this;
        }

        /**
         * Registers the callback with the shared BuryPointCallbackUtil and also keeps it on this
         * page for audio clicks.
         */
        public Builder setBuryPoint(OnBuryPointCallback onBuryPointClick) {
            BuryPointCallbackUtil.getInstance().setCallBack(onBuryPointClick);
            AbstractPageTwoPartsView.this.onMyBuryPointClick = onBuryPointClick;
            return this;
        }

        /**
         * The resource id is kept because drawDash decodes it to size the dash line.
         */
        public Builder setDashLine(int resId) {
            mDashLineResId = resId;
            if (mDashLineIv == null) {
                mDashLineIv = new ImageView(mContext);
            }

            mDashLineIv.setBackgroundResource(resId);

            return this;
        }


        /**
         * The resource must be an animation drawable for startDirectionAnim to work.
         */
        public Builder setDirectionAnim(int resId) {
            if (mDirectionAnim == null)
                mDirectionAnim = new ImageView(mContext);

            mDirectionAnim.setBackgroundResource(resId);
            return this;
        }
        /**
         * A 0 for either value suppresses the page-number window.
         */
        public Builder setPageNumber(int current, int total) {
            currentPageNum = current;
            totalPageNum = total;
            return this;
        }

        /**
         * Does not call create(); the caller still has to run create() and then show().
         */
        public AbstractPageTwoPartsView build() {
            return AbstractPageTwoPartsView.this;
        }

    }

}
