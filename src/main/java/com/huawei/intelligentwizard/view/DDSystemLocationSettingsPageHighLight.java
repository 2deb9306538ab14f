/*
 * Highlights a node on the system location settings screen and guides the user to tap it. prepare
 * reads the node's screen bounds and centers the destination marker over it. It then places a dash
 * line just left of the node, the audio guider box below the dash, and the back button below the
 * box, each step measured from the rect of the one before. The back button leaves the screen and
 * may end the learning flow, while the destination marker clicks the node's nearest clickable
 * ancestor before leaving.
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
import com.huawei.intelligentwizard.accessibility.handle.HandlerFactory;
import com.huawei.intelligentwizard.utils.ScreenUtils;

public class DDSystemLocationSettingsPageHighLight extends AbstractHighLightPage {

    public DDSystemLocationSettingsPageHighLight(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    @Override
    public void prepare() {
        Rect rect = new Rect();
        mNode.getBoundsInScreen(rect);

        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), mDestResId);
        Rect rectDest = new Rect();
        // Declared outside the if so the guider box can reuse it whether or not the destination
        // button exists.
        WindowManager.LayoutParams params;
        if (mDestIb != null) {
            // Centers the destination bitmap over the node: a node starting at x=100 with width
            // 300 and a 100 px bitmap gives left 100 + (300 - 100) / 2 = 200. The same rule
            // applies vertically.
            rectDest.left = rect.left + (rect.width() - bmp.getWidth()) / 2;
            rectDest.top = rect.top + (rect.height() - bmp.getHeight()) / 2;
            rectDest.right = rectDest.left + bmp.getWidth();
            rectDest.bottom = rectDest.top + bmp.getHeight();
            params = createLayoutParams(rectDest);
            setLayoutParams(mDestIb, params);
        }

        Rect rectDash = drawDash(rect);

        FrameLayout frameLayout = createAudioGuiderLayout();
        Rect rectFl = new Rect();
        rectFl.top = rectDash.bottom + dashMarginTop;
        rectFl.left = (ScreenUtils.getScreenWidth() - getGuiderLayoutWidth()) / 2;
        rectFl.right = ScreenUtils.getScreenWidth() - rectFl.left;
        rectFl.bottom = rectFl.top + getGuiderLayoutHeight();

        params = createLayoutParams(rectFl);
        setLayoutParams(frameLayout, params);

        drawBack(rectFl);
    }

    @Override
    protected void drawBack(Rect rect) {
        if (mBackIb != null) {
            Rect rectBack = new Rect();
            Bitmap backBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_new_page_back);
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
        // The dash sits immediately left of the node with its top at the node's vertical midpoint:
        // a node spanning y 400..600 puts the dash top at 500.
        rectDash.left = rect.left - bmp.getWidth();
        rectDash.top = (rect.top + rect.bottom) / 2;
        rectDash.right = rectDash.left + bmp.getWidth();
        rectDash.bottom = rectDash.top + bmp.getHeight();
        WindowManager.LayoutParams paramDash = createLayoutParams(rectDash);
        setLayoutParams(mDashLineIv, paramDash);
        return rectDash;
    }

    @Override
    protected void onBack() {
        if (mBackIb != null) {
            mBackIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here the overlay is dismissed before the global back, the reverse of the
                    // order in DDSystemLocationSettingsBackPage.onDest.
                    dismiss();
                    AccessibilityManager.getInstance(mContext).performGlobalBack();
                    if (onMyBuryPointClick != null) {
                        onMyBuryPointClick.onBuryBack();
                    }
                    // Learning is ended through HandlerFactory only when mNode reports unchecked;
                    // a checked node leaves the flow running.
                    if (!mNode.isChecked()) {
                        HandlerFactory.endLearning();
                    }
                }
            });
        }
    }

    @Override
    protected void onDest() {
        if (mDestIb != null) {
            mDestIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccessibilityNodeInfo parent = mNode;

                    // walk up to the nearest clickable ancestor
                    while (parent != null && !parent.isClickable()) {
                        parent = parent.getParent();
                    }
                    // If no ancestor is clickable, no click is sent, but the overlay still closes
                    // and the global back still runs.
                    if (parent != null) {
                        parent.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    }

                    // The click is performed before dismiss and the global back, so it reaches the
                    // settings screen while it is still in front.
                    dismiss();
                    AccessibilityManager.getInstance(mContext).performGlobalBack();
                    if (onMyBuryPointClick != null) {
                        onMyBuryPointClick.onBuryDest();
                    }
                }
            });
        }
    }
}
