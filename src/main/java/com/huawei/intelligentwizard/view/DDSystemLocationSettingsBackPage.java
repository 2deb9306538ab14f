/*
 * Overlay page for the system location settings screen that circles the target node and points the
 * user back out of it. prepare reads the node's screen bounds and lays out, in order, the
 * destination marker from the base page's drawDest, a dash line offset down and right of the node,
 * the audio guider box centered below the dash, and the back button centered below the box. Each
 * step builds on the rect from the step before, so the call order fixes the vertical stacking.
 * Tapping the destination marker leaves the screen with a global back action.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.accessibility.AccessibilityManager;
import com.huawei.intelligentwizard.utils.LogUtils;
import com.huawei.intelligentwizard.utils.ScreenUtils;

public class DDSystemLocationSettingsBackPage extends AbstractCircleHighLightPage {

    public DDSystemLocationSettingsBackPage(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    @Override
    public void prepare() {
        Rect rect = new Rect();
        mNode.getBoundsInScreen(rect);

        drawDest(rect);

        Rect rectDash = drawDash(rect);

        FrameLayout frameLayout = createAudioGuiderLayout();
        Rect rectFl = new Rect();
        // dashMarginTop separates the dash from the guider box; the back button below uses
        // descMarginTop instead.
        rectFl.top = rectDash.bottom + dashMarginTop;
        rectFl.left = (ScreenUtils.getScreenWidth() - getGuiderLayoutWidth()) / 2;
        rectFl.right = ScreenUtils.getScreenWidth() - rectFl.left;
        rectFl.bottom = rectFl.top + getGuiderLayoutHeight();

        WindowManager.LayoutParams params = createLayoutParams(rectFl);
        setLayoutParams(frameLayout, params);

        drawBack(rectFl);
    }

    @Override
    protected void drawBack(Rect rect) {
        if (mBackIb != null) {
            Rect rectBack = new Rect();
            Bitmap backBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_new_page_back);
            // Centered horizontally: a 1080 px screen and a 120 px icon give a left edge of 480.
            rectBack.left = (ScreenUtils.getScreenWidth() - backBitmap.getWidth()) / 2;
            rectBack.top = rect.bottom + descMarginTop;
            rectBack.right = rectBack.left + backBitmap.getWidth();
            rectBack.bottom = rectBack.top + backBitmap.getHeight();
            WindowManager.LayoutParams params = createLayoutParams(rectBack);
            setLayoutParams(mBackIb, params);
        }
    }

    @Override
    protected Rect drawDash(Rect rect) {
        Rect rectDash = new Rect();
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), mDashLineResId);
        // The dash begins topMargin to the right of and below the node's bottom-right corner: a
        // node ending at (900, 400) with topMargin 20 gives a dash origin of (920, 420).
        rectDash.left = rect.right + topMargin;
        rectDash.top = rect.bottom + topMargin;
        rectDash.right = rectDash.left + bmp.getWidth();
        rectDash.bottom = rectDash.top + bmp.getHeight();
        WindowManager.LayoutParams paramDash = createLayoutParams(rectDash);
        setLayoutParams(mDashLineIv, paramDash);
        return rectDash;
    }

    @Override
    protected void onDest() {
        if (mDestIb != null) {
            mDestIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The global back is issued before the overlay is dismissed; onBuryDest is
                    // called only when onMyBuryPointClick has been set.
                    AccessibilityManager.getInstance(mContext).performGlobalBack();
                    dismiss();
                    LogUtils.e("click dest");
                    if (onMyBuryPointClick != null) {
                        onMyBuryPointClick.onBuryDest();
                    }
                }
            });
        }
    }

}
