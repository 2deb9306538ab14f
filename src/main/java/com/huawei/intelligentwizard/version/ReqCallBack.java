/*
 * Receives an asynchronous request's typed result, or a failure message.
 */
package com.huawei.intelligentwizard.version;

public interface ReqCallBack<T> {
    void onReqSuccess(T result);
    void onReqFailed(String errorMsg);
}
