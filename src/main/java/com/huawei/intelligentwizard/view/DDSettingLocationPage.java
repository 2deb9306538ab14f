/*
 * Lays out and runs an overlay page that offers a shortcut into the system location settings.
 * prepare stacks its parts from top to bottom: the audio guider box a third of the way down the
 * screen, then a dash line hanging from the box's bottom edge at the horizontal center, then the
 * back button and the setting button side by side beneath the dash. show attaches the setting
 * button and its click handler, and onBack wires the back button. dismiss hides and removes the
 * setting button after the base page's own teardown.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.accessibility.AccessibilityManager;
import com.huawei.intelligentwizard.utils.ScreenUtils;

public class DDSettingLocationPage extends AbstractPageView {
    /**
     * The one button this page adds beyond the base page's views: show attaches it to the window
     * and dismiss detaches it.
     */
    private ImageView mSettingView = new ImageView(mContext);

    public DDSettingLocationPage(Context context, AccessibilityNodeInfo node) {
        super(context, node);
        mSettingView.setBackgroundResource(R.mipmap.ic_dest_btn_setting);
    }

    @Override
    public void prepare() {
        FrameLayout frameLayout = createAudioGuiderLayout();
        Rect rectFl = new Rect();
        rectFl.top = ScreenUtils.getScreenHeight() / 3 + descMarginTop;
        // Centers the guider box: on a 1080 px screen with an 800 px box, left is 140 and right is
        // 1080 - 140 = 940.
        rectFl.left = (ScreenUtils.getScreenWidth() - getGuiderLayoutWidth()) / 2;
        rectFl.right = ScreenUtils.getScreenWidth() - rectFl.left;
        rectFl.bottom = rectFl.top + getGuiderLayoutHeight();
        WindowManager.LayoutParams params = createLayoutParams(rectFl);
        setLayoutParams(frameLayout, params);

        // The dash bitmap is decoded only to read its size, so the dash view's rect matches the
        // image exactly.
        Bitmap dashBmp = BitmapFactory.decodeResource(mContext.getResources(), mDashLineResId);
        Rect dashRect = new Rect();
        dashRect.top = rectFl.bottom;
        // The dash starts at the screen's center line rather than being centered on it.
        dashRect.left = ScreenUtils.getScreenWidth() / 2;
        dashRect.right = dashRect.left + dashBmp.getWidth();
        dashRect.bottom = dashRect.top + dashBmp.getHeight();
        params = createLayoutParams(dashRect);
        setLayoutParams(mDashLineIv, params);

        drawBackLeft(dashRect);
        drawSettingRight(dashRect);

    }

    private void drawBackLeft(Rect dashRect) {
        if (mBackIb != null) {
            // Gap between the two buttons, about 30 dp truncated to int: at density 3.0 it is 90
            // px, and each button keeps half of it (45 px) from the center line.
            int margin = (int) (30 * ScreenUtils.getScreenDensity());
            Rect rectBack = new Rect();
            Bitmap backBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_new_page_back);
            // The back button ends margin/2 left of center: on a 1080 px screen at density 3 its
            // right edge is 540 - 45 = 495 and its left edge is one icon width further left.
            rectBack.left = ScreenUtils.getScreenWidth() / 2 - margin / 2 - backBitmap.getWidth();
            rectBack.top = dashRect.bottom;
            rectBack.right = rectBack.left + backBitmap.getWidth();
            rectBack.bottom = rectBack.top + backBitmap.getHeight();
            WindowManager.LayoutParams params = createLayoutParams(rectBack);
            setLayoutParams(mBackIb, params);
        }
    }

    private Rect drawSettingRight(Rect dashRect) {
        int margin = (int) (30 * ScreenUtils.getScreenDensity());
        Rect rect = new Rect();
        // The setting button takes the back icon's bitmap size, so both buttons share dimensions
        // and sit mirrored about the center; here its left edge is 540 + 45 = 585.
        Bitmap backBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_new_page_back);
        rect.left = ScreenUtils.getScreenWidth() / 2 + margin / 2;
        rect.top = dashRect.bottom;
        rect.right = rect.left + backBitmap.getWidth();
        rect.bottom = rect.top + backBitmap.getHeight();
        WindowManager.LayoutParams params = createLayoutParams(rect);
        setLayoutParams(mSettingView, params);
        return rect;
    }

    @Override
    public void show() {
        super.show();
        addView(mSettingView);
        // A new listener is set on each show call. Starting an activity from a non-Activity
        // context needs FLAG_ACTIVITY_NEW_TASK, and the overlay is dismissed after the settings
        // screen is requested.
        mSettingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                dismiss();
            }
        });
    }

    @Override
    protected void onBack() {
        if (mBackIb != null) {
            mBackIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Two global back actions are issued before the overlay closes, stepping back
                    // twice in the foreground app.
                    AccessibilityManager.getInstance(mContext).performGlobalBack();
                    AccessibilityManager.getInstance(mContext).performGlobalBack();
                    dismiss();
                }
            });
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The base teardown runs first. The setting button is then made invisible before being
        // detached from the window.
        setViewInvisible(mSettingView);
        removeView(mSettingView);
    }
}
