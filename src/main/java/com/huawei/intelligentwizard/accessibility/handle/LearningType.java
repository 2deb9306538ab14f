package com.huawei.intelligentwizard.accessibility.handle;

import java.io.Serializable;

/**
 * 当前的学习类别
 */
public enum LearningType implements Serializable {
    /**
     * Only values with a case in LearningFactory start a flow. TYPE_CONTACTS_SHORTCUT also gates
     * home-event ignoring in ContactShortcutLearning.
     */
    APP_MAIN,
    WIZARD_MAIN, // 极灵手设置主页
    WIZARD_SETTINGS,
    TYPE_UNKNOWN,
    TYPE_WX_VIDEO, // 微信视频通话
    TYPE_WX_RED_PACKET, // 微信扫红包
    TYPE_WX_FRIENDS_CIRCLE, // 微信朋友圈
    TYPE_WX_SCAN_PAY, // 微信扫一扫付款码
    TYPE_WX_SEND_PIC, // 微信发图片
    TYPE_WX_ADD_FRIEND, // 微信添加好友
    TYPE_WX_SEND_VOICE, // 微信发语音消息
    TYPE_WX_SELECT_CONTACT,
    TYPE_DIDI_TAXI, // 呼叫滴滴
    TYPE_DIDI_EXPRESS, // 呼叫专车
    TYPE_CONTACTS_SHORTCUT, // 创建快捷方式的步骤操作
    TYPE_QUICK_OPERATION_WX_VIDEO, // 微信视频通话(快速打开)
    TYPE_QUICK_OPERATION_WX_QR, // 微信扫一扫(快速打开)
    QUICK_MAIN, //　第一次设置快捷设置
    QUICK_MAIN_CONTROL, // 快捷设置-总页面
    QUICK_MAIN_DELETE, // 快捷设置-删除快捷指令
    QUICK_ADD_CONTACT, // 添加快捷统计，联系人备注名
    QUICK_ADD_WX_VIDEO, // 添加快捷统计，微信视频通话
    QUICK_DESK_BUTTON // 点击桌面按钮
}
