/*
 * Highlights an input box near the top of the screen and stacks the arrow, guide bubble and back
 * button downward from it. prepare places these in order, each from the previous rect's bottom.
 * The back button runs the optional BackActionListener, then a global back through the
 * accessibility service, then dismiss and reporting. The page-number window is moved to a
 * bottom-left placement.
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
import com.huawei.intelligentwizard.utils.ScreenUtils;

/**
 * 功能: 滴滴地址输入界面，点亮顶部的出发地或目的地编辑框.<br>
 * 向上的箭头在编辑框下方，引导气泡与返回按钮依次在箭头下方.
 */
public class DDInputAddressPageHighLight extends AbstractHighLightPage {
    /**
     * Package-private and optional; when null, back only navigates.
     */
    BackActionListener listener;

    public DDInputAddressPageHighLight(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    @Override
    public void prepare() {
        Rect rect = new Rect();
        mNode.getBoundsInScreen(rect);

        // Order matters: arrow, then bubble, then back button, each below the previous one's
        // bottom edge.
        Rect rectDash = drawDash(rect);
        FrameLayout frameLayout = createAudioGuiderLayout();
        //布局位置
        Rect rectFl = new Rect();
        // For example an arrow bottom of 600 with dashMarginTop 20 puts the bubble top at 620.
        rectFl.top = rectDash.bottom + dashMarginTop;
        rectFl.left = (ScreenUtils.getScreenWidth() - getGuiderLayoutWidth()) / 2;
        rectFl.right = ScreenUtils.getScreenWidth() - rectFl.left;
        rectFl.bottom = rectFl.top + getGuiderLayoutHeight();

        WindowManager.LayoutParams params = createLayoutParams(rectFl);
        setLayoutParams(frameLayout, params);
        drawBack(rectFl);
    }

    @Override
    protected void drawBack(Rect rect) {
        // Skipped when no back button view exists.
        if (mBackIb != null) {
            Rect rectBack = new Rect();
            // Decoded only to read the button's size.
            Bitmap backBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_new_page_back);
            // Centred horizontally and descMarginTop below the bubble; for example a 1080 screen
            // and a 144-wide bitmap give left 468.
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

        // The arrow is centred on the screen, not on the input box; only its top follows the box,
        // at topMargin below the box's bottom.
        rectDash.left = ScreenUtils.getScreenWidth() / 2 - bmp.getWidth() / 2;
        rectDash.top = rect.bottom + topMargin;
        rectDash.right = rectDash.left + bmp.getWidth();
        rectDash.bottom = rectDash.top + bmp.getHeight();

        WindowManager.LayoutParams params = createLayoutParams(rectDash);
        setLayoutParams(mDashLineIv, params);

        return rectDash;
    }

    /**
     * 返回按钮：先通知监听者（登记回到滴滴主界面后要显示的引导），再退回主界面
     */
    @Override
    protected void onBack() {
        if (mBackIb != null) {
            mBackIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the global back and before dismiss.
                    if (listener != null) {
                        listener.onAction();
                    }
                    AccessibilityManager.getInstance(mContext).performGlobalBack();
                    dismiss();
                    if (onMyBuryPointClick != null) {
                        onMyBuryPointClick.onBuryBack();
                    }
                }
            });
        }
    }

    public void setBackActionListener(BackActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void createPageNumberWindow() {
        // Uses the bottom-left placement helper instead of the inherited page-number placement.
        createPageNumWindowBottomLeft(6, 40);
    }

    /**
     * Callback run when the back button is tapped, before navigation happens.
     */
    public interface BackActionListener {
        void onAction();
    }
}
