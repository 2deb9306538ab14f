/*
 * Turns user actions inside guided learning flows into analytics records and queues them for
 * reporting. Each record carries a saved UUID and a fixed version string held in static fields,
 * plus the string forms of a learning type, the current page and the action taken. The three
 * public factories switch on the learning type and return an anonymous OnBuryPointCallback bound
 * to one page, and every callback method that reports anything goes through addGeneralBury.
 * Learning types a factory does not handle get a null callback, and a page that no branch lists
 * produces no record.
 */
package com.huawei.intelligentwizard.accessibility.bury;

import android.content.Context;

import com.huawei.intelligentwizard.accessibility.constant.Page;
import com.huawei.intelligentwizard.accessibility.handle.LearningType;
import com.huawei.intelligentwizard.helper.DataBuryingReportHelper;
import com.huawei.intelligentwizard.model.request.DataBuryingReportRequest;
import com.huawei.intelligentwizard.utils.Utils;

/**
 * 数据埋点工具类:
 * 1. 根据倒数第二层/倒数第一层页面采集埋点.
 */

public class BuryePointUtils {

    /**
     * Read once, when the class is first initialized, and reused for every request; nothing in
     * this class reassigns it, so it keeps the value obtained at that moment.
     */
    static String uuid = Utils.getSavedUUID();

    /**
     * Sent unchanged in the version slot of every request built by addGeneralBury; nothing in this
     * class changes it.
     */
    static String version = "1.0.2.101";

    /**
     * 添加埋点数据.
     *
     * @param learningType 哪个功能
     * @param page         倒数第二级页面
     * @param actionType   倒数第一级页面
     */
    public static void addGeneralBury(Context context, LearningType learningType, Page page, ActionType actionType) {
        // Builds one request from the shared uuid and version and the toString() of the three
        // enums, then hands it to the helper singleton for this context. A null learningType, page
        // or actionType throws NullPointerException at toString() before anything is queued. Each
        // call hands over a new request and nothing here filters repeats, so invoking a callback
        // method twice records the action twice.
        DataBuryingReportHelper.getInstance(context).addRequest(new DataBuryingReportRequest(
                uuid, version, learningType.toString(), page.toString(), actionType.toString()));
    }

    /**
     * 微信埋点功能.
     */
    public static OnBuryPointCallback getWXBuryCB(Context context, LearningType learningType, Page page) {
        // Stays null when learningType matches none of the cases below, so callers must null-check
        // the result. A null learningType throws NullPointerException at the switch, as any switch
        // on an enum does.
        OnBuryPointCallback callback = null;
        // Only the seven WX learning types are handled here. Each case builds its own anonymous
        // callback that captures context, learningType and page, so an instance reports only for
        // the page it was created with.
        switch (learningType) {
            case TYPE_WX_ADD_FRIEND:
                // Add-friend flow: the hand and destination events share one four-entry
                // page-to-action table, while the other methods report fixed actions.
                callback = new OnBuryPointCallback() {
                    @Override
                    public void onBuryBack() {
                        // Back is reported on any page, with no page check.
                        addGeneralBury(context, learningType, page, ActionType.BACK);
                    }

                    @Override
                    public void onBuryHand() {
                        // The constant is on the left of equals, so a null page matches no branch
                        // and nothing is reported instead of throwing here.
                        if (Page.WX_LAUNCHER_MORE.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_MORE);
                        } else if (Page.WX_ADD_FRIEND.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_ADD_FRIEND);
                        } else if (Page.WX_ADD_FRIEND_WX_ID_INPUT.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_INPUT_TO_SEARCH);
                        } else if (Page.WX_ADD_FRIEND_CONTACT_INFO.equals(page)) {
                            // A page outside these four falls out of the chain without a record,
                            // so a new step in this flow needs a branch here and the same branch
                            // in onBuryDest.
                            addGeneralBury(context, learningType, page, ActionType.WX_ADD_TO_CONTACTS);
                        }
                    }

                    @Override
                    public void onBuryKnow() {
                        // The acknowledge and voice events report fixed actions, independent of
                        // the page.
                        addGeneralBury(context, learningType, page, ActionType.KNOWN);
                    }

                    @Override
                    public void onBuryAudio() {
                        addGeneralBury(context, learningType, page, ActionType.VOICE);
                    }

                    @Override
                    public void onBuryDest() {
                        // Mirrors onBuryHand branch for branch, so a hand event and a destination
                        // event on the same page produce identical records; edit the two chains
                        // together.
                        if (Page.WX_LAUNCHER_MORE.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_MORE);
                        } else if (Page.WX_ADD_FRIEND.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_ADD_FRIEND);
                        } else if (Page.WX_ADD_FRIEND_WX_ID_INPUT.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_INPUT_TO_SEARCH);
                        } else if (Page.WX_ADD_FRIEND_CONTACT_INFO.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_ADD_TO_CONTACTS);
                        }
                    }

                    // Empty, so yes/no answers are never recorded for this flow; among the
                    // callbacks in this class only the DiDi ones record them.
                    @Override
                    public void onBuryDestYesOrNo(boolean isYesOk) {

                    }

                    // The five share-panel methods report fixed actions regardless of page, and
                    // they are the same in every callback built in this class.
                    @Override
                    public void onBuryShareAgain() {
                        addGeneralBury(context, learningType, page, ActionType.AGAIN);
                    }

                    @Override
                    public void onBuryShareLearned() {
                        addGeneralBury(context, learningType, page, ActionType.LEARNED);
                    }

                    @Override
                    public void onBuryShareWX() {
                        addGeneralBury(context, learningType, page, ActionType.SHARE_WX);
                    }

                    @Override
                    public void onBuryShareWX_FC() {
                        addGeneralBury(context, learningType, page, ActionType.SHARE_WX_FC);
                    }

                    @Override
                    public void onBuryShareClose() {
                        addGeneralBury(context, learningType, page, ActionType.CLOSE);
                    }
                };
                // Without this break, control would fall into the next case and replace callback
                // with the send-voice callback.
                break;
            case TYPE_WX_SEND_VOICE:
                // Send-voice flow. Its first three page/action pairs match the send-picture and
                // red-packet flows, and the first two also match the video flow; the last two
                // record WX_SWITCH_VOICE and WX_PRESSED_TO_TALK.
                callback = new OnBuryPointCallback() {
                    @Override
                    public void onBuryBack() {
                        addGeneralBury(context, learningType, page, ActionType.BACK);
                    }

                    @Override
                    public void onBuryHand() {
                        // Example: a callback from getWXBuryCB(ctx, TYPE_WX_SEND_VOICE,
                        // WX_CHAT_VOICE) records WX_SWITCH_VOICE here, while one created with
                        // WX_CHAT_MORE_NORMAL records nothing, because that page is listed only in
                        // the picture and red-packet chains.
                        if (Page.WX_LAUNCHER.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_CONTACT);
                        } else if (Page.WX_ACTION_CONTACT.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_PERSON);
                        } else if (Page.WX_CONTACT_DETAIL_INFO_MSG.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_SEND_MSG);
                        } else if (Page.WX_CHAT_VOICE.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_SWITCH_VOICE);
                        } else if (Page.WX_CHAT_VOICE_PRESSED.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_PRESSED_TO_TALK);
                        }
                    }

                    @Override
                    public void onBuryKnow() {
                        addGeneralBury(context, learningType, page, ActionType.KNOWN);
                    }

                    @Override
                    public void onBuryAudio() {
                        addGeneralBury(context, learningType, page, ActionType.VOICE);
                    }

                    @Override
                    public void onBuryDest() {
                        // Same five branches as onBuryHand above; keep them identical.
                        if (Page.WX_LAUNCHER.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_CONTACT);
                        } else if (Page.WX_ACTION_CONTACT.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_PERSON);
                        } else if (Page.WX_CONTACT_DETAIL_INFO_MSG.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_SEND_MSG);
                        } else if (Page.WX_CHAT_VOICE.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_SWITCH_VOICE);
                        } else if (Page.WX_CHAT_VOICE_PRESSED.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_PRESSED_TO_TALK);
                        }
                    }

                    // No yes/no choice is recorded in this flow.
                    @Override
                    public void onBuryDestYesOrNo(boolean isYesOk) {

                    }

                    @Override
                    public void onBuryShareAgain() {
                        addGeneralBury(context, learningType, page, ActionType.AGAIN);
                    }

                    @Override
                    public void onBuryShareLearned() {
                        addGeneralBury(context, learningType, page, ActionType.LEARNED);
                    }

                    @Override
                    public void onBuryShareWX() {
                        addGeneralBury(context, learningType, page, ActionType.SHARE_WX);
                    }

                    @Override
                    public void onBuryShareWX_FC() {
                        addGeneralBury(context, learningType, page, ActionType.SHARE_WX_FC);
                    }

                    @Override
                    public void onBuryShareClose() {
                        addGeneralBury(context, learningType, page, ActionType.CLOSE);
                    }
                };
                break;
            case TYPE_WX_SEND_PIC:
                // Send-picture flow, whose seven page checks make the longest chain among the WX
                // callbacks.
                callback = new OnBuryPointCallback() {
                    @Override
                    public void onBuryBack() {
                        addGeneralBury(context, learningType, page, ActionType.BACK);
                    }

                    @Override
                    public void onBuryHand() {
                        if (Page.WX_LAUNCHER.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_CONTACT);
                        } else if (Page.WX_ACTION_CONTACT.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_PERSON);
                        } else if (Page.WX_CONTACT_DETAIL_INFO_MSG.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_SEND_MSG);
                        } else if (Page.WX_CHAT_MORE_NORMAL.equals(page)) {
                            // WX_CHAT_MORE_NORMAL records WX_MORE, the same action that the
                            // add-friend and scan-pay flows record for WX_LAUNCHER_MORE, so only
                            // the page and learning-type fields tell these records apart.
                            addGeneralBury(context, learningType, page, ActionType.WX_MORE);
                        } else if (Page.WX_CHAT_MORE_PRESSED_PIC.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_ALBUM);
                        } else if (Page.WX_PIC_ALBUM.equals(page)) {
                            // Example: a callback created with WX_PIC_ALBUM records
                            // WX_ORIGINAL_PIC, and one created with WX_PIC_ALBUM_SEND records
                            // WX_SEND.
                            addGeneralBury(context, learningType, page, ActionType.WX_ORIGINAL_PIC);
                        } else if (Page.WX_PIC_ALBUM_SEND.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_SEND);
                        }
                    }

                    @Override
                    public void onBuryKnow() {
                        addGeneralBury(context, learningType, page, ActionType.KNOWN);
                    }

                    @Override
                    public void onBuryAudio() {
                        addGeneralBury(context, learningType, page, ActionType.VOICE);
                    }

                    @Override
                    public void onBuryDest() {
                        // Must match the onBuryHand chain entry for entry, so either event on a
                        // given page yields the same action.
                        if (Page.WX_LAUNCHER.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_CONTACT);
                        } else if (Page.WX_ACTION_CONTACT.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_PERSON);
                        } else if (Page.WX_CONTACT_DETAIL_INFO_MSG.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_SEND_MSG);
                        } else if (Page.WX_CHAT_MORE_NORMAL.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_MORE);
                        } else if (Page.WX_CHAT_MORE_PRESSED_PIC.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_ALBUM);
                        } else if (Page.WX_PIC_ALBUM.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_ORIGINAL_PIC);
                        } else if (Page.WX_PIC_ALBUM_SEND.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_SEND);
                        }
                    }

                    // Empty, as in the other WX callbacks.
                    @Override
                    public void onBuryDestYesOrNo(boolean isYesOk) {

                    }

                    @Override
                    public void onBuryShareAgain() {
                        addGeneralBury(context, learningType, page, ActionType.AGAIN);
                    }

                    @Override
                    public void onBuryShareLearned() {
                        addGeneralBury(context, learningType, page, ActionType.LEARNED);
                    }

                    @Override
                    public void onBuryShareWX() {
                        addGeneralBury(context, learningType, page, ActionType.SHARE_WX);
                    }

                    @Override
                    public void onBuryShareWX_FC() {
                        addGeneralBury(context, learningType, page, ActionType.SHARE_WX_FC);
                    }

                    @Override
                    public void onBuryShareClose() {
                        addGeneralBury(context, learningType, page, ActionType.CLOSE);
                    }
                };
                break;
            case TYPE_WX_RED_PACKET:
                // Red-packet flow: its first four checks are the same as in the send-picture flow,
                // and it then diverges at WX_CHAT_MORE_PRESSED_RED_PACKET.
                callback = new OnBuryPointCallback() {
                    @Override
                    public void onBuryBack() {
                        addGeneralBury(context, learningType, page, ActionType.BACK);
                    }

                    @Override
                    public void onBuryHand() {
                        if (Page.WX_LAUNCHER.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_CONTACT);
                        } else if (Page.WX_ACTION_CONTACT.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_PERSON);
                        } else if (Page.WX_CONTACT_DETAIL_INFO_MSG.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_SEND_MSG);
                        } else if (Page.WX_CHAT_MORE_NORMAL.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_MORE);
                        } else if (Page.WX_CHAT_MORE_PRESSED_RED_PACKET.equals(page)) {
                            // Example: a callback created with WX_RED_PACKET_NOTICE records
                            // WX_INPUT_MONEY, while picture-chain pages such as WX_PIC_ALBUM
                            // record nothing in this flow.
                            addGeneralBury(context, learningType, page, ActionType.WX_RED_PACKET);
                        } else if (Page.WX_RED_PACKET_NOTICE.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_INPUT_MONEY);
                        }
                    }

                    @Override
                    public void onBuryKnow() {
                        addGeneralBury(context, learningType, page, ActionType.KNOWN);
                    }

                    @Override
                    public void onBuryAudio() {
                        addGeneralBury(context, learningType, page, ActionType.VOICE);
                    }

                    @Override
                    public void onBuryDest() {
                        // Same six-branch table as onBuryHand.
                        if (Page.WX_LAUNCHER.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_CONTACT);
                        } else if (Page.WX_ACTION_CONTACT.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_PERSON);
                        } else if (Page.WX_CONTACT_DETAIL_INFO_MSG.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_SEND_MSG);
                        } else if (Page.WX_CHAT_MORE_NORMAL.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_MORE);
                        } else if (Page.WX_CHAT_MORE_PRESSED_RED_PACKET.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_RED_PACKET);
                        } else if (Page.WX_RED_PACKET_NOTICE.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_INPUT_MONEY);
                        }
                    }

                    // No yes/no record in this flow.
                    @Override
                    public void onBuryDestYesOrNo(boolean isYesOk) {

                    }

                    @Override
                    public void onBuryShareAgain() {
                        addGeneralBury(context, learningType, page, ActionType.AGAIN);
                    }

                    @Override
                    public void onBuryShareLearned() {
                        addGeneralBury(context, learningType, page, ActionType.LEARNED);
                    }

                    @Override
                    public void onBuryShareWX() {
                        addGeneralBury(context, learningType, page, ActionType.SHARE_WX);
                    }

                    @Override
                    public void onBuryShareWX_FC() {
                        addGeneralBury(context, learningType, page, ActionType.SHARE_WX_FC);
                    }

                    @Override
                    public void onBuryShareClose() {
                        addGeneralBury(context, learningType, page, ActionType.CLOSE);
                    }
                };
                break;
            case TYPE_WX_FRIENDS_CIRCLE:
                // Friends-circle flow: its five pages begin at WX_LAUNCHER_FOUND rather than
                // WX_LAUNCHER and appear in no other chain in this class.
                callback = new OnBuryPointCallback() {
                    @Override
                    public void onBuryBack() {
                        addGeneralBury(context, learningType, page, ActionType.BACK);
                    }

                    @Override
                    public void onBuryHand() {
                        // Each of the five pages maps to a distinct action, so in this flow the
                        // action alone identifies the page.
                        if (Page.WX_LAUNCHER_FOUND.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_FOUND);
                        } else if (Page.WX_ACTION_FOUND.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_FRIEND_CIRCLE);
                        } else if (Page.WX_FRIEND_CIRCLE.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_CAMERA);
                        } else if (Page.WX_FRIEND_CIRCLE_SELECT_SHARE.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_CAPTURE);
                        } else if (Page.WX_FRIEND_CIRCLE_ALBUM_PREVIEW.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_SELECT_FROM_ALBUM);
                        }
                    }

                    @Override
                    public void onBuryKnow() {
                        addGeneralBury(context, learningType, page, ActionType.KNOWN);
                    }

                    @Override
                    public void onBuryAudio() {
                        addGeneralBury(context, learningType, page, ActionType.VOICE);
                    }

                    @Override
                    public void onBuryDest() {
                        // Mirrors onBuryHand.
                        if (Page.WX_LAUNCHER_FOUND.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_FOUND);
                        } else if (Page.WX_ACTION_FOUND.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_FRIEND_CIRCLE);
                        } else if (Page.WX_FRIEND_CIRCLE.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_CAMERA);
                        } else if (Page.WX_FRIEND_CIRCLE_SELECT_SHARE.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_CAPTURE);
                        } else if (Page.WX_FRIEND_CIRCLE_ALBUM_PREVIEW.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_SELECT_FROM_ALBUM);
                        }
                    }

                    @Override
                    public void onBuryDestYesOrNo(boolean isYesOk) {

                    }

                    @Override
                    public void onBuryShareAgain() {
                        addGeneralBury(context, learningType, page, ActionType.AGAIN);
                    }

                    @Override
                    public void onBuryShareLearned() {
                        addGeneralBury(context, learningType, page, ActionType.LEARNED);
                    }

                    @Override
                    public void onBuryShareWX() {
                        addGeneralBury(context, learningType, page, ActionType.SHARE_WX);
                    }

                    @Override
                    public void onBuryShareWX_FC() {
                        addGeneralBury(context, learningType, page, ActionType.SHARE_WX_FC);
                    }

                    @Override
                    public void onBuryShareClose() {
                        addGeneralBury(context, learningType, page, ActionType.CLOSE);
                    }
                };
                break;
            case TYPE_WX_SCAN_PAY:
                // Scan-pay flow checks only two pages. Any other page passed with this type still
                // gets a callback, but its hand and destination events record nothing.
                callback = new OnBuryPointCallback() {
                    @Override
                    public void onBuryBack() {
                        addGeneralBury(context, learningType, page, ActionType.BACK);
                    }

                    @Override
                    public void onBuryHand() {
                        if (Page.WX_LAUNCHER_MORE.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_MORE);
                        } else if (Page.WX_SCAN.equals(page)) {
                            // The Page and ActionType constants share the name WX_SCAN but belong
                            // to different enums.
                            addGeneralBury(context, learningType, page, ActionType.WX_SCAN);
                        }
                    }

                    @Override
                    public void onBuryKnow() {
                        addGeneralBury(context, learningType, page, ActionType.KNOWN);
                    }

                    @Override
                    public void onBuryAudio() {
                        addGeneralBury(context, learningType, page, ActionType.VOICE);
                    }

                    @Override
                    public void onBuryDest() {
                        // Same two branches as onBuryHand.
                        if (Page.WX_LAUNCHER_MORE.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_MORE);
                        } else if (Page.WX_SCAN.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_SCAN);
                        }
                    }

                    @Override
                    public void onBuryDestYesOrNo(boolean isYesOk) {

                    }

                    @Override
                    public void onBuryShareAgain() {
                        addGeneralBury(context, learningType, page, ActionType.AGAIN);
                    }

                    @Override
                    public void onBuryShareLearned() {
                        addGeneralBury(context, learningType, page, ActionType.LEARNED);
                    }

                    @Override
                    public void onBuryShareWX() {
                        addGeneralBury(context, learningType, page, ActionType.SHARE_WX);
                    }

                    @Override
                    public void onBuryShareWX_FC() {
                        addGeneralBury(context, learningType, page, ActionType.SHARE_WX_FC);
                    }

                    @Override
                    public void onBuryShareClose() {
                        addGeneralBury(context, learningType, page, ActionType.CLOSE);
                    }
                };
                break;
            case TYPE_WX_VIDEO:
                // Video flow: it shares WX_LAUNCHER and WX_ACTION_CONTACT with the message flows,
                // then branches through WX_CONTACT_DETAIL_INFO_VIDEO.
                callback = new OnBuryPointCallback() {
                    @Override
                    public void onBuryBack() {
                        addGeneralBury(context, learningType, page, ActionType.BACK);
                    }

                    @Override
                    public void onBuryHand() {
                        if (Page.WX_LAUNCHER.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_CONTACT);
                        } else if (Page.WX_ACTION_CONTACT.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_PERSON);
                        } else if (Page.WX_CONTACT_DETAIL_INFO_VIDEO.equals(page)) {
                            // Two different pages, WX_CONTACT_DETAIL_INFO_VIDEO and
                            // WX_CHAT_POP_AV_CHOOSER, both record WX_VIDEO, so only the page field
                            // separates those records.
                            addGeneralBury(context, learningType, page, ActionType.WX_VIDEO);
                        } else if (Page.WX_CHAT_POP_AV_CHOOSER.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_VIDEO);
                        } else if (Page.WX_VIDEO.equals(page)) {
                            // The WX_VIDEO page records WX_HANG_UP, not WX_VIDEO.
                            addGeneralBury(context, learningType, page, ActionType.WX_HANG_UP);
                        }
                    }

                    @Override
                    public void onBuryKnow() {
                        addGeneralBury(context, learningType, page, ActionType.KNOWN);
                    }

                    @Override
                    public void onBuryAudio() {
                        addGeneralBury(context, learningType, page, ActionType.VOICE);
                    }

                    @Override
                    public void onBuryDest() {
                        // Same five branches as onBuryHand, including the two pages that share
                        // WX_VIDEO.
                        if (Page.WX_LAUNCHER.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_CONTACT);
                        } else if (Page.WX_ACTION_CONTACT.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_PERSON);
                        } else if (Page.WX_CONTACT_DETAIL_INFO_VIDEO.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_VIDEO);
                        } else if (Page.WX_CHAT_POP_AV_CHOOSER.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_VIDEO);
                        } else if (Page.WX_VIDEO.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.WX_HANG_UP);
                        }
                    }

                    // No yes/no record in this flow.
                    @Override
                    public void onBuryDestYesOrNo(boolean isYesOk) {

                    }

                    @Override
                    public void onBuryShareAgain() {
                        addGeneralBury(context, learningType, page, ActionType.AGAIN);
                    }

                    @Override
                    public void onBuryShareLearned() {
                        addGeneralBury(context, learningType, page, ActionType.LEARNED);
                    }

                    @Override
                    public void onBuryShareWX() {
                        addGeneralBury(context, learningType, page, ActionType.SHARE_WX);
                    }

                    @Override
                    public void onBuryShareWX_FC() {
                        addGeneralBury(context, learningType, page, ActionType.SHARE_WX_FC);
                    }

                    @Override
                    public void onBuryShareClose() {
                        addGeneralBury(context, learningType, page, ActionType.CLOSE);
                    }
                };
                break;
        }

        // Null for any learning type other than the seven WX cases, including the DiDi and contact
        // types handled by the other factories.
        return callback;
    }


    /**
     * 滴滴的埋点.
     */
    public static OnBuryPointCallback getDiDiBuryCB(Context context, LearningType learningType, Page page) {
        // Stays null for any type other than TYPE_DIDI_TAXI and TYPE_DIDI_EXPRESS.
        OnBuryPointCallback callback = null;
        switch (learningType) {
            case TYPE_DIDI_TAXI:
                // Taxi flow: both the hand and destination events delegate to
                // didiTaxiCallBackHandAndDest, so the page table exists once instead of being
                // copied into two methods as in the WX callbacks.
                callback = new OnBuryPointCallback() {
                    @Override
                    public void onBuryBack() {
                        addGeneralBury(context, learningType, page, ActionType.BACK);
                    }

                    @Override
                    public void onBuryHand() {
                        // Goes to the same helper as onBuryDest, so both events on a page produce
                        // the same action.
                        didiTaxiCallBackHandAndDest(context, learningType, page);
                    }

                    @Override
                    public void onBuryKnow() {
                        addGeneralBury(context, learningType, page, ActionType.KNOWN);
                    }

                    @Override
                    public void onBuryAudio() {
                        addGeneralBury(context, learningType, page, ActionType.VOICE);
                    }

                    @Override
                    public void onBuryDest() {
                        didiTaxiCallBackHandAndDest(context, learningType, page);
                    }

                    @Override
                    public void onBuryDestYesOrNo(boolean isYesOk) {
                        // This callback reports a binary choice. Only two pages respond, each
                        // mapping true and false to a pair of actions, and any other page records
                        // nothing.
                        if (Page.DD_START_ADDRESS_IS_OK.equals(page)) {
                            if (isYesOk) {
                                // Example: a callback created for DD_START_ADDRESS_IS_OK records
                                // DD_ADDR_CORRECT when called with true and DD_ADDR_ERROR with
                                // false. The hand/destination helper has an empty branch for this
                                // page, so this method is its only source of records.
                                addGeneralBury(context, learningType, page, ActionType.DD_ADDR_CORRECT);
                            } else {
                                addGeneralBury(context, learningType, page, ActionType.DD_ADDR_ERROR);
                            }
                        } else if (Page.DD_CALL_CONFIRM.equals(page)) {
                            if (isYesOk) {
                                // For DD_CALL_CONFIRM, true records DD_CONTINUE and false records
                                // DD_BREAK; this page also has an empty branch in the helper.
                                addGeneralBury(context, learningType, page, ActionType.DD_CONTINUE);
                            } else {
                                addGeneralBury(context, learningType, page, ActionType.DD_BREAK);
                            }
                        }

                    }

                    @Override
                    public void onBuryShareAgain() {
                        addGeneralBury(context, learningType, page, ActionType.AGAIN);
                    }

                    @Override
                    public void onBuryShareLearned() {
                        addGeneralBury(context, learningType, page, ActionType.LEARNED);
                    }

                    @Override
                    public void onBuryShareWX() {
                        addGeneralBury(context, learningType, page, ActionType.SHARE_WX);
                    }

                    @Override
                    public void onBuryShareWX_FC() {
                        addGeneralBury(context, learningType, page, ActionType.SHARE_WX_FC);
                    }

                    @Override
                    public void onBuryShareClose() {
                        addGeneralBury(context, learningType, page, ActionType.CLOSE);
                    }
                };
                break;
            case TYPE_DIDI_EXPRESS:
                // Express flow: same structure as the taxi callback, but it delegates to
                // didiExpressCallBackHandAndDest, whose table differs at a few pages.
                callback = new OnBuryPointCallback() {
                    @Override
                    public void onBuryBack() {
                        addGeneralBury(context, learningType, page, ActionType.BACK);
                    }

                    @Override
                    public void onBuryHand() {
                        didiExpressCallBackHandAndDest(context, learningType, page);
                    }

                    @Override
                    public void onBuryKnow() {
                        addGeneralBury(context, learningType, page, ActionType.KNOWN);
                    }

                    @Override
                    public void onBuryAudio() {
                        addGeneralBury(context, learningType, page, ActionType.VOICE);
                    }

                    @Override
                    public void onBuryDest() {
                        didiExpressCallBackHandAndDest(context, learningType, page);
                    }

                    @Override
                    public void onBuryDestYesOrNo(boolean isYesOk) {
                        // Identical to the taxi version; if the yes/no pages change, both must
                        // change together.
                        if (Page.DD_START_ADDRESS_IS_OK.equals(page)) {
                            if (isYesOk) {
                                addGeneralBury(context, learningType, page, ActionType.DD_ADDR_CORRECT);
                            } else {
                                addGeneralBury(context, learningType, page, ActionType.DD_ADDR_ERROR);
                            }
                        } else if (Page.DD_CALL_CONFIRM.equals(page)) {
                            if (isYesOk) {
                                addGeneralBury(context, learningType, page, ActionType.DD_CONTINUE);
                            } else {
                                addGeneralBury(context, learningType, page, ActionType.DD_BREAK);
                            }
                        }
                    }

                    @Override
                    public void onBuryShareAgain() {
                        addGeneralBury(context, learningType, page, ActionType.AGAIN);
                    }

                    @Override
                    public void onBuryShareLearned() {
                        addGeneralBury(context, learningType, page, ActionType.LEARNED);
                    }

                    @Override
                    public void onBuryShareWX() {
                        addGeneralBury(context, learningType, page, ActionType.SHARE_WX);
                    }

                    @Override
                    public void onBuryShareWX_FC() {
                        addGeneralBury(context, learningType, page, ActionType.SHARE_WX_FC);
                    }

                    @Override
                    public void onBuryShareClose() {
                        addGeneralBury(context, learningType, page, ActionType.CLOSE);
                    }
                };
                break;
        }

        return callback;
    }

    /**
     * 获取联系人学习的埋点.
     */
    public static OnBuryPointCallback getContactBuryCB(Context context, LearningType learningType, Page page) {
        // Stays null for every type except TYPE_CONTACTS_SHORTCUT.
        OnBuryPointCallback callback = null;
        switch (learningType) {
            case TYPE_CONTACTS_SHORTCUT:
                // Contacts-shortcut flow: five pages, each mapped to its own CONTACT_ action for
                // both hand and destination events.
                callback = new OnBuryPointCallback() {
                    @Override
                    public void onBuryBack() {
                        addGeneralBury(context, learningType, page, ActionType.BACK);
                    }

                    @Override
                    public void onBuryHand() {
                        // Example: a callback created for CT_MORE_FUNC records CONTACT_SHORTCUT,
                        // and one created for CT_ADD_TO_SCREEN records CONTACT_CONFIRM.
                        if (Page.CT_CONTACTS_LIST.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.CONTACT_CHOOSE);
                        } else if (Page.CT_CONTACT_DETAIL.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.CONTACT_MORE);
                        } else if (Page.CT_MORE_FUNC.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.CONTACT_SHORTCUT);
                        } else if (Page.CT_ACTION_CALL.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.CONTACT_CALL);
                        } else if (Page.CT_ADD_TO_SCREEN.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.CONTACT_CONFIRM);
                        }
                    }

                    @Override
                    public void onBuryKnow() {
                        addGeneralBury(context, learningType, page, ActionType.KNOWN);
                    }

                    @Override
                    public void onBuryAudio() {
                        addGeneralBury(context, learningType, page, ActionType.VOICE);
                    }

                    @Override
                    public void onBuryDest() {
                        // Kept in step with onBuryHand.
                        if (Page.CT_CONTACTS_LIST.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.CONTACT_CHOOSE);
                        } else if (Page.CT_CONTACT_DETAIL.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.CONTACT_MORE);
                        } else if (Page.CT_MORE_FUNC.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.CONTACT_SHORTCUT);
                        } else if (Page.CT_ACTION_CALL.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.CONTACT_CALL);
                        } else if (Page.CT_ADD_TO_SCREEN.equals(page)) {
                            addGeneralBury(context, learningType, page, ActionType.CONTACT_CONFIRM);
                        }
                    }

                    // No yes/no record in this flow.
                    @Override
                    public void onBuryDestYesOrNo(boolean isYesOk) {

                    }

                    @Override
                    public void onBuryShareAgain() {
                        addGeneralBury(context, learningType, page, ActionType.AGAIN);
                    }

                    @Override
                    public void onBuryShareLearned() {
                        addGeneralBury(context, learningType, page, ActionType.LEARNED);
                    }

                    @Override
                    public void onBuryShareWX() {
                        addGeneralBury(context, learningType, page, ActionType.SHARE_WX);
                    }

                    @Override
                    public void onBuryShareWX_FC() {
                        addGeneralBury(context, learningType, page, ActionType.SHARE_WX_FC);
                    }

                    @Override
                    public void onBuryShareClose() {
                        addGeneralBury(context, learningType, page, ActionType.CLOSE);
                    }
                };
                break;
        }

        // Null unless the single contacts case above matched.
        return callback;
    }

    /**
     * 滴滴出租车的埋点.
     */
    private static void didiTaxiCallBackHandAndDest(
            Context context, LearningType learningType, Page page) {
        // Shared by the taxi callback's onBuryHand and onBuryDest. The first matching page wins,
        // so at most one request is queued per call; a null or unlisted page records nothing.
        if (Page.DD_MAIN_NEED_GPS.equals(page)) {
            addGeneralBury(context, learningType, page, ActionType.DD_SETTINGS_GPS);
        } else if (Page.DD_START_ADDRESS_IS_OK.equals(page)) {
            // 由 onBuryDestYesOrNo 上报
        } else if (Page.DD_START_ADDRESS_INPUT.equals(page)) {
            // The start and end address pages share DD_ADDRESS_INPUT, and their edit pages share
            // DD_ADDRESS_EDIT, so the page field is what separates start from end in the records.
            addGeneralBury(context, learningType, page, ActionType.DD_ADDRESS_INPUT);
        } else if (Page.DD_START_ADDRESS_EDIT.equals(page)) {
            addGeneralBury(context, learningType, page, ActionType.DD_ADDRESS_EDIT);
        } else if (Page.DD_END_ADDRESS_INPUT.equals(page)) {
            addGeneralBury(context, learningType, page, ActionType.DD_ADDRESS_INPUT);
        } else if (Page.DD_END_ADDRESS_EDIT.equals(page)) {
            addGeneralBury(context, learningType, page, ActionType.DD_ADDRESS_EDIT);
        } else if (Page.DD_SELECT_TAXI.equals(page)) {
            addGeneralBury(context, learningType, page, ActionType.DD_TAXI);
        } else if (Page.DD_SELECT_EXPRESS_SUBTYPE.equals(page)) {
            // DD_SELECT_EXPRESS_SUBTYPE appears only in this taxi table; the express table has no
            // branch for it.
            addGeneralBury(context, learningType, page, ActionType.DD_EXPRESS_SUB);
        } else if (Page.DD_CALL.equals(page)) {
            // DD_CALL records DD_CALL_TAXI here, while the express table records DD_CALL_EXPRESS
            // for the same page.
            addGeneralBury(context, learningType, page, ActionType.DD_CALL_TAXI);
        } else if (Page.DD_CALL_CONFIRM.equals(page)) {
            // 由 onBuryDestYesOrNo 上报
        } else if (Page.DD_CANCEL_ORDER.equals(page)) {
            addGeneralBury(context, learningType, page, ActionType.DD_CANCEL_ORDER);
        } else if (Page.DD_CALL_DRIVER.equals(page)) {
            addGeneralBury(context, learningType, page, ActionType.DD_CALL_DRIVER);
        } else if (Page.DD_SELECT_PAY_WAY.equals(page)) {
            // DD_SELECT_PAY_WAY always records DD_SELECT_PAY_BY_ZFB; the helper receives no input
            // saying which way was picked.
            addGeneralBury(context, learningType, page, ActionType.DD_SELECT_PAY_BY_ZFB);
        } else if (Page.DD_WX_PAY_CONFIRM.equals(page)) {
            // DD_WX_PAY_CONFIRM and DD_ALIPAY_PAY both record DD_CONFIRM_PAY. This table has no
            // DD_WX_PAY_OK_BACKTODD branch, so that page records nothing for the taxi type.
            addGeneralBury(context, learningType, page, ActionType.DD_CONFIRM_PAY);
        } else if (Page.DD_ALIPAY_PAY.equals(page)) {
            addGeneralBury(context, learningType, page, ActionType.DD_CONFIRM_PAY);
        }
    }

    /**
     * 滴滴快车的埋点.
     */
    private static void didiExpressCallBackHandAndDest(
            Context context, LearningType learningType, Page page) {
        // Express counterpart of the taxi table. It differs in three ways: DD_CALL records
        // DD_CALL_EXPRESS, there is no DD_SELECT_EXPRESS_SUBTYPE branch, and DD_WX_PAY_OK_BACKTODD
        // records DD_BACK_TO_DD.
        if (Page.DD_MAIN_NEED_GPS.equals(page)) {
            addGeneralBury(context, learningType, page, ActionType.DD_SETTINGS_GPS);
        } else if (Page.DD_START_ADDRESS_IS_OK.equals(page)) {
            // 由 onBuryDestYesOrNo 上报
        } else if (Page.DD_START_ADDRESS_INPUT.equals(page)) {
            addGeneralBury(context, learningType, page, ActionType.DD_ADDRESS_INPUT);
        } else if (Page.DD_START_ADDRESS_EDIT.equals(page)) {
            addGeneralBury(context, learningType, page, ActionType.DD_ADDRESS_EDIT);
        } else if (Page.DD_END_ADDRESS_INPUT.equals(page)) {
            addGeneralBury(context, learningType, page, ActionType.DD_ADDRESS_INPUT);
        } else if (Page.DD_END_ADDRESS_EDIT.equals(page)) {
            addGeneralBury(context, learningType, page, ActionType.DD_ADDRESS_EDIT);
        } else if (Page.DD_SELECT_TAXI.equals(page)) {
            // DD_SELECT_TAXI records DD_TAXI in both tables.
            addGeneralBury(context, learningType, page, ActionType.DD_TAXI);
        } else if (Page.DD_CALL.equals(page)) {
            // This action is what separates an express call from a taxi call at DD_CALL, beyond
            // the learningType field.
            addGeneralBury(context, learningType, page, ActionType.DD_CALL_EXPRESS);
        } else if (Page.DD_CALL_CONFIRM.equals(page)) {
            // 由 onBuryDestYesOrNo 上报
        } else if (Page.DD_CANCEL_ORDER.equals(page)) {
            addGeneralBury(context, learningType, page, ActionType.DD_CANCEL_ORDER);
        } else if (Page.DD_CALL_DRIVER.equals(page)) {
            addGeneralBury(context, learningType, page, ActionType.DD_CALL_DRIVER);
        } else if (Page.DD_SELECT_PAY_WAY.equals(page)) {
            addGeneralBury(context, learningType, page, ActionType.DD_SELECT_PAY_BY_ZFB);
        } else if (Page.DD_WX_PAY_CONFIRM.equals(page)) {
            addGeneralBury(context, learningType, page, ActionType.DD_CONFIRM_PAY);
        } else if (Page.DD_WX_PAY_OK_BACKTODD.equals(page)) {
            // This branch exists only in the express table.
            addGeneralBury(context, learningType, page, ActionType.DD_BACK_TO_DD);
        } else if (Page.DD_ALIPAY_PAY.equals(page)) {
            // As in the taxi table, both payment confirmation pages record the same DD_CONFIRM_PAY
            // action.
            addGeneralBury(context, learningType, page, ActionType.DD_CONFIRM_PAY);
        }
    }

}
