/*
 * Guides the user through a payment confirmation screen by highlighting the order summary and the
 * pay button as a vertical pair. makeDirectAndRects scans mNode and mExtraNodes by their text to
 * find the summary's top and bottom and the pay button. It hands both rects to the base page with
 * a vertical direction and makes the pay button the page's node. prepare then hangs a dash line
 * centered under mNode, puts the audio guider box below it and the back button below that.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class DDWXPayConfirm extends AbstractDoubleHighLightPage {

    public DDWXPayConfirm(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    public void makeDirectAndRects() {
        // top and bottom stay 0 when no node matches the driver or price text, and a later
        // matching node overwrites an earlier one.
        int top = 0, bottom = 0;
        Rect destRect = new Rect();
        List<AccessibilityNodeInfo> allNodes = new ArrayList<>();
        allNodes.add(mNode);
        allNodes.addAll(mExtraNodes);
        AccessibilityNodeInfo payButtonNode = null;
        // the order summary spans from the driver line down to the price; the pay button becomes the target node
        for (AccessibilityNodeInfo node : allNodes) {
            Rect temp = new Rect();
            // In this else-if chain, a node whose text matches several keys counts only for the
            // first key it matches.
            if (node.getText().toString().contains("师傅")) {
                node.getBoundsInScreen(temp);
                top = temp.top;
            } else if (node.getText().toString().contains("¥")) {
                node.getBoundsInScreen(temp);
                bottom = temp.bottom;
            } else if (node.getText().toString().contains("立即支付")) {
                node.getBoundsInScreen(temp);
                destRect = new Rect(temp);
                payButtonNode = node;
            }
        }

        // The highlight spans the middle half of the screen width (x 270 to 810 on a 1080 px
        // screen) and runs vertically from the driver line to the price.
        Rect topRect = new Rect(ScreenUtils.getScreenWidth() / 4, top, ScreenUtils.getScreenWidth() * 3 / 4, bottom);
        setRects(DIRECT_VERTICAL, topRect, destRect);
        // Clears only the local list; mExtraNodes keeps its entries because addAll copied the
        // references.
        allNodes.clear();
        // prepare reads mNode's bounds, so when this method runs first the dash and guider box
        // hang below the pay button instead of the original node.
        mNode = payButtonNode;
    }

    @Override
    public void prepare() {
        Rect rect = new Rect();
        mNode.getBoundsInScreen(rect);

        Rect rectDash = drawDash(rect);

        FrameLayout frameLayout = createAudioGuiderLayout();
        Rect rectFl = new Rect();
        // Uses descMarginTop, not dashMarginTop, for the gap between the dash and the guider box.
        rectFl.top = rectDash.bottom + descMarginTop;
        rectFl.left = (ScreenUtils.getScreenWidth() - getGuiderLayoutWidth()) / 2;
        rectFl.right = ScreenUtils.getScreenWidth() - rectFl.left;
        rectFl.bottom = rectFl.top + getGuiderLayoutHeight();

        WindowManager.LayoutParams params = createLayoutParams(rectFl);
        setLayoutParams(frameLayout, params);

        drawBack(rectFl);
    }

    @Override
    protected Rect drawDash(Rect rect) {
        Rect rectDash = new Rect();
        if (mDashLineIv != null) {
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), mDashLineResId);
            // Centers the dash under the node: a node spanning x 200..600 with a 40 px bitmap
            // gives a left edge of 400 - 20 = 380.
            rectDash.left = (rect.left + rect.right) / 2 - bmp.getWidth() / 2;
            rectDash.top = rect.bottom + topMargin;
            rectDash.right = rectDash.left + bmp.getWidth();
            rectDash.bottom = rectDash.top + bmp.getHeight();
            WindowManager.LayoutParams paramDash = createLayoutParams(rectDash);
            setLayoutParams(mDashLineIv, paramDash);
        } else {
            // Without a dash view the node's own rect object is returned, so the guider box lands
            // directly below the node.
            rectDash = rect;
        }
        return rectDash;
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

}
