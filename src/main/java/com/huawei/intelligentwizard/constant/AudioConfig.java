/*
 * Names the audio clips the learning flows play and picks the closing clip for a flow. Most flows
 * have a bare key without an extension, such as DIDI_TAXI, plus numbered file names built as that
 * key followed by "_N.aac". WELCOME and QUICK_OP_SELECT_CONTACT stand alone. getLearnOverAudio
 * switches on a LearningType and returns one of two clips from the matching group, taking the
 * higher-numbered one when isLast is true. Only TYPE_WX_ADD_FRIEND also reads isFromWxAlready. The
 * class keeps no mutable state, so the same arguments give the same result.
 */
package com.huawei.intelligentwizard.constant;

import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.utils.LogUtils;

/**
 * Holds only static constants and one static method, so it is never instantiated and nothing in it
 * changes after class loading.
 */
public class AudioConfig {
    /**
     * Unlike the group keys below, this value already carries the .aac extension, so it names one
     * clip rather than a prefix.
     */
    public static final String WELCOME = "welcome.aac";
    /**
     * Bare group key whose value is the prefix of DIDI_TAXI_1 to DIDI_TAXI_3. For example,
     * "didi_taxi" followed by "_1.aac" gives the value of DIDI_TAXI_1.
     */
    public static final String DIDI_TAXI = "didi_taxi";
    public static final String DIDI_EXPRESS = "didi_express";
    public static final String DIDI_PAY = "didi_pay";
    public static final String DIDI_CANCEL = "didi_cancel";
    public static final String DIDI_TAXI_1 = "didi_taxi_1.aac";
    public static final String DIDI_TAXI_2 = "didi_taxi_2.aac";
    public static final String DIDI_TAXI_3 = "didi_taxi_3.aac";
    public static final String DIDI_EXPRESS_1 = "didi_express_1.aac";
    public static final String DIDI_EXPRESS_2 = "didi_express_2.aac";
    public static final String DIDI_EXPRESS_3 = "didi_express_3.aac";
    public static final String DIDI_EXPRESS_4 = "didi_express_4.aac";
    public static final String DIDI_EXPRESS_5 = "didi_express_5.aac";
    public static final String DIDI_EXPRESS_6 = "didi_express_6.aac";
    public static final String DIDI_EXPRESS_7 = "didi_express_7.aac";
    public static final String DIDI_EXPRESS_8 = "didi_express_8.aac";
    public static final String DIDI_EXPRESS_9 = "didi_express_9.aac";
    public static final String DIDI_EXPRESS_10 = "didi_express_10.aac";
    public static final String DIDI_EXPRESS_11 = "didi_express_11.aac";
    public static final String DIDI_EXPRESS_12 = "didi_express_12.aac";
    public static final String DIDI_EXPRESS_13 = "didi_express_13.aac";
    public static final String DIDI_EXPRESS_14 = "didi_express_14.aac";
    public static final String DIDI_EXPRESS_15 = "didi_express_15.aac";
    public static final String DIDI_EXPRESS_16 = "didi_express_16.aac";
    public static final String DIDI_EXPRESS_17 = "didi_express_17.aac";
    /**
     * getLearnOverAudio reuses DIDI_PAY_5 and DIDI_PAY_6 as the closing clips for TYPE_DIDI_TAXI
     * and TYPE_DIDI_EXPRESS, so changing these two values also changes how those flows end.
     */
    public static final String DIDI_PAY_1 = "didi_pay_1.aac";
    public static final String DIDI_PAY_2 = "didi_pay_2.aac";
    public static final String DIDI_PAY_3 = "didi_pay_3.aac";
    public static final String DIDI_PAY_4 = "didi_pay_4.aac";
    public static final String DIDI_PAY_5 = "didi_pay_5.aac";
    public static final String DIDI_PAY_6 = "didi_pay_6.aac";
    public static final String DIDI_CANCEL_1 = "didi_cancel_1.aac";
    public static final String DIDI_CANCEL_2 = "didi_cancel_2.aac";
    public static final String DIDI_CANCEL_3 = "didi_cancel_3.aac";
    public static final String DIDI_CANCEL_4 = "didi_cancel_4.aac";
    public static final String DIDI_CANCEL_5 = "didi_cancel_5.aac";
    public static final String DIDI_CANCEL_6 = "didi_cancel_6.aac";
    /**
     * Stands alone, with no bare group key and no numbered siblings, and carries its own
     * extension.
     */
    public static final String QUICK_OP_SELECT_CONTACT = "quick_operation_select_contact.aac";
    public static final String CT_CONTACTS = "ct_contacts";
    public static final String CT_CONTACTS_1 = "ct_contacts_1.aac";
    public static final String CT_CONTACTS_2 = "ct_contacts_2.aac";
    public static final String CT_CONTACTS_3 = "ct_contacts_3.aac";
    public static final String CT_CONTACTS_4 = "ct_contacts_4.aac";
    public static final String CT_CONTACTS_5 = "ct_contacts_5.aac";
    public static final String CT_CONTACTS_6 = "ct_contacts_6.aac";
    public static final String CT_CONTACTS_7 = "ct_contacts_7.aac";
    public static final String CT_CONTACTS_8 = "ct_contacts_8.aac";
    public static final String CT_CONTACTS_9 = "ct_contacts_9.aac";
    /**
     * The value is spelled "wx_add_frend", and all thirteen numbered values share that spelling. A
     * change to this prefix must be made to every WX_ADD_FRIEND_N as well, or they stop matching.
     */
    public static final String WX_ADD_FRIEND = "wx_add_frend";
    public static final String WX_ADD_FRIEND_1 = "wx_add_frend_1.aac";
    public static final String WX_ADD_FRIEND_2 = "wx_add_frend_2.aac";
    public static final String WX_ADD_FRIEND_3 = "wx_add_frend_3.aac";
    public static final String WX_ADD_FRIEND_4 = "wx_add_frend_4.aac";
    public static final String WX_ADD_FRIEND_5 = "wx_add_frend_5.aac";
    public static final String WX_ADD_FRIEND_6 = "wx_add_frend_6.aac";
    public static final String WX_ADD_FRIEND_7 = "wx_add_frend_7.aac";
    public static final String WX_ADD_FRIEND_8 = "wx_add_frend_8.aac";
    public static final String WX_ADD_FRIEND_9 = "wx_add_frend_9.aac";
    public static final String WX_ADD_FRIEND_10 = "wx_add_frend_10.aac";
    public static final String WX_ADD_FRIEND_11 = "wx_add_frend_11.aac";
    public static final String WX_ADD_FRIEND_12 = "wx_add_frend_12.aac";
    public static final String WX_ADD_FRIEND_13 = "wx_add_frend_13.aac";
    public static final String WX_RED_PACKET = "wx_red_packet";
    public static final String WX_RED_PACKET_1 = "wx_red_packet_1.aac";
    public static final String WX_RED_PACKET_2 = "wx_red_packet_2.aac";
    public static final String WX_RED_PACKET_3 = "wx_red_packet_3.aac";
    public static final String WX_RED_PACKET_4 = "wx_red_packet_4.aac";
    public static final String WX_RED_PACKET_5 = "wx_red_packet_5.aac";
    public static final String WX_RED_PACKET_6 = "wx_red_packet_6.aac";
    public static final String WX_RED_PACKET_7 = "wx_red_packet_7.aac";
    public static final String WX_RED_PACKET_8 = "wx_red_packet_8.aac";
    public static final String WX_RED_PACKET_9 = "wx_red_packet_9.aac";
    public static final String WX_RED_PACKET_10 = "wx_red_packet_10.aac";
    /**
     * The group has only six clips, and its closing pair, _5 and _6, is the last two of the group.
     */
    public static final String WX_SCAN_PAY = "wx_scan_pay";
    public static final String WX_SCAN_PAY_1 = "wx_scan_pay_1.aac";
    public static final String WX_SCAN_PAY_2 = "wx_scan_pay_2.aac";
    public static final String WX_SCAN_PAY_3 = "wx_scan_pay_3.aac";
    public static final String WX_SCAN_PAY_4 = "wx_scan_pay_4.aac";
    public static final String WX_SCAN_PAY_5 = "wx_scan_pay_5.aac";
    public static final String WX_SCAN_PAY_6 = "wx_scan_pay_6.aac";
    /**
     * getLearnOverAudio reaches this group through TYPE_WX_FRIENDS_CIRCLE, whose name differs from
     * these constants. Its closing clips are the last two, _8 and _9.
     */
    public static final String WX_SEND_FRIEND_CIRCLE = "wx_send_friend_circle";
    public static final String WX_SEND_FRIEND_CIRCLE_1 = "wx_send_friend_circle_1.aac";
    public static final String WX_SEND_FRIEND_CIRCLE_2 = "wx_send_friend_circle_2.aac";
    public static final String WX_SEND_FRIEND_CIRCLE_3 = "wx_send_friend_circle_3.aac";
    public static final String WX_SEND_FRIEND_CIRCLE_4 = "wx_send_friend_circle_4.aac";
    public static final String WX_SEND_FRIEND_CIRCLE_5 = "wx_send_friend_circle_5.aac";
    public static final String WX_SEND_FRIEND_CIRCLE_6 = "wx_send_friend_circle_6.aac";
    public static final String WX_SEND_FRIEND_CIRCLE_7 = "wx_send_friend_circle_7.aac";
    public static final String WX_SEND_FRIEND_CIRCLE_8 = "wx_send_friend_circle_8.aac";
    public static final String WX_SEND_FRIEND_CIRCLE_9 = "wx_send_friend_circle_9.aac";
    public static final String WX_SEND_PIC = "wx_send_pic";
    public static final String WX_SEND_PIC_1 = "wx_send_pic_1.aac";
    public static final String WX_SEND_PIC_2 = "wx_send_pic_2.aac";
    public static final String WX_SEND_PIC_3 = "wx_send_pic_3.aac";
    public static final String WX_SEND_PIC_4 = "wx_send_pic_4.aac";
    public static final String WX_SEND_PIC_5 = "wx_send_pic_5.aac";
    public static final String WX_SEND_PIC_6 = "wx_send_pic_6.aac";
    public static final String WX_SEND_PIC_7 = "wx_send_pic_7.aac";
    public static final String WX_SEND_PIC_8 = "wx_send_pic_8.aac";
    public static final String WX_SEND_PIC_9 = "wx_send_pic_9.aac";
    public static final String WX_SEND_PIC_10 = "wx_send_pic_10.aac";
    public static final String WX_SEND_PIC_11 = "wx_send_pic_11.aac";
    public static final String WX_SEND_VOICE = "wx_send_voice";
    public static final String WX_SEND_VOICE_1 = "wx_send_voice_1.aac";
    public static final String WX_SEND_VOICE_2 = "wx_send_voice_2.aac";
    public static final String WX_SEND_VOICE_3 = "wx_send_voice_3.aac";
    public static final String WX_SEND_VOICE_4 = "wx_send_voice_4.aac";
    public static final String WX_SEND_VOICE_5 = "wx_send_voice_5.aac";
    public static final String WX_SEND_VOICE_6 = "wx_send_voice_6.aac";
    public static final String WX_SEND_VOICE_7 = "wx_send_voice_7.aac";
    public static final String WX_SEND_VOICE_8 = "wx_send_voice_8.aac";
    public static final String WX_SEND_VOICE_9 = "wx_send_voice_9.aac";
    /**
     * The closing clips of this group are _7 and _8, not the last two, so WX_VIDEO_9 is never
     * returned by getLearnOverAudio.
     */
    public static final String WX_VIDEO = "wx_video";
    public static final String WX_VIDEO_1 = "wx_video_1.aac";
    public static final String WX_VIDEO_2 = "wx_video_2.aac";
    public static final String WX_VIDEO_3 = "wx_video_3.aac";
    public static final String WX_VIDEO_4 = "wx_video_4.aac";
    public static final String WX_VIDEO_5 = "wx_video_5.aac";
    public static final String WX_VIDEO_6 = "wx_video_6.aac";
    public static final String WX_VIDEO_7 = "wx_video_7.aac";
    public static final String WX_VIDEO_8 = "wx_video_8.aac";
    public static final String WX_VIDEO_9 = "wx_video_9.aac";

    /**
     * 通途：获取learnOver音频
     * 滴滴：没有learnOver音频，现在使用已经存在的audioId作为learnOver
     */
    public static String getLearnOverAudio(LearningType type, boolean isFromWxAlready, boolean isLast) {
        // Starts as null and stays null when the switch reaches default, so callers get null for
        // any LearningType without a case here.
        String audioName = null;
        // Switching on an enum reference throws NullPointerException when type is null, before any
        // case is tried.
        switch (type) {
            // 微信
            case TYPE_WX_VIDEO:
                audioName = WX_VIDEO_7;
                // Each listed case follows this pattern: it sets the non-last clip first and lets
                // isLast swap in the next number. For example, isLast false gives WX_VIDEO_7
                // ("wx_video_7.aac") and true gives WX_VIDEO_8.
                if (isLast) {
                    audioName = WX_VIDEO_8;
                }
                break;
            case TYPE_WX_SCAN_PAY:
                audioName = WX_SCAN_PAY_5;
                if (isLast) {
                    audioName = WX_SCAN_PAY_6;
                }
                break;
            case TYPE_WX_ADD_FRIEND:
                // Logs the flag through LogUtils.e every time this case runs, before branching on
                // it.
                LogUtils.e("isFromWxAlready===" + isFromWxAlready);
                // isFromWxAlready changes the result only here. True selects the _12/_13 pair and
                // false selects the _9/_10 pair; for example, false with isLast true returns
                // WX_ADD_FRIEND_10.
                if (isFromWxAlready) {
                    audioName = WX_ADD_FRIEND_12;
                    if (isLast) {
                        audioName = WX_ADD_FRIEND_13;
                    }
                } else {
                    audioName = WX_ADD_FRIEND_9;
                    if (isLast) {
                        audioName = WX_ADD_FRIEND_10;
                    }
                }
                break;
            case TYPE_WX_SEND_PIC:
                audioName = WX_SEND_PIC_8;
                if (isLast) {
                    audioName = WX_SEND_PIC_9;
                }
                break;
            case TYPE_WX_FRIENDS_CIRCLE:
                audioName = WX_SEND_FRIEND_CIRCLE_8;
                if (isLast) {
                    audioName = WX_SEND_FRIEND_CIRCLE_9;
                }
                break;
            case TYPE_WX_RED_PACKET:
                audioName = WX_RED_PACKET_8;
                if (isLast) {
                    audioName = WX_RED_PACKET_9;
                }
                break;
            case TYPE_WX_SEND_VOICE:
                audioName = WX_SEND_VOICE_7;
                if (isLast) {
                    audioName = WX_SEND_VOICE_8;
                }
                break;
            // TYPE_DIDI_TAXI has no break, so it falls through and shares the pay clips with
            // TYPE_DIDI_EXPRESS. For example, either type with isLast true returns
            // "didi_pay_6.aac".
            case TYPE_DIDI_TAXI:
            case TYPE_DIDI_EXPRESS:
                audioName = DIDI_PAY_5;
                if (isLast) {
                    audioName = DIDI_PAY_6;
                }
                break;
            // 通途
            case TYPE_CONTACTS_SHORTCUT:
                audioName = CT_CONTACTS_7;
                if (isLast) {
                    audioName = CT_CONTACTS_8;
                }
                break;
            // Any LearningType value without its own case, including a newly added one, lands here
            // and leaves audioName null.
            default:
                break;
        }
        // The result is either a full file name with extension, never a bare group key, or null
        // from the default branch.
        return audioName;
    }
}
