package com.huawei.intelligentwizard.accessibility.constant;

/**
 * ordinal() and compareTo() follow declaration order, so inserting or reordering constants changes
 * both; name() and valueOf() tie each constant to its exact spelling, so renaming breaks any
 * stored name.
 */
public enum Page {
    LANDSCAPE_NOTICE_PAGE, // 竖屏提示页面
    GLOBAL_FULLSCREEN_TRANSPARENT_PAGE, // 最上层的 全透明页面
    APP_MAIN, // app首页可滑动页面
    WIZARD_MAIN, // 小管家首页
    WIZARD_SETTINGS, // 小管家设置
    WIZARD_SHARE, // 小管家分享
    WIZARD_ABOUT_US, // 小管家 关于我们
    WIZARD_FEEDBACK, // 小管家 反馈页面
    WIZARD_UPGRADE, // 小管家 更新页面

    /**
     * The WX_, DD_, CT_ and SYS_ prefixes group screens by app; keep a new constant inside its
     * group so values() still lists each app's screens together.
     */
    WX_UNKNOWN_PAGE, // 微信未知页面
    WX_NOT_LOGON_PAGE, // 未登录引导页面（登录页面）
    WX_LOGIN_PAGE, // 其他方式登录
    WX_REGISTER_PAGE, // 微信登录入口方式选择页面
    WX_PWD_LOGIN_PAGE, // 密码登录页面
    WX_LAUNCHER, // 微信首页
    WX_LAUNCHER_MORE, // 微信菜单点开后页面
    WX_LAUNCHER_FOUND, // 微信发现
    WX_FRIEND_CIRCLE, // 微信朋友圈
    WX_FRIEND_CIRCLE_SELECT_SHARE, // 微信朋友圈选择要分享的内容页面
    WX_FRIEND_CIRCLE_ALBUM_PREVIEW, // 微信朋友圈选择图片视图
    WX_FRIEND_CIRCLE_CAPTURE, // 微信朋友圈拍摄视图
    WX_SMS_LOGIN1,
    WX_VIDEO, // 微信视频拍摄
    WX_CHAT_MORE_NORMAL, // 微信聊天的更多按钮正常出现页面
    WX_CHAT_MORE_PRESSED, // 微信聊天的更多按钮点击事件按钮出现的页面
    WX_CHAT_VOICE, // 微信聊天语音输入正常显示
    WX_CHAT_VOICE_PRESSED, // 微信聊天语音输入按下事件
    WX_CHAT_MORE_PRESSED_PIC, // 微信聊天选择prompt中的相册按钮点击页面
    WX_CHAT_MORE_PRESSED_RED_PACKET, // 微信聊天选择prompt中的红包按钮点击页面

    WX_PIC_ALBUM, // 微信图片选择页面
    WX_PIC_ALBUM_SEND, // 微信图片选择后预览界面点击“完成”后跳转页面

    WX_SCAN, // 微信扫一扫

    WX_ADD_FRIEND, // 添加朋友页面

    WX_RED_PACKET_NOTICE, //红包详情页面

    WX_ADD_FRIEND_WX_ID_INPUT,//微信号输入界面

    WX_CONTACT_DETAIL_INFO_VIDEO,//添加朋友的好友信息界面，底下是视频话音

    WX_CONTACT_DETAIL_INFO_MSG,//添加朋友的好友信息界面，底下是输入框要发送信息

    WX_ADD_FRIEND_CONTACT_INFO,//添加朋友的好友信息界面，底下是添加至通讯录

    WX_ADD_FRIEND_ALREADY_OK, //单个好友添加成功后的提示页面

    WX_CHAT_POP_AV_CHOOSER,//微信视频话音选择弹出页面

    WX_MOBILE_LOGIN_INPUT_MOBILE,// 手机号登录界面

    WX_MOBILE_LOGIN_INPUT_PWD,//验证方式——登录密码

    WX_MOBILE_LOGIN_INPUT_SMS,//验证方式——短信验证码

    WX_ACTION_LAUNCHER,//微信主界面的微信tab页面

    WX_ACTION_CONTACT,//微信主界面的通讯录tab页面

    WX_ACTION_FOUND,//微信主界面的发现tab页面

    WX_ACTION_ME,//微信主界面的我tab页面

    WX_ACTION_HANGUP,//微信接到视频通话或话音通话时的挂断页面

    WX_SCAN_PAY,//微信扫码支付界面

    WX_ADD_FRIEND_SEND_REQUEST,//添加好友的发送添加请求onevent界面

    WX_GUIDE_INPUT_FRIEND_ID,//传文件时输入好友id后的onevent对话框界面

    WX_GUIDE_SEARCH_FRIENT_ID,//搜索时选中好友id后的onevent对话框界面

    WX_GUIDE_PUBLISH_PIC,//微信发布图片页面

    WX_GUIDE_ADD_FRIEND_SEND_REQUEST,//引导界面的添加好友的发送添加请求onevent界面

    WX_SELECT_CONTACT_INFO,//微信选择联系人的列表界面

    /**
     * These SYS_ACTION_ entries stand for system key actions rather than screens, yet they share
     * the type with pages.
     */
    SYS_ACTION_BACK, // 系统返回动作
    SYS_ACTION_HOME, // 系统HOME动作
    SYS_ACTION_MENU, // 系统MENU动作
    SYS_UI_LAUNCHER, // 系统launcher

    SELF_MAIN_PAGE, // 自用首页

    /**
     * A new constant reaches no case in a switch that lacks it, and an enum switch without default
     * then skips it silently.
     */
    DD_SPLASH, // 滴滴 启动动画
    DD_GUIDE, // 滴滴 引导页面
    DD_LOGIN_MOBILE, // 滴滴手机号登陆
    DD_LOGIN_GRAPHIC_VERIFICATION, // 滴滴图形验证码
    DD_LOGIN_SIM_VERIFICATION, // 滴滴sim卡验证码
    DD_LOGIN_PA_WORD, // 密码登录
    DD_MAIN_PAGE, // 滴滴 首页
    DD_MAIN_SECURITY_CENTER, // 滴滴 首页 安全中心
    DD_MAIN_NEED_GPS, // 打开位置服务
    DD_MAIN_NEED_NETWORK, // 需要网络
    DD_SELECT_CITY, // 滴滴 城市选择页面
    DD_DETAIL_ADDRESS, // 滴滴 详细地址选择页面
    DD_START_ADDRESS_IS_OK, // 滴滴 起点确认
    DD_START_ADDRESS_INPUT, // 滴滴 起点输入
    DD_END_ADDRESS_INPUT, // 滴滴 终点输入

    DD_START_ADDRESS_EDIT, // 滴滴 （sugguestion 出完了之后，点击进入）详细地址输入页面
    DD_END_ADDRESS_EDIT, // 滴滴 （sugguestion 出完了之后，点击进入）详细地址输入页面

    DD_SELECT_TAXI, // 滴滴 打车
    DD_SELECT_EXPRESS, // 滴滴 快车
    DD_SELECT_EXPRESS_SUBTYPE, // 滴滴 快车 子类型
    DD_CALL_CONFIRM, // 滴滴 呼叫确认
    DD_CALL, //叫车界面
    DD_LOCATION_SETTING, // 设置定位界面
    DD_CANCEL_ORDER_WHOLE, // 取消订单整体页面
    /**
     * DD_SHOW_LIST_START is declared before DD_SHOW_LIST_END, so compareTo() orders start first;
     * keep that order.
     */
    DD_SHOW_LIST_START, // 已指定上车点中超时的第一个位置
    DD_SHOW_LIST_END, // 已指定上车点中超时的最后一个位置

    SETTING_LOCATION, // setting-location
    SETTING_LOCATION_BACK, // setting-location-back

    DD_CANCEL_ORDER, // 取消订单
    DD_CALL_DRIVER, // 加速呼叫
    DD_CANCEL_ORDER_IN_CONFIRM, // 取消订单确认
    DD_CANCEL_WAITING, // 取消等待

    DD_ORDER_FINISH_CANCELED, // 订单结束提交评价或取消原因
    DD_ORDER_FINISH_OK, // 订单结束

    DD_WX_PAY_OK_BACKTODD, // 微信支付成功中点击完成之后返回滴滴页面
    DD_WX_PAY_CONFIRM, // 微信支付确认页面
    DD_WX_PAY_ORDER_INFO, // 微信支付订单信息页面
    DD_SELECT_PAY_WAY, // 选择支付方式页面

    DD_ALIPAY_PAY, // 支付宝支付
    DD_ALIPAY_PAY_SUCCESS, // 支付宝支付成功

    DD_DIALOG_SET_LOCATION, // 填写定位设置

    DD_GO_PAY, // 去付款
    CT_CONTACTS_LIST, // phone-电话拨打
    CT_CONTACTS_LIST_SEARCH, // phone-电话拨打-搜索按钮
    CT_CONTACTS_VOICE_SEARCH, // phone-电话拨打-电话-语音搜索
    CT_CONTACT_DETAIL, // phone-电话拨打-联系人详情界面
    CT_MORE_FUNC, // phone-电话拨打-联系人详情界面-更多
    CT_SELECT_SHORTCUT, // phone-电话拨打-联系人详情界面-更多-快捷方式列表
    CT_ADD_TO_SCREEN, // phone-电话拨打-联系人详情界面-更多-快捷方式列表-添加到桌面
    CT_ACTION_CALL, // phone-电话拨打-联系人详情界面-拨打电话
    CT_ACTION_CONFIRM, // phone-电话拨打-联系人详情界面-拨打电话-确认
    CT_ACTION_FINISH_AFTER_CALL, // 拨打电话后桌面拨打电话提示toast结束
    CT_FINISH_TOAST,// 桌面拨打电话提示toast

    QUICK_MAIN, // component-添加到家分享的联系人首页
    QUICK_CREAT,// component-添加到家分享的联系人，查询联系人名
    ADD_CONTACT,// component-添加到家分享的联系人，确定添加
    ADD_WX_VIDEO,// component-添加到家分享的联系人，点击分享按钮
    QUICK_RUN,// component-添加到家分享的联系人，呼叫到家（更新部件）
    CONTACT_LIST,// component-添加到家分享的联系人页面，呼叫到家（联系人选择）

}
