/*
 * Lays out a page view whose back and know buttons sit side by side below the target node. They
 * are vertically centred in the gap between the node's bottom edge and the screen's bottom. Both
 * methods re-read the node's screen bounds rather than using the rectangle they receive. onDest
 * does nothing, and the dash line comes from the base drawDashLeft.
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

public class WXRegisterPage extends AbstractPageView {

    public WXRegisterPage(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    @Override
    protected void drawBack(Rect rect) {
        if (null != mBackIb) {
            Rect rectDest = new Rect();
            // The rect argument is not used; the node's own bounds fix the row.
            mNode.getBoundsInScreen(rectDest);
            // 30 dp in pixels: the gap between the two buttons, split half on each side of the
            // screen centre.
            int margin = (int) (30 * ScreenUtils.getScreenDensity());
            Rect rectBack = new Rect();
            Bitmap backBmp = BitmapFactory.decodeResource(mContext.getResources(),
                    R.mipmap.ic_new_page_back);
            rectBack.left = ScreenUtils.getScreenWidth() / 2 - margin / 2 - backBmp.getWidth();
            // Centres the button in the space below the node. For example, screen 2000, node
            // bottom 1200 and bitmap 100 give top = 1200 + (2000 - 1200 - 100) / 2 = 1550.
            rectBack.top = rectDest.bottom + (ScreenUtils.getScreenHeight() - rectDest.bottom
                    - backBmp.getHeight()) / 2;
            rectBack.right = rectBack.left + backBmp.getWidth();
            rectBack.bottom = rectBack.top + backBmp.getHeight();

            WindowManager.LayoutParams params = createLayoutParams(rectBack);
            setLayoutParams(mBackIb, params);
        }
    }

    @Override
    protected void drawKnow(Rect rect) {
        if (null != mKnownIb) {
            Rect rectDest = new Rect();
            mNode.getBoundsInScreen(rectDest);
            int margin = (int) (30 * ScreenUtils.getScreenDensity());
            Rect rectKnow = new Rect();
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.mipmap.ic_new_know);
            // Mirrors drawBack on the right of centre, at the same top.
            rectKnow.left = ScreenUtils.getScreenWidth() / 2 + margin / 2;
            rectKnow.top = rectDest.bottom + (ScreenUtils.getScreenHeight() - rectDest.bottom
                    - bitmap.getHeight()) / 2;
            rectKnow.right = rectKnow.left + bitmap.getWidth();
            rectKnow.bottom = rectKnow.top + bitmap.getHeight();

            WindowManager.LayoutParams params = createLayoutParams(rectKnow);
            setLayoutParams(mKnownIb, params);
        }
    }

    @Override
    protected void onDest() {

    }

    @Override
    protected Rect drawDash(Rect rect) {
        return super.drawDashLeft(rect);
    }

}
