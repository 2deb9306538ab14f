/*
 * Places a guide overlay over a contact list screen, using three accessibility nodes. The
 * constructor hands the first three list entries to the base class. prepare reads the top node's
 * screen bounds, lowers a bottom edge that sits in the upper quarter to two fifths of the screen
 * height, and anchors the audio guider just above that edge. drawBack then positions the back
 * button relative to the previous node. The mask overrides cover the strip between the previous
 * node and the top node, the area above the previous node, and bands left and right of it; each
 * window's y is shifted up by the status bar height. A tap or a five second timer stops the
 * direction animation, and the back button performs a global back before dismissing the page.
 */
package com.huawei.intelligentwizard.view;

import static android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

import com.huawei.intelligentwizard.MyApplication;
import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.utils.ParamUtil;
import com.huawei.intelligentwizard.utils.ScreenUtils;

import java.util.List;

public class CTPhoneContactListPage extends AbstractPageTwoPartsView {

    /**
     * Needs at least three nodes, because List.get throws IndexOutOfBoundsException on a shorter
     * list; the entries reach the base constructor in list order.
     */
    public CTPhoneContactListPage(Context context, List<AccessibilityNodeInfo> nodes) {
        super(context, nodes.get(0), nodes.get(1), nodes.get(2));
    }

    @Override
    public void prepare() {
        Rect firstItem = new Rect();
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        //firstItem过于靠上时，将其底边下移到屏幕2/5处
        if (mNodeTop == null) {
            // With no top node, the first item is taken to span the full width, from the top edge
            // down to two fifths of the screen height.
            firstItem.left = 0;
            firstItem.top = 0;
            firstItem.right = screenWidth;
            firstItem.bottom = screenHeight*2/5;
        } else {
            mNodeTop.getBoundsInScreen(firstItem);
        }
        // Example: on a 2000 px tall screen, a bottom of 450 is at or below 500, so it becomes
        // 800.
        if (firstItem.bottom<=screenHeight/4){
            firstItem.bottom = screenHeight*2/5;
        }

        FrameLayout frameLayout = createAudioGuiderLayout();

        Rect guideRect = new Rect();
        // Centers the guider horizontally; right mirrors left, so the width equals
        // getGuiderLayoutWidth().
        guideRect.left = (ScreenUtils.getScreenWidth() - getGuiderLayoutWidth()) / 2;
        // The guider's bottom sits descMarginTop above the first item's bottom; e.g. bottom 800,
        // guider height 300 and margin 40 give top 460 and bottom 760.
        guideRect.top = firstItem.bottom - getGuiderLayoutHeight() - descMarginTop;
        guideRect.right = ScreenUtils.getScreenWidth() - guideRect.left;
        guideRect.bottom = guideRect.top + getGuiderLayoutHeight();

        // The base class turns the rectangle into window parameters for the guider layout; the
        // same rectangle then feeds drawBack.
        WindowManager.LayoutParams params = createLayoutParams(guideRect);
        setLayoutParams(frameLayout, params);

        drawBack(guideRect);
    }

    @Override
    protected void drawBack(Rect guideRect) {
        // Without a back button view there is nothing to place.
        if (mBackIb != null){
            // The bitmap is decoded only to read the icon's pixel size for the button window.
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_new_page_back);

            Rect rectHighLight = new Rect();
            // With no previous node the highlight collapses to an empty rectangle at the origin,
            // so the button is measured from the top of the screen.
            if (mNodePre == null) {
                rectHighLight.left = 0;
                rectHighLight.top = 0;
                rectHighLight.right = 0;
                rectHighLight.bottom = 0;
            } else {
                mNodePre.getBoundsInScreen(rectHighLight);
            }
            Rect imgRect = new Rect();
            // Room left between the highlight's bottom and the guider's top once the icon and one
            // more guider height are taken out; e.g. guide top 460, highlight bottom 100, icon 80
            // and guider 300 leave -20.
            int leftSpaceHeight = guideRect.top - rectHighLight.bottom - bitmap.getHeight() - getGuiderLayoutHeight();
            // A negative remainder places the button topMargin above the highlight; otherwise it
            // goes topMargin below it.
            if (leftSpaceHeight < 0){
                imgRect.top = rectHighLight.top - topMargin - bitmap.getHeight();
            }else{
                imgRect.top = rectHighLight.bottom + topMargin;
            }

            // Horizontally centered and sized exactly to the icon.
            imgRect.left = (ScreenUtils.getScreenWidth() - bitmap.getWidth()) / 2;
            imgRect.right = imgRect.left + bitmap.getWidth();
            imgRect.bottom = imgRect.top + bitmap.getHeight();
            WindowManager.LayoutParams backParams = createLayoutParams(imgRect);
            setLayoutParams(mBackIb, backParams);
        }
    }

    @Override
    protected void drawDirectionAnim() {
        // After the base class draws the animation, a handler on the main looper runs
        // stopDirectionAnim five seconds later; every call posts its own delayed stop.
        super.drawDirectionAnim();
        Handler handler = new Handler(MyApplication.getContext().getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                stopDirectionAnim();
            }
        };
        handler.postDelayed(runnable,5000);
    }

    @Override
    protected void onDirectionAnim() {
        // The listener stops the animation on the first finger-down and returns true for every
        // action, so it consumes all touches on that view.
        if (mDirectionAnim != null){
            mDirectionAnim.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    final int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN: {
                            stopDirectionAnim();
                            break;
                        }
                    }
                    return true;
                }
            });
        }
    }

    @Override
    protected void onBack() {
        if (mBackIb != null) {
            // A click performs a system-wide back through the accessibility manager, dismisses
            // this page, and then reports the back click to the listener if one is set.
            mBackIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.huawei.intelligentwizard.accessibility.AccessibilityManager.getInstance(mContext).performGlobalBack();
                    dismiss();
                    if (onMyBuryPointClick != null) {
                        onMyBuryPointClick.onBuryBack();
                    }
                }
            });
        }
    }

    @Override
    protected void createMaskWindowTop() {
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeigth = ScreenUtils.getScreenHeight();
        int statusBarHeight = ScreenUtils.getStatusBarHeight(mContext);

        Rect rect = new Rect();

        // Top node bounds are computed as in prepare, including the push-down of a bottom edge in
        // the upper quarter, so this mask ends where the guider is anchored.
        if (mNodeTop == null) {
            rect.left = 0;
            rect.top = 0;
            rect.right = screenWidth;
            rect.bottom = screenHeigth*2/5;
        } else {
            mNodeTop.getBoundsInScreen(rect);
        }
        if (rect.bottom <= screenHeigth/4){
            rect.bottom = screenHeigth*2/5;
        }

        Rect rectHighLight = new Rect();
        if (mNodePre == null) {
            rectHighLight.left = 0;
            rectHighLight.top = 0;
            rectHighLight.right = 0;
            rectHighLight.bottom = 0;
        } else {
            mNodePre.getBoundsInScreen(rectHighLight);
        }
        // A missing or zero-height previous node is replaced by a strip as tall as the status bar,
        // so the mask starts just below it.
        if (rectHighLight.bottom - rectHighLight.top <= 0){
            rectHighLight.left = 0;
            rectHighLight.top = 0;
            rectHighLight.right = 0;
            rectHighLight.bottom = statusBarHeight;
        }

        // The mask is built only when the top node's bottom is not above the highlight's bottom;
        // the highlight bottom is padded by topMargin/3 before the height is taken.
        if (rect.bottom >= rectHighLight.bottom) {
            rectHighLight.bottom = rectHighLight.bottom + topMargin/3;
            mMaskWindowTop = LayoutInflater.from(mContext).inflate(R.layout.overlay_mask_window, null);
            WindowManager.LayoutParams maskParams = new WindowManager.LayoutParams();
            maskParams.type = ParamUtil.getLayoutFlag();
            maskParams.format = PixelFormat.RGBA_8888;
            maskParams.flags = (FLAG_NOT_TOUCH_MODAL | FLAG_NOT_FOCUSABLE);
            maskParams.gravity = Gravity.TOP | Gravity.LEFT;
            maskParams.width = screenWidth;
            // Example: rect bottom 800, highlight bottom 200 and topMargin 60 give a padded bottom
            // of 220 and a height of 580.
            maskParams.height = rect.bottom - rectHighLight.bottom;
            maskParams.x = 0;
            // Window y is measured below the status bar, so its height is subtracted from the
            // screen coordinate.
            maskParams.y = rectHighLight.bottom - statusBarHeight;
            mMaskWindowTop.setLayoutParams(maskParams);
            mMaskWindowTop.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void createMaskHighLightTop() {
        int screenWidth = ScreenUtils.getScreenWidth();

        Rect rectHighLight = new Rect();
        if (mNodePre == null) {
            rectHighLight.left = 0;
            rectHighLight.top = 0;
            rectHighLight.right = 0;
            rectHighLight.bottom = 0;
        } else {
            mNodePre.getBoundsInScreen(rectHighLight);
        }

        // Only a previous node with positive height gets this mask, which runs full width from
        // just under the status bar to topMargin/3 above the node.
        if (rectHighLight.bottom - rectHighLight.top > 0) {
            rectHighLight.top = rectHighLight.top - topMargin/3;
            mMaskHighLightTop = LayoutInflater.from(mContext).inflate(R.layout.overlay_mask_window, null);
            WindowManager.LayoutParams maskParams = new WindowManager.LayoutParams();
            maskParams.type = ParamUtil.getLayoutFlag();
            maskParams.format = PixelFormat.RGBA_8888;
            maskParams.flags = (FLAG_NOT_TOUCH_MODAL | FLAG_NOT_FOCUSABLE);
            maskParams.gravity = Gravity.TOP | Gravity.LEFT;
            maskParams.width = screenWidth;
            // Example: node top 300, topMargin 60 and a 50 px status bar give a top of 280 and a
            // height of 230; y 0 puts the mask directly under the status bar.
            maskParams.height = rectHighLight.top - ScreenUtils.getStatusBarHeight(mContext);
            maskParams.x = 0;
            maskParams.y = 0;
            mMaskHighLightTop.setLayoutParams(maskParams);
            mMaskHighLightTop.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void createMaskHighLightBottom() {
    }

    @Override
    protected void createMaskHighLightLeft() {

        Rect rectHighLight = new Rect();
        if (mNodePre == null) {
            rectHighLight.left = 0;
            rectHighLight.top = 0;
            rectHighLight.right = 0;
            rectHighLight.bottom = 0;
        } else {
            mNodePre.getBoundsInScreen(rectHighLight);
        }
        if (rectHighLight.bottom - rectHighLight.top > 0) {
            // The band is the node's height, padded by topMargin/3 at both ends.
            rectHighLight.bottom = rectHighLight.bottom + topMargin / 3;
            rectHighLight.top = rectHighLight.top - topMargin / 3;
            // The left edge is pulled out by 1.5 × topMargin, and the result is truncated to int.
            rectHighLight.left = (int) (rectHighLight.left - topMargin*1.5);
            // Width is the pulled-out left edge, but never less than topMargin; e.g. with
            // topMargin 60, left 200 gives 110, while left 80 gives -10 and falls back to 60.
            int width = rectHighLight.left>topMargin?rectHighLight.left:topMargin;
            mMaskHighLightLeft = LayoutInflater.from(mContext).inflate(R.layout.overlay_mask_window, null);
            WindowManager.LayoutParams maskParams = new WindowManager.LayoutParams();
            maskParams.type = ParamUtil.getLayoutFlag();
            maskParams.format = PixelFormat.RGBA_8888;
            maskParams.flags = (FLAG_NOT_TOUCH_MODAL | FLAG_NOT_FOCUSABLE);
            maskParams.gravity = Gravity.TOP | Gravity.LEFT;
            maskParams.width = width;
            maskParams.height = rectHighLight.bottom - rectHighLight.top;
            // Anchored at the screen's left edge, so the mask runs from 0 to width and stops short
            // of the node.
            maskParams.x = 0;
            maskParams.y = rectHighLight.top - ScreenUtils.getStatusBarHeight(mContext);
            mMaskHighLightLeft.setLayoutParams(maskParams);
            mMaskHighLightLeft.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void createMaskHighLightRight() {
        int screenWidth = ScreenUtils.getScreenWidth();

        Rect rectHighLight = new Rect();
        if (mNodePre == null) {
            rectHighLight.left = 0;
            rectHighLight.top = 0;
            rectHighLight.right = 0;
            rectHighLight.bottom = 0;
        } else {
            mNodePre.getBoundsInScreen(rectHighLight);
        }
        if (rectHighLight.bottom - rectHighLight.top > 0) {
            rectHighLight.bottom = rectHighLight.bottom + topMargin/3;
            rectHighLight.top = rectHighLight.top - topMargin/3;
            // Mirrors the left band: the right edge is pushed out by 1.5 × topMargin.
            rectHighLight.right = (int) (rectHighLight.right + topMargin*1.5);
            // Width is the gap to the screen's right edge, never less than topMargin; e.g. screen
            // 1080, right 900 and topMargin 60 give a right edge of 990 and a width of 90.
            int width = screenWidth - rectHighLight.right>topMargin?screenWidth - rectHighLight.right:topMargin;
            mMaskHighLightRight = LayoutInflater.from(mContext).inflate(R.layout.overlay_mask_window, null);
            WindowManager.LayoutParams maskParams = new WindowManager.LayoutParams();
            maskParams.type = ParamUtil.getLayoutFlag();
            maskParams.format = PixelFormat.RGBA_8888;
            maskParams.flags = (FLAG_NOT_TOUCH_MODAL | FLAG_NOT_FOCUSABLE);
            maskParams.gravity = Gravity.TOP | Gravity.LEFT;
            maskParams.width = width;
            maskParams.height = rectHighLight.bottom - rectHighLight.top;
            // x lines the mask's right side up with the screen edge, whichever width was chosen.
            maskParams.x = screenWidth - width;
            maskParams.y = rectHighLight.top - ScreenUtils.getStatusBarHeight(mContext);
            mMaskHighLightRight.setLayoutParams(maskParams);
            mMaskHighLightRight.setVisibility(View.VISIBLE);

        }
    }

}
