/*
 * Lays out the dash-line image and the back and know buttons of a highlight page above a given
 * rectangle, all placed relative to the screen's horizontal centre. drawBack stores its rectangle
 * in descRect and then calls drawKnow. drawKnow takes its top edge from descRect, so the know
 * button lines up with the rectangle last passed to drawBack. Each position comes from decoding
 * the matching bitmap resource to learn its size, then building a Rect that goes to
 * createLayoutParams and setLayoutParams.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.utils.ScreenUtils;

public class WXLongPressToSendVoicePageHighLight extends AbstractHighLightPage {

    /**
     * Rectangle last given to drawBack; drawKnow reads its top, so it stays null until drawBack
     * has run.
     */
    private Rect descRect = null;

    public WXLongPressToSendVoicePageHighLight(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    @Override
    protected Rect drawDash(Rect rect) {
        Rect rectDash = new Rect();
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), mDashLineResId);
        //居中
        rectDash.left = ScreenUtils.getScreenWidth() / 2 - bmp.getWidth() / 2;
        // Bottom of the dash lands topMargin above rect.top. For example, a 40x200 bitmap on a
        // 1080 px wide screen gets left = 540 - 20 = 520.
        rectDash.top = rect.top - bmp.getHeight() - topMargin;
        rectDash.right = rectDash.left + bmp.getWidth();
        rectDash.bottom = rectDash.top + bmp.getHeight();

        WindowManager.LayoutParams params = createLayoutParams(rectDash);
        setLayoutParams(mDashLineIv, params);
        return rectDash;
    }

    @Override
    protected void drawBack(Rect rect) {
        descRect = rect;
        if (null != mBackIb) {
            Rect rectBack = new Rect();
            Bitmap backBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.mipmap.ic_new_page_back);
            // The back button ends btnMargin/2 left of centre, and the know button starts
            // btnMargin/2 right of it. Both tops are raised three topMargins above the rectangle.
            rectBack.left = ScreenUtils.getScreenWidth() / 2 - btnMargin / 2
                    - backBitmap.getWidth();
            rectBack.top = rect.top - backBitmap.getHeight() - topMargin * 3;
            rectBack.right = rectBack.left + backBitmap.getWidth();
            rectBack.bottom = rectBack.top + backBitmap.getHeight();

            WindowManager.LayoutParams params = createLayoutParams(rectBack);
            setLayoutParams(mBackIb, params);

        }
        // Called after descRect is set, so the know button uses the same rectangle.
        drawKnow(rect);
    }

    @Override
    protected void drawKnow(Rect rect) {
        if (null != mKnownIb) {
            Rect rectKnow = new Rect();
            Bitmap knowBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.mipmap.ic_new_know);
            rectKnow.left = ScreenUtils.getScreenWidth() / 2 + btnMargin / 2;
            // Reads descRect instead of the argument, keeping this top equal to the back button's.
            rectKnow.top = descRect.top - knowBitmap.getHeight() - topMargin * 3;
            rectKnow.right = rectKnow.left + knowBitmap.getWidth();
            rectKnow.bottom = rectKnow.top + knowBitmap.getHeight();

            WindowManager.LayoutParams params = createLayoutParams(rectKnow);
            setLayoutParams(mKnownIb, params);

        }
    }

}
