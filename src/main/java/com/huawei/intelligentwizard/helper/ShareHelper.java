/*
 * Keeps per-type share records in string preferences: a share counter and the time of the last
 * share, each under a key chosen from the LearningType. saveShareCount and saveShareTime write
 * these records. isShow returns true only when the count is at least 2 and the last saved time is
 * 30 or more whole days ago, or when no time was saved. Counts and times are stored as decimal
 * strings and parsed back on each check.
 */
package com.huawei.intelligentwizard.helper;

import android.content.Context;
import android.support.annotation.NonNull;

import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.utils.Utils;

/**
 * 悬浮气泡 分享信息处理
 */
public class ShareHelper {

    /**
     * 分享数是否达到2条
     * @param context
     * @param learningType
     * @return
     */
    public static boolean isUpTwoShareCount(Context context,LearningType learningType) {
        String ket = getShareCountKey(learningType);
        String shareCt = Utils.getPreferenceString(context, ket);
        // An empty stored string counts as 0; any other non-numeric value makes parseInt throw
        // NumberFormatException.
        Integer shareCount = ("".equals(shareCt)) ? 0 : Integer.parseInt(shareCt);
        // Becomes true from the second recorded share on, since 2 > 1.
        return shareCount > 1;
    }

    /**
     * 分享时间与当前时间的对比结果是否大于1个月
     * @param context
     * @param learningType
     * @return
     */
    public static boolean isUpOneMonth(Context context,LearningType learningType) {
        Long nowTime=System.currentTimeMillis();
        String shareTimeStr = Utils.getPreferenceString(context, getShareTimeKey(learningType));
        if (!"".equals(shareTimeStr)) {
            Long shareTime = Long.valueOf(shareTimeStr);
            Long diff = nowTime - shareTime;
            // Integer division by 86,400,000 ms keeps only whole days, so 29 days and 23 hours
            // gives 29 and the method returns false.
            Long diffDays = diff / (1000 * 60 * 60 * 24);
            return diffDays >= 30;
        }
        // When no time has been saved, enough time is treated as having passed.
        return true;
    }
    /**
     * Reads, increments and writes back the counter; a missing counter starts from 0, so the first
     * call stores 1.
     */
    public static void saveShareCount(Context context,LearningType learningType) {
        String ket = getShareCountKey(learningType);
        String shareCt = Utils.getPreferenceString(context, ket);
        Integer shareCount = ("".equals(shareCt)) ? 0 : Integer.parseInt(shareCt);
        shareCount++;
        Utils.setPreferenceString(context, ket, String.valueOf(shareCount));
    }

    @NonNull
    private static String getShareCountKey(LearningType learningType) {
        String ket="";
        switch (learningType) {
            case TYPE_WX_RED_PACKET: {
                ket = "TYPE_WX_RED_PACKET_COUNT";
                break;
            }
            case TYPE_WX_VIDEO: {
                ket = "TYPE_UNKNOWN_COUNT";
                break;
            }
            case TYPE_WX_FRIENDS_CIRCLE: {
                ket = "TYPE_WX_FRIENDS_CIRCLE_COUNT";
                break;
            }
            case TYPE_WX_SCAN_PAY: {
                ket = "TYPE_WX_SCAN_PAY_COUNT";
                break;
            }
            case TYPE_WX_SEND_PIC: {
                ket = "TYPE_WX_SEND_PIC_COUNT";
                break;
            }
            case TYPE_WX_ADD_FRIEND: {
                ket = "TYPE_WX_ADD_FRIEND_COUNT";
                break;
            }
            case TYPE_WX_SEND_VOICE: {
                ket = "TYPE_WX_SEND_VOICE_COUNT";
                break;
            }
            case TYPE_DIDI_TAXI: {
                ket = "TYPE_DIDI_TAXI_COUNT";
                break;
            }
            case TYPE_DIDI_EXPRESS: {
                ket = "TYPE_DIDI_EXPRESS_COUNT";
                break;
            }
            case TYPE_CONTACTS_SHORTCUT: {
                ket = "TYPE_CONTACTS_SHORTCUT_COUNT";
                break;
            }
            case TYPE_UNKNOWN: {
                ket = "TYPE_UNKNOWN_COUNT";
                break;
            }
        }
        return ket;
    }

    @NonNull
    private static String getShareTimeKey(LearningType learningType) {
        String ket="";
        switch (learningType) {
            case TYPE_WX_RED_PACKET: {
                ket = "TYPE_WX_RED_PACKET_TIME";
                break;
            }
            case TYPE_WX_VIDEO: {
                ket = "TYPE_UNKNOWN_TIME";
                break;
            }
            case TYPE_WX_FRIENDS_CIRCLE: {
                ket = "TYPE_WX_FRIENDS_CIRCLE_TIME";
                break;
            }
            case TYPE_WX_SCAN_PAY: {
                ket = "TYPE_WX_SCAN_PAY_TIME";
                break;
            }
            case TYPE_WX_SEND_PIC: {
                ket = "TYPE_WX_SEND_PIC_TIME";
                break;
            }
            case TYPE_WX_ADD_FRIEND: {
                ket = "TYPE_WX_ADD_FRIEND_TIME";
                break;
            }
            case TYPE_WX_SEND_VOICE: {
                ket = "TYPE_WX_SEND_VOICE_TIME";
                break;
            }
            case TYPE_DIDI_TAXI: {
                ket = "TYPE_DIDI_TAXI_TIME";
                break;
            }
            case TYPE_DIDI_EXPRESS: {
                ket = "TYPE_DIDI_EXPRESS_TIME";
                break;
            }
            case TYPE_CONTACTS_SHORTCUT: {
                ket = "TYPE_CONTACTS_SHORTCUT_TIME";
                break;
            }
            case TYPE_UNKNOWN: {
                ket = "TYPE_UNKNOWN_TIME";
                break;
            }
        }
        return ket;
    }

    /**
     * Stores the current epoch milliseconds as a decimal string, which isUpOneMonth parses back
     * with Long.valueOf.
     */
    public static void saveShareTime(Context context,LearningType learningType) {
        String ket = getShareTimeKey(learningType);
        Utils.setPreferenceString(context, ket, ""+System.currentTimeMillis());
    }

    /**
     * 分享数是否达到2条、分享时间与当前时间的对比结果是否大于1个月
     * @param context
     * @param learningType
     * @return
     */
    public static boolean isShow(Context context,LearningType learningType){
        // && short-circuits, so the saved time is read only when the count check passes.
        return isUpTwoShareCount(context,learningType)&&isUpOneMonth(context,learningType);
    }
}
