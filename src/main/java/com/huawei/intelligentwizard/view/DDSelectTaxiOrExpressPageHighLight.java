/*
 * Positions a highlight page that has no arrow. prepare reads the node's screen bounds and places
 * the audio guide layout, horizontally centred, a descMarginTop gap below them. It then passes the
 * guide's rectangle to drawBack, which centres the back button one more gap below the guide. The
 * page-number window is moved to the bottom left through createPageNumWindowBottomLeft.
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

/**
 * 功能: 滴滴主界面，点亮顶部横向滚动栏，引导选择出租车或快车.<br>
 * 没有箭头，引导气泡紧贴在滚动栏下方，返回按钮在气泡下方.
 */
public class DDSelectTaxiOrExpressPageHighLight extends AbstractHighLightPage {

    public DDSelectTaxiOrExpressPageHighLight(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    @Override
    public void prepare() {
        // super.prepare is not called, so this method positions only the guide and the back
        // button; no arrow rectangle is computed here.
        Rect rect = new Rect();
        mNode.getBoundsInScreen(rect);

        FrameLayout audioGuiderLayout = createAudioGuiderLayout();
        Rect rectFl = new Rect();
        rectFl.top = rect.bottom + descMarginTop;
        // The guide is centred and right mirrors left: a screen 1080 wide and a guide 800 wide
        // give left 140 and right 940.
        rectFl.left = (ScreenUtils.getScreenWidth() - getGuiderLayoutWidth()) / 2;
        rectFl.right = ScreenUtils.getScreenWidth() - rectFl.left;
        rectFl.bottom = rectFl.top + getGuiderLayoutHeight();
        WindowManager.LayoutParams paramFl = createLayoutParams(rectFl);
        setLayoutParams(audioGuiderLayout, paramFl);
        drawBack(rectFl);
    }

    @Override
    protected void drawBack(Rect rect) {
        // When there is no back button, nothing is positioned and prepare still completes.
        if (mBackIb != null) {
            Rect rectBack = new Rect();
            Bitmap bmpBack = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_new_page_back);
            rectBack.left = (ScreenUtils.getScreenWidth() - bmpBack.getWidth()) / 2;
            // The back button reuses the descMarginTop gap, this time measured from the guide's
            // bottom; the bitmap is decoded only to size it.
            rectBack.top = rect.bottom + descMarginTop;
            rectBack.right = rectBack.left + bmpBack.getWidth();
            rectBack.bottom = rectBack.top + bmpBack.getHeight();
            WindowManager.LayoutParams paramBack = createLayoutParams(rectBack);
            setLayoutParams(mBackIb, paramBack);
        }
    }

    @Override
    protected void createPageNumberWindow() {
        createPageNumWindowBottomLeft(6, 40);
    }
}
