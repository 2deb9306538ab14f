/*
 * Collects app-wide helpers around the global MyApplication instance: dp conversion, and typed
 * reads and writes to several private preference files. One file holds flags and longs, strings go
 * through SharedPreferencesUtils, one file holds the home-page scene switches and floating URL,
 * and two more hold contact drafts. A device UUID is created once and read back through the same
 * string path, so getSavedUUID stays stable after createAndSaveUUID. It also has random list
 * selection and app-install checks with a store prompt.
 */
package com.huawei.intelligentwizard.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.intelligentwizard.MyApplication;
import com.huawei.intelligentwizard.constant.Constant;
import com.huawei.intelligentwizard.model.HomePageShowInfo;
import com.huawei.intelligentwizard.quickoperation.main.RecyclerListAdapter;
import com.huawei.intelligentwizard.share.JumpMarket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * 通用工具类：全局Application、尺寸换算、preference读写、首页场景开关、草稿保存等
 */
public final class Utils {

    /**
     * 获取全局Application，即 MyApplication 的实例
     */
    public static Application getApp() {
        // Helpers below that take no Context use this instance, so they work wherever
        // MyApplication has been created.
        return MyApplication.getInstance();
    }

    public static int dip2px(Context context, float dipValue) {
        // Delegates to the adapter's conversion so both places use one formula.
        return RecyclerListAdapter.dip2px(context, dipValue);
    }

    private static SharedPreferences getPreferences(Context context, String fileName) {
        // MODE_PRIVATE keeps the file to this app; every typed helper below goes through this with
        // one of the file-name constants.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /*--------- preference 读写，文件 Constant.FILE_NAME_PREFERENCE ------------*/

    public static boolean getPreferenceBoolean(Context context, String key) {
        // A missing key reads as false.
        return getPreferences(context, Constant.FILE_NAME_PREFERENCE).getBoolean(key, false);
    }

    public static void setPreferenceBoolean(Context context, String key, boolean value) {
        getPreferences(context, Constant.FILE_NAME_PREFERENCE).edit().putBoolean(key, value).apply();
    }

    /**
     * 读取字符串，未保存时返回空字符串
     */
    public static String getPreferenceString(Context context, String key) {
        // Strings go through SharedPreferencesUtils instead of FILE_NAME_PREFERENCE directly, so
        // where they are stored is decided by that class; null is mapped to an empty string.
        String value = SharedPreferencesUtils.readString(context, key);
        return value == null ? "" : value;
    }

    public static void setPreferenceString(Context context, String key, String value) {
        SharedPreferencesUtils.writeString(context, key, value);
    }

    /**
     * 读取长整型，未保存时返回0
     */
    public static long getPreferenceLong(Context context, String key) {
        return getPreferences(context, Constant.FILE_NAME_PREFERENCE).getLong(key, 0L);
    }

    public static void setPreferenceLong(Context context, String key, long value) {
        getPreferences(context, Constant.FILE_NAME_PREFERENCE).edit().putLong(key, value).apply();
    }

    /**
     * 生成设备唯一标识UUID并保存；已保存过则保留原值，保证设备标识不变
     */
    public static void createAndSaveUUID() {
        // An empty saved value means no UUID yet; both the check and the write go through the
        // string helpers, so they read the same store.
        if ("".equals(getSavedUUID())) {
            setPreferenceString(getApp(), Constant.KEY_PREFERENCE_UUID, UUID.randomUUID().toString());
        }
    }

    /**
     * 获取保存的UUID，未生成时返回空字符串
     */
    public static String getSavedUUID() {
        return getPreferenceString(getApp(), Constant.KEY_PREFERENCE_UUID);
    }

    /*--------- 首页场景开关，文件 Constant.KEY_PREFERENCE_SHOW ------------*/

    /**
     * 保存服务器下发的首页配置：每个场景的下线标志按字段名保存，
     * 悬浮球下线标志保存为 "floatingBall"，悬浮球链接保存为 "floatingUrl"
     */
    public static void setWindowShow(Context context, HomePageShowInfo info) {
        // Every put goes into one editor and is committed by a single apply, so scene flags and
        // floating entries are written together.
        SharedPreferences.Editor editor = getPreferences(context, Constant.KEY_PREFERENCE_SHOW).edit();
        // info must be non-null because it is dereferenced here.
        HomePageShowInfo.SceneIsOffBean scene = info.getScene_is_off();
        // With no scene object, scene flags saved earlier stay as they were and only the floating
        // entries are rewritten.
        if (scene != null) {
            editor.putBoolean("wx_all", scene.isWx_all())
                    .putBoolean("dd_all", scene.isDd_all())
                    .putBoolean("ld_all", scene.isLd_all())
                    .putBoolean("wx_add", scene.isWx_add())
                    .putBoolean("dd_express", scene.isDd_express())
                    .putBoolean("wx_friend", scene.isWx_friend())
                    .putBoolean("wx_pay", scene.isWx_pay())
                    .putBoolean("wx_picture", scene.isWx_picture())
                    .putBoolean("wx_red", scene.isWx_red())
                    .putBoolean("ld_shortcut", scene.isLd_shortcut())
                    .putBoolean("dd_taxi", scene.isDd_taxi())
                    .putBoolean("wx_video", scene.isWx_video())
                    .putBoolean("wx_voice", scene.isWx_voice());
        }
        editor.putBoolean("floatingBall", info.isFloatingBall_is_off())
                .putString("floatingUrl", info.getFloatingUrl())
                .apply();
    }

    /**
     * 场景或悬浮球是否下线（true 表示下线，不显示），未保存时为 false
     */
    public static boolean getWindowShow(Context context, String key) {
        // Keys are the names written by setWindowShow, such as "wx_all" or "floatingBall"; a
        // missing key gives false, meaning shown.
        return getPreferences(context, Constant.KEY_PREFERENCE_SHOW).getBoolean(key, false);
    }

    /**
     * 获取悬浮球链接，未保存时返回空字符串
     */
    public static String getFloatingUrl(Context context, String key) {
        // Meant to be called with "floatingUrl", the key setWindowShow writes.
        return getPreferences(context, Constant.KEY_PREFERENCE_SHOW).getString(key, "");
    }

    /*--------- 添加联系人未保存的草稿 ------------*/

    /**
     * 保存添加联系人（打电话）的草稿：头像Base64、姓名、号码
     */
    public static void setAddContactData(Context context, String img, String name, String phone) {
        // Each call overwrites all three draft values at once.
        getPreferences(context, Constant.KEY_ADD_CONTACT).edit()
                .putString("contact_img", img)
                .putString("contact_name", name)
                .putString("contact_phone", phone)
                .apply();
    }

    /**
     * 保存添加微信视频联系人的草稿：头像Base64、昵称
     */
    public static void setAddWxVideoData(Context context, String img, String name) {
        // The image key is "wx_video__img" with a double underscore, and readers must pass it
        // exactly.
        getPreferences(context, Constant.KEY_ADD_WX_VIDEO).edit()
                .putString("wx_video__img", img)
                .putString("wx_video_name", name)
                .apply();
    }

    /**
     * 读取微信视频联系人草稿（"wx_video__img" 或 "wx_video_name"），未保存时返回空字符串
     */
    public static String getAddWxVideoData(Context context, String key) {
        return getPreferences(context, Constant.KEY_ADD_WX_VIDEO).getString(key, "");
    }

    /**
     * 从列表中随机挑选 count 个元素，返回新列表，不改变原列表
     */
    public static List<Integer> getRandomList(List<Integer> list, int count) {
        // Shuffles a copy, then takes the first count items into a new list, so the result does
        // not share storage with the copy. count must be between 0 and the list size, or subList
        // throws IndexOutOfBoundsException; for example [1,2,3,4] with count 2 might give [3,1].
        List<Integer> copy = new ArrayList<>(list);
        Collections.shuffle(copy);
        return new ArrayList<>(copy.subList(0, count));
    }

    /**
     * 判断应用是否安装
     */
    public static boolean isAppAvilible(Context context, String packageName) {
        // The context argument is not used; the answer comes from AppUtils.
        return AppUtils.isAppInstalled(packageName);
    }

    /**
     * 应用未安装时弹框提示，确定后跳转华为应用市场的应用详情页（与 JumpMarket.showNoInstallHint 相同的弹框）
     */
    public static void showInstallDialog(Context context, String packageName, String dialogMsg) {
        // context is cast to Activity, so passing any other kind of context throws
        // ClassCastException.
        JumpMarket.showNoInstallHint((Activity) context, packageName, JumpMarket.HUAWEIMARKET, dialogMsg);
    }
}
