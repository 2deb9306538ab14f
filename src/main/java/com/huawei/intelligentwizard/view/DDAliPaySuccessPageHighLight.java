/*
 * Draws a two-area highlight overlay, with an arrow and a centred guide bubble placed below the
 * upper node. makeHighLightRect builds the two rects from mNode and the first extra node, then
 * hands them to the parent. prepare lays out the arrow and then the bubble beneath it. The arrow
 * is anchored by its right edge, not centred like the bubble.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;

import com.huawei.intelligentwizard.utils.ScreenUtils;

/**
 * 功能: 支付宝支付成功界面，同时点亮右上角的“完成”和下方的金额，引导点击“完成”返回滴滴.<br>
 * 斜向右上的箭头从左下方指向“完成”，引导气泡在箭头下方.
 */
public class DDAliPaySuccessPageHighLight extends AbstractDoubleHighLightPage {

    public DDAliPaySuccessPageHighLight(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    /**
     * 算出两块点亮区域：上面是“完成”（mNode），下面是金额（第一个附加节点）；没有金额节点时不画遮罩.
     * 须在 create() 之前调用.
     */
    public void makeHighLightRect() {
        Rect finishRect = new Rect();
        mNode.getBoundsInScreen(finishRect);
        Rect moneyRect = null;
        if (!mExtraNodes.isEmpty()) {
            moneyRect = new Rect();
            mExtraNodes.get(0).getBoundsInScreen(moneyRect);
        }
        // The rects are passed top first, matching the vertical direction constant.
        setRects(DIRECT_VERTICAL, finishRect, moneyRect);
    }

    @Override
    public void prepare() {
        Rect rect = new Rect();
        mNode.getBoundsInScreen(rect);

        // The arrow is placed first because the bubble's top is derived from the arrow's bottom.
        Rect rectDash = drawDash(rect);

        FrameLayout frameLayout = createAudioGuiderLayout();
        Rect rectFl = new Rect();
        // Bubble top is the arrow bottom plus descMarginTop, centred horizontally; for example a
        // 1080 screen and an 800 bubble give left 140, right 940.
        rectFl.top = rectDash.bottom + descMarginTop;
        rectFl.left = (ScreenUtils.getScreenWidth() - getGuiderLayoutWidth()) / 2;
        rectFl.right = ScreenUtils.getScreenWidth() - rectFl.left;
        rectFl.bottom = rectFl.top + getGuiderLayoutHeight();

        WindowManager.LayoutParams params = createLayoutParams(rectFl);
        setLayoutParams(frameLayout, params);
    }

    /**
     * 箭头的右上角对准“完成”下边的中点
     *
     * @param rect “完成”的位置
     * @return 箭头的位置
     */
    @Override
    protected Rect drawDash(Rect rect) {
        Rect rectDash = new Rect();
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), mDashLineResId);
        // Left is the button centre minus the bitmap width, so the arrow's right edge sits on the
        // centre; for example a button spanning 900 to 1040 with a 120-wide bitmap gives left 850,
        // right 970.
        rectDash.left = (rect.left + rect.right) / 2 - bmp.getWidth();
        // topMargin leaves a gap between the button's bottom and the arrow.
        rectDash.top = rect.bottom + topMargin;
        rectDash.right = rectDash.left + bmp.getWidth();
        rectDash.bottom = rectDash.top + bmp.getHeight();
        WindowManager.LayoutParams params = createLayoutParams(rectDash);
        setLayoutParams(mDashLineIv, params);
        return rectDash;
    }
}
