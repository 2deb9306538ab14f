/*
 * Chooses the AbstractLearning subclass for the current flow and holds it in a static field that
 * getsCurrentLearning returns. setCurrentLearning reads HandlerFactory.getLearningType(), so
 * setLearningType must be called before it. Each call builds a fresh instance, and that instance
 * runs its own initSteps.
 */
package com.huawei.intelligentwizard.accessibility.handle;

public class LearningFactory {

    private static AbstractLearning sCurrentLearning;

    public static AbstractLearning getsCurrentLearning() {
        return sCurrentLearning;
    }

    public static void setCurrentLearning() {
        LearningType learningType = HandlerFactory.getLearningType();
        // Only the cases listed build a flow; any other type, such as TYPE_UNKNOWN or the QUICK_
        // types, leaves the previous instance in place, or null if none was ever set.
        switch (learningType) {
            case TYPE_WX_FRIENDS_CIRCLE:
                sCurrentLearning = new WechatFriendCircleLearning(learningType);
                break;

            case TYPE_WX_SCAN_PAY:
                sCurrentLearning = new WechatScanPayLearning(learningType);
                break;

            case TYPE_WX_SEND_PIC:
                sCurrentLearning = new WechatSendPicLearning(learningType);
                break;

            case TYPE_WX_SELECT_CONTACT:
                sCurrentLearning = new WechatSelectContactLearning(learningType);
                break;

            case TYPE_WX_ADD_FRIEND:
                sCurrentLearning = new WechatAddFriendLearning(learningType);
                break;

            case TYPE_WX_RED_PACKET:
                sCurrentLearning = new WeChatRedPacketLearning(learningType);
                break;

            case TYPE_QUICK_OPERATION_WX_VIDEO:
                sCurrentLearning = new QuickOperationWeChatVideo(learningType);
                break;

            case TYPE_QUICK_OPERATION_WX_QR:
                sCurrentLearning = new QuickOperationWeChatQR(learningType);
                break;

            case TYPE_WX_VIDEO:
                sCurrentLearning = new WeChatVideoLearning(learningType);
                break;

            case TYPE_WX_SEND_VOICE:
                sCurrentLearning = new WechatSendVoiceLearning(learningType);
                break;

            // Both ride types share one flow class, but the constructor receives the actual type,
            // so the class can still tell them apart.
            case TYPE_DIDI_EXPRESS:
            case TYPE_DIDI_TAXI:
                sCurrentLearning = new DidiExpressCarLearning(learningType);
                break;

            case TYPE_CONTACTS_SHORTCUT:
                sCurrentLearning = new ContactShortcutLearning(learningType);
                break;
        }
    }
}
