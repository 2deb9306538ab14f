/*
 * Gathers network helpers: a connectivity check through ConnectivityManager, a JSON syntax check,
 * and two shortcuts that open system Wi-Fi or wireless settings. Both shortcuts share
 * startSettings, which launches from the application context.
 */
package com.huawei.intelligentwizard.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络相关工具类
 */
public final class NetworkUtils {

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so null counts as not
        // connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 判断字符串是否为合法的JSON（对象或数组）
     */
    public static boolean isJSONValid(String json) {
        // Tries an object first, then an array; only when both parsers throw is the text invalid.
        // For example "[1,2]" fails as an object but passes as an array.
        try {
            new JSONObject(json);
        } catch (JSONException e) {
            try {
                new JSONArray(json);
            } catch (JSONException e1) {
                return false;
            }
        }
        return true;
    }

    /**
     * 打开WiFi设置界面
     */
    public static void openWifiSettings() {
        startSettings(Settings.ACTION_WIFI_SETTINGS);
    }

    /**
     * 打开无线和网络设置界面
     */
    public static void openNetworkSettings() {
        startSettings(Settings.ACTION_WIRELESS_SETTINGS);
    }

    private static void startSettings(String action) {
        Intent intent = new Intent(action);
        // The application context has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }
}
