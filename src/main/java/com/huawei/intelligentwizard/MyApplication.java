/*
 * Keeps the running Application in a static field, initializes LitePal once at startup, and holds
 * one shared WXContactInfo that the WeChat contact-picking steps fill in and read back.
 * getInstance and getContext both return that same object.
 */
package com.huawei.intelligentwizard;

import android.app.Application;
import android.content.Context;

import org.litepal.LitePal;

/**
 * 应用入口：保存全局实例，初始化数据库
 */
public class MyApplication extends Application {

    private static MyApplication sInstance;

    /**
     * 微信选择联系人流程中记录的联系人信息
     */
    private static WXContactInfo sContactInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance and getContext read this field, so both return null until this line has run.
        sInstance = this;
        LitePal.initialize(this);
    }

    public static MyApplication getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    /**
     * 获取微信联系人信息，第一次使用时创建
     */
    public static WXContactInfo getsContactInfo() {
        // Created lazily with no locking. After the first call, every caller gets the same object,
        // so names and accounts set in one step are still there in the next.
        if (sContactInfo == null) {
            sContactInfo = new WXContactInfo();
        }
        return sContactInfo;
    }

    /**
     * 微信联系人信息：昵称和微信号
     */
    public static class WXContactInfo {
        private String contactName;
        private String contactAccount;

        public String getContactName() {
            return contactName;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public String getContactAccount() {
            return contactAccount;
        }

        public void setContactAccount(String contactAccount) {
            this.contactAccount = contactAccount;
        }
    }
}
