/*
 * Lays out a highlight overlay for one accessibility node: the destination icon centred on the
 * node, a dash image below it ending at the node's horizontal centre, the audio guider centred
 * below the dash, and the back button below the guider. WXInputFriendWXIDPageHighLight and
 * WXInputRedPacketMoneyPage inherit this prepare and override drawDash or drawBack, so changes
 * here move their layouts too. onDest adds a callback after the parent's handling.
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
import com.huawei.intelligentwizard.accessibility.bury.BuryPointCallbackUtil;
import com.huawei.intelligentwizard.utils.ScreenUtils;

/**
 * 微信主页底部到处了解的引导页面.
 */
public class WXLauncherMorePageHighLight extends AbstractHighLightPage {

    public WXLauncherMorePageHighLight(Context context, AccessibilityNodeInfo node) {
        super(context, node);
    }

    @Override
    public void prepare() {
        Rect rect = new Rect();
        mNode.getBoundsInScreen(rect);
        // Decoded even when mDestIb is null, and used only to size the icon.
        Bitmap bmpDest = BitmapFactory.decodeResource(mContext.getResources(), mDestResId);
        Rect rectDest = new Rect();
        WindowManager.LayoutParams paramDest;
        if (mDestIb != null) {
            // Centres the icon on the node: a node 200 wide starting at left 100 with a 120 px
            // icon gives left 140 and right 260. An icon larger than the node gets negative
            // offsets and overhangs it evenly.
            rectDest.left = rect.left + (rect.width() - bmpDest.getWidth()) / 2;
            rectDest.top = rect.top + (rect.height() - bmpDest.getHeight()) / 2;
            rectDest.right = rectDest.left + bmpDest.getWidth();
            rectDest.bottom = rectDest.top + bmpDest.getHeight();
            paramDest = createLayoutParams(rectDest);
            setLayoutParams(mDestIb, paramDest);
        }
        Rect rectDash = drawDash(rect);
        FrameLayout audioGuiderLayout = createAudioGuiderLayout();
        Rect rectFl = new Rect();
        rectFl.top = rectDash.bottom + dashMarginTop;
        rectFl.left = (ScreenUtils.getScreenWidth() - getGuiderLayoutWidth()) / 2;
        rectFl.right = ScreenUtils.getScreenWidth() - rectFl.left;
        rectFl.bottom = rectFl.top + getGuiderLayoutHeight();
        WindowManager.LayoutParams paramFl = createLayoutParams(rectFl);
        setLayoutParams(audioGuiderLayout, paramFl);
        drawBack(rectFl);
    }

    @Override
    protected void drawBack(Rect rect) {
        if (mBackIb != null) {
            Rect rectBack = new Rect();
            Bitmap bmpBack = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_new_page_back);
            rectBack.left = (ScreenUtils.getScreenWidth() - bmpBack.getWidth()) / 2;
            rectBack.top = rect.bottom + descMarginTop;
            rectBack.right = rectBack.left + bmpBack.getWidth();
            rectBack.bottom = rectBack.top + bmpBack.getHeight();
            WindowManager.LayoutParams paramBack = createLayoutParams(rectBack);
            setLayoutParams(mBackIb, paramBack);
        }
    }

    @Override
    protected Rect drawDash(Rect rect) {
        Rect rectDash = new Rect();
        Bitmap bmpDash = BitmapFactory.decodeResource(mContext.getResources(), mDashLineResId);
        // The dash ends at the node's horizontal centre: a node from 100 to 300 and an 80 px dash
        // give left 120 and right 200, placed topMargin below the node.
        rectDash.left = (rect.left + rect.right) / 2 - bmpDash.getWidth();
        rectDash.top = rect.bottom + topMargin;
        rectDash.right = rectDash.left + bmpDash.getWidth();
        rectDash.bottom = rectDash.top + bmpDash.getHeight();
        WindowManager.LayoutParams paramDash = createLayoutParams(rectDash);
        setLayoutParams(mDashLineIv, paramDash);
        return rectDash;
    }

    @Override
    protected void onDest() {
        super.onDest();
        // Runs after the parent's onDest and notifies the BuryPointCallbackUtil singleton.
        BuryPointCallbackUtil.getInstance().onBuryDestCB();
    }
}
