/*
 * Keeps one lazily created shared instance that holds at most one registered OnBuryPointCallback.
 * Callers register a listener with setCallBack, and the onBury*CB methods then pass three of the
 * interface's events on to it. When no listener is set, those methods do nothing.
 */
package com.huawei.intelligentwizard.accessibility.bury;

/**
 * 点击埋点的回调类
 */
public class BuryPointCallbackUtil {
    private static BuryPointCallbackUtil myInstance;
    private OnBuryPointCallback mCallBack;

    /**
     * The method is synchronized so that two threads calling it at the same time for the first
     * time still create only one instance.
     */
    public static synchronized BuryPointCallbackUtil getInstance() {
        if (myInstance == null) {
            myInstance = new BuryPointCallbackUtil();
        }
        return myInstance;
    }

    public OnBuryPointCallback getCallBack() {
        return mCallBack;
    }

    /**
     * A new listener replaces the old one, and passing null turns every forwarding method into a
     * no-op.
     */
    public void setCallBack(OnBuryPointCallback callBack) {
        this.mCallBack = callBack;
    }

    public void onBuryDestCB() {
        // The listener is read from the shared instance, not from this object's field, so a
        // separately constructed object still forwards to the listener registered on the
        // singleton.
        OnBuryPointCallback callBack = getInstance().getCallBack();
        if (callBack != null) {
            callBack.onBuryDest();
        }
    }

    public void onBuryBackCB() {
        OnBuryPointCallback callBack = getInstance().getCallBack();
        if (callBack != null) {
            callBack.onBuryBack();
        }
    }

    public void onBuryDestYesOrNoCB(boolean isSucceed) {
        OnBuryPointCallback callBack = getInstance().getCallBack();
        if (callBack != null) {
            callBack.onBuryDestYesOrNo(isSucceed);
        }
    }
}
