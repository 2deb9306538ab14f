package com.huawei.intelligentwizard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.intelligentwizard.utils.ScreenUtils;

/**
 * 功能: 滴滴主界面，点亮底部卡片中的出发地或目的地输入框.<br>
 * 向下的箭头在输入框上方居中，引导气泡与返回按钮依次在箭头上方.
 */
public class DDAddressInputPageHighLight extends AbstractHighLightPage {

    public DDAddressInputPageHighLight(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    /**
     * 箭头画在输入框上方，水平居中于屏幕
     *
     * @param rect 输入框的位置
     * @return 箭头的位置
     */
    @Override
    protected Rect drawDash(Rect rect) {
        Rect rectDash = new Rect();
        Bitmap bmpDash = BitmapFactory.decodeResource(mContext.getResources(), mDashLineResId);
        rectDash.left = ScreenUtils.getScreenWidth() / 2 - bmpDash.getWidth() / 2;
        rectDash.top = rect.top - bmpDash.getHeight() - topMargin;
        rectDash.right = rectDash.left + bmpDash.getWidth();
        rectDash.bottom = rectDash.top + bmpDash.getHeight();
        WindowManager.LayoutParams paramDash = createLayoutParams(rectDash);
        setLayoutParams(mDashLineIv, paramDash);
        return rectDash;
    }
}
