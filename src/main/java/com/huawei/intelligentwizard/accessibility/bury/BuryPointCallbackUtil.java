package com.huawei.intelligentwizard.accessibility.bury;

/**
 * 点击埋点的回调类
 */
public class BuryPointCallbackUtil {
    private static BuryPointCallbackUtil myInstance;
    private OnBuryPointCallback mCallBack;

    public static synchronized BuryPointCallbackUtil getInstance() {
        if (myInstance == null) {
            myInstance = new BuryPointCallbackUtil();
        }
        return myInstance;
    }

    public OnBuryPointCallback getCallBack() {
        return mCallBack;
    }

    public void setCallBack(OnBuryPointCallback mCallBack) {
        this.mCallBack = mCallBack;
    }

    public void onBuryDestCB() {
        OnBuryPointCallback mCallBack = getInstance().getCallBack();
        if (mCallBack != null) {
            mCallBack.onBuryDest();
        }
    }

    public void onBuryBackCB() {
        OnBuryPointCallback mCallBack = getInstance().getCallBack();
        if (mCallBack != null) {
            mCallBack.onBuryBack();
        }
    }

    public void onBuryDestYesOrNoCB(boolean isSucceed) {
        OnBuryPointCallback mCallBack = getInstance().getCallBack();
        if (mCallBack != null) {
            mCallBack.onBuryDestYesOrNo(isSucceed);
        }
    }
}
