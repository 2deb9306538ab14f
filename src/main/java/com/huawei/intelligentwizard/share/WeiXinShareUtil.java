/*
 * Drives the share-to-WeChat flow from an activity. shareAppToWX checks that the WeChat package is
 * installed. If it is not, it hands off to JumpMarket's install hint; otherwise it shows a
 * full-screen popup with friend, circle and cancel choices. Each button dismisses the popup,
 * restores the status bar through setBarColor, and records an event through a registered
 * OnBuryPointCallback or, when none is set, through BuryePointUtils. The friend and circle choices
 * call WXApiManager.regToWx right before sharing, because getInstance only returns an object after
 * that call.
 */
package com.huawei.intelligentwizard.share;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.huawei.intelligentwizard.R;
import com.huawei.intelligentwizard.accessibility.bury.ActionType;
import com.huawei.intelligentwizard.accessibility.bury.BuryPointCallbackUtil;
import com.huawei.intelligentwizard.accessibility.bury.BuryePointUtils;
import com.huawei.intelligentwizard.accessibility.bury.OnBuryPointCallback;
import com.huawei.intelligentwizard.accessibility.constant.Page;
import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.quickoperation.widget.StatusBarUtil;
import com.huawei.intelligentwizard.utils.Utils;

/**
 * 分享工具
 */
public class WeiXinShareUtil {


    /**
     * 分享app到微信
     */
    public static void shareAppToWX(Activity activity) {
        // When WeChat is missing, the hint dialog offers to open WeChat's details page in the
        // store package HUAWEIMARKET, with the msg_wechat_not_installed text as its message.
        if (!Utils.isAppAvilible(activity, JumpMarket.WECHATPACKAGE)) {
            JumpMarket.showNoInstallHint(activity, JumpMarket.WECHATPACKAGE, JumpMarket.HUAWEIMARKET,
                    activity.getString(R.string.msg_wechat_not_installed));
        } else {
            shareWXPop(activity);

        }
    }

    /**
     * 微信分享选择菜单
     */
    private static void shareWXPop(Activity activity) {
        // Inflated with a null parent because the PopupWindow supplies the window. The root view
        // fills the screen and also serves as the tap-outside area.
        View pop_share = LayoutInflater.from(activity).inflate(R.layout.share_wx_pop, null);
        // Match-parent size and focusable true make the popup cover the activity and take input
        // until it is dismissed.
        PopupWindow popupWindow_share = new PopupWindow(pop_share, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow_share.setTouchable(true);
        popupWindow_share.setFocusable(true);
        // A tap on the root view outside the buttons closes the popup and resets the bar, but only
        // while the popup is still showing.
        pop_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow_share.isShowing()) {
                    popupWindow_share.dismiss();
                    setBarColor(activity);
                }
            }
        });
        popupWindow_share.setAnimationStyle(R.style.showPopupAnimation);
        Button btn_cancel = pop_share.findViewById(R.id.pop_share_wx_cancel);
        LinearLayout layout_friend = pop_share.findViewById(R.id.pop_share_wx_friend);
        LinearLayout layout_circle = pop_share.findViewById(R.id.pop_share_wx_circle);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_share.dismiss();
                setBarColor(activity);
                // A registered callback takes precedence. The fallback event is tagged
                // WIZARD_SETTINGS and WIZARD_SHARE, with an action that differs per button.
                OnBuryPointCallback callback = BuryPointCallbackUtil.getInstance().getCallBack();
                if (callback != null) {
                    callback.onBuryShareClose();
                } else {
                    BuryePointUtils.addGeneralBury(activity, LearningType.WIZARD_SETTINGS, Page.WIZARD_SHARE, ActionType.SHARE_CANCEL);
                }
            }
        });
        layout_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_share.dismiss();
                setBarColor(activity);
                // Registration must come before getInstance, which returns null until regToWx has
                // run at least once.
                WXApiManager.regToWx(activity);
                WXApiManager.getInstance().shareToWXFriend(activity, false);
                OnBuryPointCallback callback = BuryPointCallbackUtil.getInstance().getCallBack();
                if (callback != null) {
                    callback.onBuryShareWX();
                } else {
                    BuryePointUtils.addGeneralBury(activity, LearningType.WIZARD_SETTINGS, Page.WIZARD_SHARE, ActionType.SHARE_TO_WX);
                }
            }
        });

        layout_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow_share.dismiss();
                setBarColor(activity);

                WXApiManager.regToWx(activity);
                // true selects the timeline scene and the circle logo thumbnail in WXApiManager.
                WXApiManager.getInstance().shareToWXFriend(activity, true);
                OnBuryPointCallback callback = BuryPointCallbackUtil.getInstance().getCallBack();
                if (callback != null) {
                    callback.onBuryShareWX_FC();
                } else {
                    BuryePointUtils.addGeneralBury(activity, LearningType.WIZARD_SETTINGS, Page.WIZARD_SHARE, ActionType.SHARE_TO_PYQ);
                }
            }
        });
        // The no-argument Handler binds to the calling thread's Looper, so this method must run on
        // a thread that has one, normally the main thread.
        Handler handler = new Handler();
        // Showing is delayed 100 ms and the status bar tint 150 ms, so the translucent bar colour
        // is set after the popup has been asked to appear.
        handler.postDelayed(new Runnable() {
            public void run() {
                popupWindow_share.showAtLocation(pop_share, Gravity.TOP, 0, 0);
            }
        }, 100);

        handler.postDelayed(new Runnable() {
            public void run() {
                StatusBarUtil.setColor(activity, activity.getResources().getColor(R.color.transparent3), 0);
            }
        }, 150);
    }

    /**
     * 设置颜色
     */
    private static void setBarColor(Activity activity) {
        // Matches on the class-name text, so any activity whose name contains MainActivity gets
        // StatusBarUtil.setBar, and every other activity gets a white bar.
        if (activity.getClass().getName().contains("MainActivity")) {
            StatusBarUtil.setBar(activity);
        } else {
            StatusBarUtil.setColor(activity, activity.getResources().getColor(R.color.white), 0);
        }
    }
}
