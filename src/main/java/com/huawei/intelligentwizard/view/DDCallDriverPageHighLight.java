/*
 * Highlights a single button with an arrow placed up and to the right of it. Clicking mDestIb
 * forwards a real accessibility click to the node before the overlay closes. Only the arrow
 * placement and the mDestIb click are overridden; everything else comes from
 * AbstractHighLightPage.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * 功能: 滴滴等待接驾界面，点亮“打电话”按钮，提示可以给司机打电话.<br>
 * 斜向左下的箭头从右上方指向按钮，引导气泡在箭头上方，“知道了”按钮在气泡上方.
 */
public class DDCallDriverPageHighLight extends AbstractHighLightPage {

    public DDCallDriverPageHighLight(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    /**
     * 箭头的左下角对准按钮上边的中点
     *
     * @param rect 按钮的位置
     * @return 箭头的位置
     */
    @Override
    protected Rect drawDash(Rect rect) {
        Rect rectDash = new Rect();
        // The bitmap is decoded only to read its size.
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), mDashLineResId);
        // The arrow starts at the button's horizontal centre, and its bottom touches the button
        // top. For example a button spanning 100 to 300 with top 1500 and an 80x120 bitmap gives
        // an arrow at 200 to 280 by 1380 to 1500.
        rectDash.left = (rect.left + rect.right) / 2;
        rectDash.top = rect.top - bmp.getHeight();
        rectDash.right = rectDash.left + bmp.getWidth();
        rectDash.bottom = rectDash.top + bmp.getHeight();
        WindowManager.LayoutParams params = createLayoutParams(rectDash);
        setLayoutParams(mDashLineIv, params);
        return rectDash;
    }

    @Override
    protected void onDest() {
        if (mDestIb != null) {
            mDestIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The real node is clicked first so the underlying app reacts, then the
                    // overlay closes, and the click is reported only if a listener is set.
                    mNode.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    dismiss();
                    if (onMyBuryPointClick != null) {
                        onMyBuryPointClick.onBuryDest();
                    }
                }
            });
        }
    }
}
