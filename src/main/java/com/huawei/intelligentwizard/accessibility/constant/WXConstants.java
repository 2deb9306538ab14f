/*
 * Holds only string constants and keeps no state. The values are fully qualified screen and dialog
 * class names from the target app's package, visible labels, bracketed "[...]" text forms, and
 * regular expressions. Every field is public static final with a literal value, so each is a
 * compile-time constant that referencing classes inline. Editing a value therefore means
 * rebuilding those classes as well.
 */
package com.huawei.intelligentwizard.accessibility.constant;

public class WXConstants {

    // 微信首页
    public static final String WX_CLSNAME_LAUNCHER = "com.tencent.mm.ui.LauncherUI";
    public static final String WX_CLSNAME_LAUNCHER_VIEWPAGER = "com.tencent.mm.ui.mogic.WxViewPager";
    public static final String WX_EXTRA_LAUNCHER = "LauncherUI.From.Scaner.Shortcut";
    /**
     * Matches the tab title with an optional unread count. For example "[发现]" matches with the
     * optional group empty, and "[3, 发现]" matches through "3, ". "[..., 发现]" does not match,
     * because "..." is not digits.
     */
    public static final String WX_FOUND_PATTERN = "^\\[(\\d+, )?发现\\]$";
    /**
     * Literal for the count-elided title, which WX_FOUND_PATTERN rejects, so it has to be checked
     * as a separate exact string.
     */
    public static final String WX_FOUND_TOO_MUCH_MSG = "[..., 发现]";  // 消息太多
    /**
     * Also matched by WX_FOUND_PATTERN when the optional count group is empty.
     */
    public static final String WX_TEXT_FOUND = "[发现]"; // 首页TAB标题

    // 朋友圈相关模块
    public static final String WX_CLSNAME_FRIEND_CIRCLE = "com.tencent.mm.plugin.sns.ui.SnsTimeLineUI";
    public static final String WX_CLSNAME_FRIEND_CIRCLE_CAPTURE = "com.tencent.mm.plugin.mmsight.ui.SightCaptureUI";
    public static final String WX_CLSNAME_FRIEND_CIRCLE_SEND = "com.tencent.mm.plugin.sns.ui.SnsUploadUI";
    public static final String WX_CLSNAME_FC_SHARE_FLOAT = "com.tencent.mm.ui.base.k";
    public static final String WX_CLSNAME_PIC_ALBUM = "com.tencent.mm.plugin.gallery.ui.AlbumPreviewUI"; // 选择原图界面

    /**
     * Uses an ASCII comma after the same page prefix that WX_CHAT_PATTERN and
     * WX_TEXT_ADD_FRIEND_REQUEST start with.
     */
    public static final String WX_TEXT_FRIEND_CIRCLE = "当前所在页面,朋友圈";
    public static final String WX_TEXT_FRIEND_CIRCLE_CLICK = "朋友圈";
    // 选择朋友圈拍照
    public static final String WX_TEXT_FC_SELECT_CAPTURE = "拍摄";
    public static final String WX_TEXT_FC_SELECT_WS = "用微视拍摄";
    public static final String WX_TEXT_FC_SELECT_ALBUM = "从相册选择";
    public static final String WX_TEXT_FC_CAPTURE_SHARE = "拍照分享";
    /**
     * The two variants are identical except for the comma: this one uses an ASCII comma and the
     * next a full-width comma, so both spellings are kept.
     */
    public static final String WX_TEXT_EXCEPTION_DIALOG_CAPTURE_1 = "拍照,记录生活";
    public static final String WX_TEXT_EXCEPTION_DIALOG_CAPTURE_2 = "拍照，记录生活";
    public static final String WX_CLICK_CONTACTS_PUBLIC = "公众号";
    /**
     * The two "start" prefixes open "[" and "(", and WX_TEXT_FC_SEND_END closes both. A full label
     * is a prefix, then the middle text, then that suffix.
     */
    public static final String WX_TEXT_FC_FINISH_START = "[完成(";
    public static final String WX_TEXT_FC_SEND_END = "9)]";
    public static final String WX_TEXT_FC_SEND_START = "[发送(";

    // 消息发送界面
    public static final String WX_CLSNAME_CHAT = "com.tencent.mm.ui.chatting.ChattingUI";
    public static final String WX_CLSNAME_PAY = "com.tencent.mm.plugin.remittance.ui.Remittance"; // 转账页面
    /**
     * Any non-empty text may sit between "与" and "的聊天". For example "当前所在页面,与X的聊天" matches, while
     * the prefix alone with nothing in between does not, because ".+" needs at least one
     * character.
     */
    public static final String WX_CHAT_PATTERN = "^当前所在页面,与.+的聊天$";
    public static final String WX_TEXT_SEND_MSG = "发消息"; // 选择发消息
    /**
     * Bracketed form of WX_TEXT_SEND_MSG, holding the same word inside "[" and "]".
     */
    public static final String WX_TEXT_SEND_MSG_POINT = "[发消息]"; // 选择发消息
    public static final String WX_TEXT_QRCODE = "[二维码]";
    public static final String WX_TEXT_SEND = "发送";

    public static final String WX_CLSNAME_PAY_SUCCESS = "com.tencent.mm.plugin.remittance.ui.RemittanceResult"; // 支付成功页面
    public static final String WX_CLSNAME_RED_PACKET_PAY = "com.tencent.mm.plugin.luckymoney.ui.LuckyMoneyPrepareUI"; // 红包页面
    public static final String WX_CLSNAME_PAY_SUCCESS2 = "com.tencent.mm.plugin.remittance.ui.RemittanceBusiResultUI";
    public static final String WX_TEXT_RED_PACKET = "红包";

    // 调取收款码相关模块
    public static final String WX_CLSNAME_PAMENT = "com.tencent.mm.plugin.offline.ui.WalletOfflineCoinPurseUI";
    public static final String WX_TEXT_PAYMENT_QR = "收付款"; // 进入收付款页面

    // 登录相关控件上下文
    public static final String WX_TEXT_NOTLOGON_BTN_REGISTER = "注册";
    public static final String WX_TEXT_NOTLOGON_BTN_LANGUAGE = "语言";
    /**
     * WX_TEXT_LOGIN_SUBMIT, WX_TEXT_MOBILELOGIN_LOGIN, WX_TEXT_LOGIN_SUB, WX_CLICK_LOGIN and
     * WX_TEXT_VERIFICATIONCODELOGIN_SUBMIT hold this same value. Each is a separate constant, so
     * changing one leaves the others as they are.
     */
    public static final String WX_TEXT_NOTLOGON_BTN_LOGIN = "登录";
    public static final String WX_CLSNAME_LOGINMOBILE = "com.tencent.mm.plugin.account.ui.MobileInputUI";// 点击登录后短信登录界面
    public static final String WX_CLSNAME_LOGINSMS = "com.tencent.mm.plugin.account.ui.LoginSmsUI";// 输入验证码界面
    /**
     * Same value as WX_TEXT_LOGIN_TITLE and WX_TEXT_VERFICATIONCODELOGIN_TITLE.
     */
    public static final String WX_TEXT_MOBILELOGIN_TITEL = "手机号登录";
    public static final String WX_TEXT_MOBILELOGIN_LABEL = "用微信号/QQ号/邮箱登录";
    public static final String WX_TEXT_LOGIN_TITLE = "手机号登录";
    public static final String WX_TEXT_MOBILELOGIN_PASS = "用密码登录";
    public static final String WX_TEXT_MOBILELOGIN_SMS = "用短信验证码登录";
    public static final String WX_TEXT_LOGIN_SUBMIT = "登录";// 输入完验证码后点登录
    public static final String WX_TEXT_MOBILELOGIN_NEXT = "下一步";
    public static final String WX_TEXT_MOBILELOGIN_LOGIN = "登录";
    public static final String WX_TEXT_LOGIN_TEXT_VERIFICATION_CODE = "用短信验证码登录";
    /**
     * Bracketed counterpart of WX_TEXT_WX_ID_INPUT_HINT.
     */
    public static final String WX_TEXT_WX_ID_INPUT_HINT_POINT = "[微信号/QQ号/手机号]";
    public static final String WX_TEXT_LOGIN_SUB = "登录";
    public static final String WX_CLSNAME_LOGINPASS = "com.tencent.mm.plugin.account.ui.LoginPasswordUI";
    public static final String WX_SMS_EDITTEXT_HINT = "[请填写验证码]";

    /**
     * The bracketed and plain forms hold the same word, so an exact comparison needs the matching
     * form.
     */
    public static final String WX_TEXT_VIDEO_HANGUP = "[取消]"; // 视频通话中指示界面
    public static final String WX_TEXT_VIDEO_CANCEL = "取消";   // 视频通话中指示界面
    public static final String WX_TEXT_AUDIO_VIDEO_CHAT = "[音视频通话]"; // 音视频通话

    // 扫描二维码模块
    public static final String WX_CLSNAME_SCAN = "com.tencent.mm.plugin.scanner.ui.BaseScanUI"; // 扫描二维码页面
    public static final String WX_TEXT_SCAN_SUCCESS = "[已扫描，正在处理…]";
    public static final String WX_TEXT_ME = "[我]";
    public static final String WX_TEXT_HANG_UP = "挂断";

    /**
     * Activity of this app's own package, not the target app's; SELF_TEXT_MAIN_ACTIVITY below is
     * its bracketed title text.
     */
    public static final String SELF_CLS_NAME_MAIN_ACT = "com.huawei.intelligentwizard.activity.MainActivity";
    public static final String SELF_TEXT_MAIN_ACTIVITY = "[亲情向导]";

    public static final String WX_CLSNAME_DIALOG = "com.tencent.mm.ui.base.p";
    public static final String WX_CLSNAME_DIALOG_NOTICE = "com.tencent.mm.ui.widget.a.c";
    public static final String WX_CLSNAME_WEB = "com.tencent.mm.plugin.webview.ui.tools.WebViewUI";

    public static final String WX_CLICK_FRIEND_CIRCLE = "朋友圈";
    public static final String WX_TEXT_SEARCH = "搜索";
    public static final String WX_TEXT_SEARCH_FRIEND_RESULT = "搜索";
    public static final String WX_TEXT_WX_ID_INPUT_HINT = "微信号/QQ号/手机号";
    /**
     * Differs from WX_TEXT_MOBILELOGIN_LABEL by a single extra character after "邮箱", so the two
     * values are not interchangeable.
     */
    public static final String WX_TEXT_VERIFICATIONCODELOGIN_LABEL = "用微信号/QQ号/邮箱号登录";
    public static final String WX_CLSNAME_REGISTER = "com.tencent.mm.plugin.account.ui.RegByMobileRegAIOUI";
    public static final String WX_TEXT_REGISTER_SUBMIT = "注册";
    public static final String WX_TEXT_VERFICATIONCODELOGIN_TITLE = "手机号登录";
    public static final String WX_TEXT_VERIFICATIONCODELOGIN_SUBMIT = "登录";
    public static final String WX_TEXT_REGISTER_TITLE = "手机号注册";
    public static final String WX_CLSNAME_SEARCH = "com.tencent.mm.plugin.fts.ui.FTSMainUI";
    public static final String WX_CLSNAME_ADD_FRIEND_INPUT = "com.tencent.mm.plugin.fts.ui.FTSAddFriendUI";
    /**
     * Ends with an ASCII colon, so it is a prefix rather than a complete label.
     */
    public static final String WX_TEXT_SEARCH_WX = "搜索:";
    public static final String WX_CLSNAME_CONTACTINFO = "com.tencent.mm.plugin.profile.ui.ContactInfoUI";
    public static final String WX_TEXT_CONTACT = "[通讯录]";
    public static final String WX_TEXT_ADD_FRIEND = "添加朋友";

    public static final String WX_CLSNAME_ADD_FRIEND = "com.tencent.mm.plugin.subapp.ui.pluginapp.AddMoreFriendsUI";
    public static final String WX_TEXT_ADD_FRIEND_TO_CONTACT = "添加到通讯录";
    public static final String WX_TEXT_ADD_FRIEND_TO_CONTACT_POINT = "[添加到通讯录]";
    public static final String WX_TEXT_ADD_FRIEND_REQUEST = "当前所在页面,验证申请";
    /**
     * Bracketed form of the same word as WX_TEXT_SEND.
     */
    public static final String WX_TEXT_ADD_FRIEND_SEND = "[发送]";
    public static final String WX_CLSNAME_SAY_HI = "com.tencent.mm.plugin.profile.ui.SayHiWithSnsPermissionUI";
    public static final String WX_TEXT_FINISH = "完成";
    public static final String WX_TEXT_ALREADY_SEND = "[已发送]";

    //语音转文字
    public static final String WX_TEXT_VOICE_BUTTON = "切换到按住说话";
    public static final String WX_TEXT_VOICE_BUTTON_PRESS = "按住说话";
    public static final String WX_TEXT_VOICE_BUTTON2 = "切换到键盘";
    /**
     * Same words as WX_TEXT_VOICE_BUTTON_PRESS but with a space between them, so exact comparisons
     * treat the two as different strings.
     */
    public static final String WX_TEXT_VOICE_BUTTON_PRESS2 = "按住 说话";

    public static final String WX_TEXT_SCAN_PAY = "二维码/条码";
    public static final String WX_TEXT_SCAN = "扫一扫";
    /**
     * The value equals the constant's own name, so it serves as a key rather than visible text.
     */
    public static final String WX_ADD_FRIEND_EXIST = "WX_ADD_FRIEND_EXIST";
    public static final String WX_CLSNAME_VIDEO = "com.tencent.mm.plugin.voip.ui.VideoActivity";
    /**
     * Holds the Android framework button class name rather than a label or a screen of the target
     * app.
     */
    public static final String WX_CONTACT_SEND_MSG = "android.widget.Button";
    public static final String WX_TEXT_CAPTURE = "[轻触拍照，长按摄像]";
    //红包
    public static final String WX_TEXT_RED_PACKET_DEFAULT_VALUE = "[0.00]";
    public static final String WX_TEXT_SINGER_PACKET_MONEY = "塞钱进红包";
    public static final String WX_TEXT_PAY_NOW = "[立即支付]";

    /**
     * Same optional-count scheme as WX_FOUND_PATTERN. For example "[5, 微信]" matches, and the
     * elided "[..., 微信]" form is held separately below.
     */
    public static final String WX_LAUNCHER_PATTERN = "^\\[(\\d+, )?微信\\]$";
    public static final String WX_LAUNCHER_TOO_MUCH_MSG = "[..., 微信]";  // 消息太多
    public static final String WX_TEXT_LAUNCHER = "[微信]"; // 首页TAB标题
    /**
     * Same scheme again. "[通讯录]" and "[12, 通讯录]" match, and "[..., 通讯录]" does not.
     */
    public static final String WX_CONTACT_PATTERN = "^\\[(\\d+, )?通讯录\\]$";
    public static final String WX_TEXT_CONTACTS = "联系人";
    public static final String WX_CONTACT_TOO_MUCH_MSG = "[..., 通讯录]";  // 消息太多
    /**
     * Android framework layout class name, not a class from the target app's package.
     */
    public static final String WX_CONTACT_LIST = "android.widget.LinearLayout";

    public static final String WX_TEXT_WECHAT_NAME = "微信号";
    /**
     * Ends in two spaces after the colon, so it matches as a prefix only when the text has exactly
     * that spacing.
     */
    public static final String WX_TEXT_ACCOUNT_PREFIX = "微信号:  ";
    public static final String WX_TEXT_AVATAR = "头像";
    public static final String WX_TEXT_NICK_NAME = "昵称";

    public static final String WX_CLICK_LOGIN = "登录";
    public static final String WX_CLICK_REGISTER = "注册";
    public static final String WX_CLICK_WX = "微信";
    public static final String WX_CLICK_CONTACTS = "通讯录";
    public static final String WX_CLICK_FIND = "发现";
    public static final String WX_CLICK_ME = "我";
    public static final String WX_CLICK_VIDEO = "视频通话";

    /**
     * Both state variants begin with WX_CLICK_MORE, so a starts-with check on that base value
     * accepts either state.
     */
    public static final String WX_CLICK_MORE_PRESSED = "更多功能按钮，已展开";
    public static final String WX_CLICK_MORE_NORMAL = "更多功能按钮，已折叠";
    public static final String WX_CLICK_MORE = "更多功能按钮";

    public static final String WX_TEXT_CHAT_VIDEO = "视频通话";

    public static final String WX_TEXT_COMMONLY_USE = "最常使用";

    public static final String WX_TEXT_CLEAR = "清除";

    /**
     * Has no closing bracket, so it can only match as a prefix of longer bracketed text.
     */
    public static final String WX_TEXT_STATUS_BAR_CLICK = "[微信";

    public static final String WX_TEXT_REFUSED_VEDIO = "[对方拒绝了你的视频通话请求]";

    public static final String WX_TEXT_BACK = "[返回]";
    /**
     * Ends with a full-width colon, unlike the ASCII colon in WX_TEXT_SEARCH_WX.
     */
    public static final String WX_TEXT_FILTER_PREFIX_CONTACTS = "包含：";

    public static final String WX_TEXT_PUBLIC = "[发表]";
    public static final String WX_CLSNAME_H5_PAY_SUCCESS = "com.tencent.mm.plugin.wallet_core.ui.WalletOrderInfoNewUI";
    public static final String WX_CLSNAME_POP_VIDEO_AUDIO = "android.support.design.widget.c";

    /**
     * Bracketed form of WX_TEXT_ORIGINAL_PIC.
     */
    public static final String WX_TEXT_ORIGINAL_PIC_CLICK = "[原图]";
    public static final String WX_TEXT_ORIGINAL_PIC = "原图";
    public static final String WX_TEXT_PIC = "相册";

    /**
     * These two hold the same values as WX_CLICK_MORE_PRESSED and WX_CLICK_MORE_NORMAL.
     */
    public static final String WX_TEXT_CHAT_MORE_PRESSED = "更多功能按钮，已展开";
    public static final String WX_TEXT_CHAT_MORE_NORMAL = "更多功能按钮，已折叠";
}
