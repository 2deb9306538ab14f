/*
 * Receives a version check's outcome: whether a newer build exists, plus the parsed info.
 */
package com.huawei.intelligentwizard.version;

public interface OnVersionCallBack {
    void onVersion(boolean state, VersionInfo info);
}
