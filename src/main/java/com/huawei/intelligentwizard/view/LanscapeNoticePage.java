/*
 * Shows a full-screen overlay mask plus a centred vertical panel that holds a description image
 * above a back button, both added as system overlay windows. The chained setters setDescRes and
 * setBackRes must run before create(), because prepare builds the mask, lays out both image views
 * and sizes the panel by decoding the two stored resource ids. show() then adds the mask first and
 * the panel second, so the panel stacks above it, and dismiss() hides and removes both at most
 * once. Pressing back tears the overlay down, clears the landscape flag on the accessibility
 * service and reopens MainActivity.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.accessibility.WizardAccessibilityService;
import com.huawei.intelligentwizard.accessibility.handle.HandlerFactory;
import com.huawei.intelligentwizard.activity.MainActivity;
import com.huawei.intelligentwizard.utils.ParamUtil;
import com.huawei.intelligentwizard.utils.ScreenUtils;

/**
 * Landscape paging.
 */
public class LanscapeNoticePage implements IPageView {
    private Context mContext;
    private WindowManager mWindowManager = null;
    /**
     * Stored so getGuiderLayoutHeight and getGuiderLayoutWidth can decode the same drawable the
     * description view shows.
     */
    private int mDescDrawaleId;
    private View mMaskWindow; // Mask layer
    private LinearLayout guideLayout; // Navigation layer
    /**
     * Stored so the panel size methods can decode the same image the back button shows.
     */
    private int mBackId;
    private ImageView mBackIv; // Back button
    private ImageView mDescIv; // Description
    /**
     * Set once dismiss() has run and never cleared, so every later dismiss call does nothing.
     */
    private boolean isDismiss; // Whether the window is closed.

    public LanscapeNoticePage(Context context) {
        mContext = context;
    }

    /**
     * Creates the description view on the first call and reuses it afterwards, so a second call
     * only swaps the background and the id used for sizing; returns this for chaining.
     */
    public LanscapeNoticePage setDescRes(int desResId) {
        this.mDescDrawaleId = desResId;
        if (mDescIv == null) {
            mDescIv = new ImageView(mContext);
        }
        mDescIv.setBackgroundResource(desResId);

        return this;
    }

    /**
     * Set the image of the back button and its click handling.
     *
     * @param backResId Back button image resource id.
     * @return Page object.
     */
    public LanscapeNoticePage setBackRes(int backResId) {
        this.mBackId = backResId;
        if (mBackIv == null) {
            mBackIv = new ImageView(mContext);
        }
        mBackIv.setImageResource(backResId);
        mBackIv.setClickable(true);

        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tears down both overlay windows, then clears the service's landscape flag,
                // reopens MainActivity and calls HandlerFactory.endLearning, in that order.
                dismiss();
                WizardAccessibilityService.getInstance().setLandscape(false);
                Intent intent = new Intent(mContext, MainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because mContext may not be an Activity, and
                // starting an activity from a non-Activity context without it throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                HandlerFactory.endLearning();
            }
        });

        return this;
    }

    /**
     * Builds the full-screen mask with width and height from ScreenUtils; FLAG_NOT_FOCUSABLE keeps
     * key input away from it and FLAG_NOT_TOUCH_MODAL lets touches outside its bounds reach the
     * windows below. The params are stored on the view so addView can read them back later.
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
     * Parameter preparation.
     */
    void prepare() {
        // Init a pop layer
        createMaskWindow();
        // Init the navigation layout.
        createLandscapeNoticeLayout();
    }

    /**
     * Create a landscape page.
     *
     */
    private void createLandscapeNoticeLayout() {
        // The panel's window size is derived from the decoded bitmap sizes rather than by
        // measuring the view.
        LinearLayout guiderLayout = createGuiderLayout();

        WindowManager.LayoutParams params = createLayoutParams();
        setLayoutParams(guiderLayout, params);
    }

    protected void setLayoutParams(View view, WindowManager.LayoutParams params) {
        if (view != null) {
            view.setLayoutParams(params);
        }
    }

    protected LinearLayout createGuiderLayout() {
        guideLayout = new LinearLayout(mContext);
        guideLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params;

        // Description (vertical)
        params = new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        guideLayout.addView(mDescIv, params);

        // Back button
        params = new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A 24dp gap between the description and the back button; getGuiderLayoutHeight adds the
        // same 24dp so the window height fits both images plus the gap.
        params.topMargin = (int) (24 * ScreenUtils.getScreenDensity());
        params.gravity = Gravity.CENTER;
        guideLayout.addView(mBackIv, params);

        return guideLayout;
    }

    protected WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = ParamUtil.getLayoutFlag();
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.gravity = Gravity.CENTER;
        params.width = getGuiderLayoutWidth();
        params.height = getGuiderLayoutHeight();

        return params;
    }

    /**
     * Window height is the sum of both bitmap heights plus the 24dp margin; for example, a 300px
     * description, a 120px button and density 3 give 300 + 120 + 72 = 492. Both resources are
     * decoded again on each call.
     */
    protected int getGuiderLayoutHeight() {
        Bitmap guiderDesc = BitmapFactory.decodeResource(mContext.getResources(), mDescDrawaleId);
        Bitmap guiderBack = BitmapFactory.decodeResource(mContext.getResources(), mBackId);

        return (int) (guiderDesc.getHeight() + guiderBack.getHeight() + 24 * ScreenUtils.getScreenDensity());
    }

    /**
     * Window width is the wider of the two bitmaps so that both fit; with equal widths the back
     * button's width is returned, which is the same value.
     */
    protected int getGuiderLayoutWidth() {
        Bitmap guiderDesc = BitmapFactory.decodeResource(mContext.getResources(), mDescDrawaleId);
        Bitmap guiderBack = BitmapFactory.decodeResource(mContext.getResources(), mBackId);

        int guiderDescWith = guiderDesc.getWidth();
        int guiderBackWith = guiderBack.getWidth();
        if (guiderDescWith > guiderBackWith) {
            return guiderDescWith;
        }
        return guiderBackWith;
    }

    /**
     * Does nothing, since this page is positioned from screen and bitmap sizes rather than from a
     * node.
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
        // The WindowManager is fetched only here, so dismiss() before show() skips the removal but
        // still marks the page dismissed.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }

        // The mask is added first so that the panel window stacks above it.
        addView(mMaskWindow);
        addView(guideLayout);
    }

    @Override
    public void dismiss() {
        if (!isDismiss) {
            gone(mMaskWindow);
            gone(guideLayout);
            if (mWindowManager != null) {
                mWindowManager.removeView(mMaskWindow);
                mWindowManager.removeView(guideLayout);
            }
            isDismiss = true;
        }
    }

    /**
     * Adds the view with the WindowManager.LayoutParams stored by prepare; does nothing if the
     * view is null or show() has not yet fetched the window manager.
     */
    protected void addView(View view) {
        if (view != null && mWindowManager != null) {
            mWindowManager.addView(view, (WindowManager.LayoutParams) view.getLayoutParams());
        }
    }

    /**
     * Clears the click listener before removal so the detached view no longer runs its click
     * handling.
     */
    protected void removeView(View view) {
        if (view != null && mWindowManager != null) {
            view.setOnClickListener(null);
            mWindowManager.removeView(view);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the view is hidden but keeps its layout space.
     */
    void gone(View v) {
        if (v != null) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isDismiss() {
        return isDismiss;
    }

}
