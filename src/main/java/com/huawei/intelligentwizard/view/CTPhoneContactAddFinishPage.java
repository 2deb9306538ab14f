/*
 * Adjusts a highlight page in two ways: the know button is centred horizontally under the target,
 * and the dash area is a fixed block in the middle of the screen. A press on the know button goes
 * first to the listener set through setOnKnowListener and then to the bury point callback, each
 * only if it is set.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.utils.ScreenUtils;

public class CTPhoneContactAddFinishPage extends AbstractPageView {
    public CTPhoneContactAddFinishPage(final Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    @Override
    protected void drawKnow(Rect rectScreen) {
        // 了解按钮
        if (mKnownIb != null) {
            Rect rectKnown = new Rect();
            Bitmap knowBitmap = BitmapFactory
                    .decodeResource(mContext.getResources(), R.mipmap.ic_new_know);
            // knownBtn 位置大小参数设置
            rectKnown.left = (ScreenUtils.getScreenWidth()
                    - knowBitmap.getWidth()) / 2;
            // The button sits three top margins below the target's bottom, and its size is taken
            // from the know image.
            rectKnown.top = rectScreen.bottom + topMargin * 3;
            rectKnown.right = rectKnown.left + knowBitmap.getWidth();
            rectKnown.bottom = rectKnown.top + knowBitmap.getHeight();
            WindowManager.LayoutParams paramsKnow = createLayoutParams(rectKnown);
            setLayoutParams(mKnownIb, paramsKnow);
        }
    }

    @Override
    protected Rect drawDash(Rect rectScreen) {
        Rect pointRect = new Rect();
        // rectScreen is ignored: on a 1080 by 2340 screen this returns left 360, top 1170, right
        // 720 and bottom 1404.
        pointRect.left = ScreenUtils.getScreenWidth() / 3;
        pointRect.top = ScreenUtils.getScreenHeight() / 2;
        pointRect.right = ScreenUtils.getScreenWidth() * 2 / 3;
        pointRect.bottom = ScreenUtils.getScreenHeight() * 3 / 5;
        return pointRect;
    }

    @Override
    protected void onKnown() {
        if (mKnownIb != null) {
            mKnownIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so setting it after onKnown still takes
                    // effect.
                    if (listener != null) {
                        listener.onKnow();
                    }
                    if (onMyBuryPointClick != null) {
                        onMyBuryPointClick.onBuryKnow();
                    }
                }
            });
        }
    }

    /**
     * 设置按钮单击事件回调
     */
    public void setOnKnowListener(OnKnowListener listener) {
        this.listener = listener;
    }

    /**
     * 按钮单击事件回调
     */
    private OnKnowListener listener;

    public interface OnKnowListener {
        void onKnow();
    }
}
