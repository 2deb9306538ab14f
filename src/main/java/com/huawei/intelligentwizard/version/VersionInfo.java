/*
 * Models the latest-version reply; it is read-only, with getters only.
 */
package com.huawei.intelligentwizard.version;

/**
 * 服务器返回的最新版本信息（/wizard/version/getLast）
 * 格式：{"result":"ok","msgs":{"versionCode":..,"fileSize":..,"url":..}}
 */
public class VersionInfo {

    /**
     * Field names must match the JSON keys shown in the class comment.
     */
    private String result;
    private MsgsBean msgs;

    public String getResult() {
        return result;
    }

    public MsgsBean getMsgs() {
        return msgs;
    }

    /**
     * 最新版本：版本号、APK 字节数和下载地址
     */
    public static class MsgsBean {

        private int versionCode;
        /**
         * Stored as int, so a size above Integer.MAX_VALUE bytes cannot be held.
         */
        private int fileSize;
        private String url;

        public int getVersionCode() {
            return versionCode;
        }

        public int getFileSize() {
            return fileSize;
        }

        public String getUrl() {
            return url;
        }
    }
}
