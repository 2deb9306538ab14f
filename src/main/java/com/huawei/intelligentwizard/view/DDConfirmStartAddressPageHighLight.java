/*
 * Highlights the pickup address on the main screen and asks whether it is right, using yes and no
 * image buttons placed side by side above the highlighted area. A click on either button dismisses
 * the page first and then reports the answer to the ConfirmListener, if one is set. The buttons
 * are created in the constructor, positioned in drawDash, added after the base page is shown and
 * removed again on dismiss.
 */
package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.utils.ScreenUtils;

/**
 * 功能: 滴滴主界面，点亮上车地点并询问起始点是否准确.<br>
 * “是”“否”两个按钮并排在上车地点上方，引导气泡与返回按钮依次在按钮上方.
 */
public class DDConfirmStartAddressPageHighLight extends AbstractHighLightPage {
    private ConfirmListener listener;
    private ImageView mYesIb;
    private ImageView mNoIb;

    public DDConfirmStartAddressPageHighLight(Context context, AccessibilityNodeInfo node) {
        super(context, node);
        mYesIb = createConfirmButton(R.mipmap.ic_dd_btn_yes, true);
        mNoIb = createConfirmButton(R.mipmap.ic_dd_btn_no, false);
    }

    /**
     * 创建“是”/“否”按钮，点击后关闭本页并回调确认结果
     */
    private ImageView createConfirmButton(int resId, final boolean isOK) {
        ImageView button = new ImageView(mContext);
        button.setBackgroundResource(resId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the listener can show the next step without
                // this page still being attached.
                dismiss();
                if (listener != null) {
                    listener.confirm(isOK);
                }
            }
        });
        return button;
    }

    /**
     * 本页没有箭头，在箭头的位置绘制“是”“否”按钮，气泡随后排在按钮区域上方
     */
    @Override
    protected Rect drawDash(Rect rect) {
        // Only the yes image's size is used here, and both buttons are given it.
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_dd_btn_yes);
        int center = ScreenUtils.getScreenWidth() / 2;
        // The gap between the buttons is twice topMargin, centred on the screen. With width 720,
        // topMargin 16, a 150x80 image, rect.top 900 and descMarginTop 24, yes is (194, 796, 344,
        // 876) and no is (376, 796, 526, 876).
        Rect rectYes = new Rect(center - topMargin - bmp.getWidth(), rect.top - bmp.getHeight() - descMarginTop,
                center - topMargin, rect.top - descMarginTop);
        Rect rectNo = new Rect(rectYes);
        rectNo.offsetTo(center + topMargin, rectYes.top);
        setLayoutParams(mYesIb, createLayoutParams(rectYes));
        setLayoutParams(mNoIb, createLayoutParams(rectNo));
        // Both rectangles share the same top, so returning the yes one is enough for stacking the
        // bubble above the pair.
        return rectYes;
    }

    @Override
    public void show() {
        super.show();
        addView(mYesIb);
        addView(mNoIb);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setViewInvisible(mYesIb);
        setViewInvisible(mNoIb);
        removeView(mYesIb);
        removeView(mNoIb);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void confirm(boolean isOK);
    }
}
