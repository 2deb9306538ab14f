/*
 * Defines the fixed set of names for user actions that can be tracked, grouped by page or app,
 * such as the home screen, settings, sharing, feedback, upgrade, the chat and ride-hailing flows,
 * contacts and shortcut commands. The constants carry no fields or behaviour, so each one is
 * identified only by its name and its declaration position. Inserting a constant in the middle
 * changes the ordinal of every constant after it, so any stored or compared ordinals would shift.
 */
package com.huawei.intelligentwizard.accessibility.bury;

/**
 * 各页面动作埋点的枚举类
 */
public enum ActionType {

    // 通用按钮
    APP_MAIN,                           // 从主屏幕打开APP
    MAIN_SETTINGS,                      // 进入APP的设置页面
    MAIN_BANNER,                        // 触发APPbanner事件
    MAIN_NAVIGATION,                    // 导航对应场景
    /**
     * The two per-app entries below split MAIN_NAVIGATION by target app, using the same prefixes
     * as the MAIN_SCENE_* group that follows.
     */
    MAIN_NAVIGATION_WX,
    MAIN_NAVIGATION_DIDI,
    MAIN_NAVIGATION_CONTACTS,
    MAIN_SCENE_WX_VEDIO,                // 场景事件
    MAIN_SCENE_WX_RED_PACKET,
    MAIN_SCENE_WX_FRIENDS_CIRCLE,
    MAIN_SCENE_WX_SCAN_PAY,
    MAIN_SCENE_WX_SEND_PIC,
    MAIN_SCENE_WX_SEND_VOICE,
    MAIN_SCENE_WX_ADD_FRIEND,
    MAIN_SCENE_DIDI_TAXI,
    MAIN_SCENE_DIDI_EXPRESS,
    MAIN_SCENE_CONTACTS_SHORTCUT,

    //设置页的按钮
    SETTINGS_EXIT,                      // 退出
    SETTINGS_VOICE_OPEN,                // 开启播报
    SETTINGS_VOICE_CLOSE,               // 关闭播报
    SETTINGS_SHARE,                     // 分享给好友
    SETTINGS_ABOUT_US,                  // 关于我们
    SETTINGS_FEEDBACK,                   // 意见反馈
    SETTINGS_UPGRADE,                    // 版本更新
    SETTINGS_AGREEMENT,                 // 协议按钮

    //分享页的按钮
    SHARE_TO_WX,
    SHARE_TO_PYQ,
    SHARE_CANCEL,

    //关于我们页的按钮
    ABOUT_US_BACK,

    // 意见反馈页面的按钮
    FEEDBACK_BACK,
    FEEDBACK_SUBMIT,
    FEEDBACK_INPUT,

    // 版本更新页面的按钮
    UPGRADE_CONFIRM,                    // 确认按钮
    UPGRADE_CANCEL,
    UPGRADE_ALREADY_NEW,                // 已经是最新版本

    /**
     * These constants have no page prefix, unlike the groups above, so their names do not tie them
     * to any one screen.
     */
    BACK,
    KNOWN,
    VOICE,
    AGAIN,
    LEARNED,
    SHARE_WX,
    SHARE_WX_FC,
    CLOSE,

    // 微信相关
    WX_CONTACT,
    WX_PERSON,
    WX_VIDEO,
    WX_HANG_UP,
    WX_MORE,
    WX_SCAN,
    WX_ADD_FRIEND,
    WX_INPUT_TO_SEARCH,
    WX_RESULT_TARGET,
    WX_ADD_TO_CONTACTS,
    WX_ALBUM,
    WX_ORIGINAL_PIC,
    WX_SEND,
    WX_FOUND,
    WX_FRIEND_CIRCLE,
    WX_CAMERA,
    WX_CAPTURE,
    WX_SELECT_FROM_ALBUM,
    WX_SEND_MSG,

    // 微信红包相关
    WX_RED_PACKET,
    WX_INPUT_MONEY,

    // 微信语音相关
    WX_SWITCH_VOICE,
    WX_PRESSED_TO_TALK,

    // 滴滴相关界面的事件
    DD_SETTINGS_GPS,                    // 点击GPS界面的按钮
    DD_ADDR_CORRECT,                    // 纠正上车点
    DD_ADDR_ERROR,                      // 错误上车点
    DD_ADDRESS_INPUT,                   // 地址输入
    DD_ADDRESS_EDIT,
    DD_EXPRESS,                         // 找人送件按钮
    /**
     * DD_EXPRESS and DD_EXPRESS_SUB share one description but are separate constants, so they
     * never compare equal.
     */
    DD_EXPRESS_SUB,                     // 找人送件按钮
    DD_CALL_EXPRESS,                    // 一键呼叫快送按钮
    DD_CANCEL_ORDER,                    // 取消订单
    DD_CONTINUE,
    DD_BREAK,
    DD_CALL_DRIVER,                  // 呼叫司机
    DD_SELECT_PAY_BY_ZFB,               //选择支付宝支付
    DD_SELECT_PAY_BY_WX,                //选择微信支付
    DD_GO_PAY,                      //去支付按钮
    DD_CONFIRM_PAY,                         //确认支付
    DD_BACK_TO_DD,                          //支付完毕，返回滴滴
    DD_TAXI,                // 出租车点击
    DD_CALL_TAXI,              // 呼叫出租车
    // 联系人应用包含的状态
    CONTACT_CHOOSE,                     // 选择联系人
    CONTACT_MORE,                       // 更多按钮
    CONTACT_SHORTCUT,                   // 创建快捷方式
    CONTACT_CALL,                       // 拨打电话号码
    CONTACT_CONFIRM,                    // 创建快捷方式“确认”按钮

    //添加近期任务快捷方式
    QUICK_MAIN_MAIN,
    QUICK_MAIN_SETTING,
    MAIN_QUICK_MAIN,

    //快捷指令共用
    CREAT,
    CALL,
    MORE,
    RUN,
    EDIT,
    DELETE,
    ADD,
    CONFIRM,
    CALCLE,
    TICK,
    CONFIRM_ADD,

    PHOTO,
    NAME,
    PHONE,

    CONTACT_LIST,
    DESK_CALL,

    //快捷方式type
    DESK_WX_VIDEO,
    MANUALL_ADD,

    //微信扫码付款
    WX_SCAN_ALL,                //首页扫一扫
    WX_PAY_CODE,                //首页收付款

    //支付宝
    ALIPAY_SCAN_ALL,                //首页扫一扫
    /**
     * The final constant has no trailing comma or semicolon, so appending a constant needs a comma
     * here, and adding fields or methods to the enum needs a semicolon after the last constant.
     */
    ALIPAY_PAY_CODE                //首页收付款
}
