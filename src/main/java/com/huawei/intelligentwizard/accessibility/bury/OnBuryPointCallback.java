/*
 * Lists the tracking events a listener receives, although only some of them are forwarded by the
 * callback holder.
 */
package com.huawei.intelligentwizard.accessibility.bury;

/**
 * 埋点回调接口
 */
public interface OnBuryPointCallback {

    /**功能栏界面埋点*/
    void onBuryDest();

    void onBuryBack();
    void onBuryKnow();

    void onBuryHand();
    void onBuryAudio();

    void onBuryShareWX();
    void onBuryShareWX_FC();
    void onBuryShareAgain();
    void onBuryShareClose();
    void onBuryShareLearned();

    /**
     * isSucceed is passed through unchanged from onBuryDestYesOrNoCB.
     */
    void onBuryDestYesOrNo(boolean isSucceed);
}
