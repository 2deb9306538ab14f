/*
 * Collects string constants for driving a ride-hailing app by its on-screen content: visible
 * labels, input hints, dialog texts, and fully qualified class names for the app's own screens and
 * for payment screens of other apps. Bracketed constants use the "[a, b, c]" shape that
 * List.toString gives, so one value stands for a whole ordered set of texts on a screen.
 * Unbracketed constants are single labels or hints.
 */
package com.huawei.intelligentwizard.accessibility.constant;

public class DDConstants {

    // 启动动画
    public static final String DD_TEXT_MAIN = "[滴滴出行]";
    // 引导页面
    public static final String DD_TEXT_NEXT = "下一步";
    // 登录界面
    public static final String DD_TEXT_LOGIN_PHONE =
            "[请输入手机号码, 为了方便进行联系，请输入您的常用手机号码, +86, 请输入手机号码, 手机号已经不再使用, 下一步, 其他方式登录]";
    // 确认呼叫
    public static final String DD_TEXT_CONFRIM_CALL = "确认呼叫";
    // 取消
    public static final String DD_TEXT_CANCLE = "取消";
    // 首页
    public static final String DD_TEXT_ALL_SERVICE = "全部服务";
    /**
     * Same text as DD_TEXT_INPUT_SRC_ADDRESS_HINT but in brackets, the one-element list form, so
     * it equals a list holding only that hint.
     */
    public static final String DD_TEXT_START_WHERE = "[您从哪儿出发]";
    public static final String DD_TEXT_CANCEL_ORDER = "[取消订单]";

    /**
     * Dialog message followed by its two button labels in on-screen order;
     * DD_TEXT_NEED_NETWORK_NOTICE holds the message alone, without brackets or buttons.
     */
    public static final String DD_TEXT_NEED_NETWORK = "[未连接网络 请检查WiFi或数据是否开启, 取消, 设置]";
    /**
     * Same layout as DD_TEXT_NEED_NETWORK: message first, then the cancel and settings buttons;
     * DD_TEXT_NEED_GPS_NOTICE holds the bare message.
     */
    public static final String DD_TEXT_NEED_GPS = "[打开GPS提升定位准确度，方便司机更快接到您。现在开启？, 取消, 设置]";

    // 起点输入提示
    public static final String DD_TEXT_INPUT_SRC_ADDRESS_HINT2 = "您在哪儿上车";
    // 起点位置信号弱
    public static final String DD_TEXT_GPS_WEAK = "[定位信号弱，请手动输入起点]";
    // 起点位置定位失败
    public static final String DD_TEXT_LOCATION_FAILED = "[定位失败，请点击输入]";
       // 起点输入提示
    public static final String DD_TEXT_INPUT_SRC_ADDRESS_HINT = "您从哪儿出发";
    // 终点输入提示
    public static final String DD_TEXT_INPUT_DST_ADDRESS_HINT = "您要去哪儿";
    // 排队等待中取消叫车
    public static final String DD_TEXT_DIALOG_CANCEL_WAITING =
            "[您已排到第1位, 感谢您的耐心等待，请再稍等片刻, 继续等待, 取消叫车]";
    // 正在取消行程
    public static final String DD_TEXT_DIALOG_CANCING = "[正在取消行程请稍候]";
    // 行程结束
    public static final String DD_TEXT_OVER = "[行程结束]";
    // 叫车中
    public static final String DD_TEXT_WAITING_RESPONSE = "[等待应答]";
    // 司机即将到达
    public static final String DD_TEXT_WAITING_CAR_COMING = "[等待接驾]";
    // 目的地
    public static final String DD_TEXT_DST_ADDRESS = "目的地： 按钮";
    // 打车
    public static final String DD_TEXT_CALL_TAXI = "呼叫出租车";
    // 快车
    public static final String DD_TEXT_CALL_EXPRESS = "呼叫快车";
    // 取消订单确认弹框
    public static final String DD_TEXT_DIALOG_CANCEL_CONFIRM =
            "[确认要取消订单？, 正在努力为您寻找司机，再等一会吧。, 继续等待, 取消订单]";
    // 选择城市页面
    public static final String DD_TEXT_INPUT_CITY = "城市中文名或拼音";

    // 解析后的叫车start
    // 解析后的文本
    // 出租车
    public static final String DD_TEXT_TYPE_TAXI = "出租车";
    // 快车
    public static final String DD_TEXT_TYPE_EXPRESS = "快车";
    // 快车-子类型-快车
    public static final String DD_TEXT_SUBTYPE_EXPRESS = "快车";
    // 快车-子类型-快车-叫车
    public static final String DD_TEXT_SUBTYPE_EXPRESS_SELECTED = "快车, 预计";
    // 解析后的叫车stop

    public static final String DD_CLSNAME_GUIDE = "com.didi.sdk.app.launch.guide.GuideActivity";
    public static final String DD_CLSNAME_SPLASH = "com.didi.sdk.app.launch.splash.SplashActivity";
    public static final String DD_CLSNAME_LOGIN = "com.didi.unifylogin.entrance.OneLoginActivity";

    // 短信已发送
    public static final String DD_TEXT_SIM_MSG = "[短信已发送]";

    public static final String DD_CLSNAME_HOME_GUIDE =
            "com.didi.onecar.template.home.guide.HomeGuideActivity";

    /**
     * Holds the same class name as DD_CLSNAME_LOGIN, so either constant identifies the same login
     * screen.
     */
    public static final String DD_CLSNAME_ONE_LOGIN = "com.didi.unifylogin.entrance.OneLoginActivity";

    public static final String DD_CLSNAME_SELECT_CITY = "com.sdk.address.city.view.CityActivity";
    public static final String DD_CLSNAME_MAIN = "com.didi.sdk.app.MainActivity";
    public static final String DD_CLSNAME_WEB =
            "com.didi.onecar.business.car.ui.activity.SendOrderInterceptWebActivity";
    public static final String DD_CLSNAME_PREPAY =
            "com.didi.onecar.component.payment.activity.PrePayEntranceActivity";
    public static final String DD_CLSNAME_CANCEL_ORDER_REASON =
            "com.didi.onecar.business.car.ui.activity.CancelTripSelectReasonActivity";
    public static final String DD_CLSNAME_CANCLE_ORDER_CONFIRM =
            "com.didi.onecar.business.car.ui.activity.CancelTripConfirmWebActivity";
    /**
     * This and the next two name classes in another app's wallet packages, not in the ride-hailing
     * app's own packages.
     */
    public static final String DD_CLSNAME_WX_PAY_CONFIRM =
            "com.tencent.mm.plugin.wallet.pay.ui.WalletPayUI";
    public static final String DD_CLSNAME_WX_PAY_SUCCESS =
            "com.tencent.mm.plugin.wallet_core.ui.WalletOrderInfoNewUI";
    public static final String DD_CLSNAME_WX_HANDLE = "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI";
    public static final String DD_CLSNAME_UPGRADE_DIALOG =
            "com.didichuxing.upgrade.view.UpgradeDialog";
    /**
     * A bare fragment rather than a fully qualified name; as a substring it also occurs inside the
     * DD_CLSNAME_PREPAY value.
     */
    public static final String DD_CLSNAME_PRE_PAY_FIX = "PrePay";
    public static final String DD_CLSNAME_ADDRESS = "com.sdk.address.address.view.AddressActivity";
    /**
     * This and the two following name classes of a second payment app; this first one is a
     * progress dialog widget, not an activity.
     */
    public static final String DD_CLSNAME_ALIPAY_PAY =
            "com.alipay.android.msp.ui.widget.MiniProgressDialog";
    public static final String DD_CLSNAME_ALIPAY_PAY_WEB = "com.alipay.sdk.app.H5PayActivity";
    public static final String DD_CLSNAME_ALIPAY_PAY2 =
            "com.alipay.android.msp.ui.views.MspContainerActivity";

    /**
     * The platform's base dialog class rather than a class of the app.
     */
    public static final String DD_CLSNAME_DIALOG = "android.app.Dialog";

    public final static String DD_CLSNAME_ = "";

    /**
     * Bare message of DD_TEXT_NEED_GPS, without brackets or button labels, for comparing against a
     * single text.
     */
    public final static String DD_TEXT_NEED_GPS_NOTICE = "打开GPS提升定位准确度，方便司机更快接到您。现在开启？";

    public final static String DD_TEXT_NEED_NETWORK_NOTICE = "未连接网络 请检查WiFi或数据是否开启";

    // 起点位置确认提示
    public static final String DD_TEXT_START_ADDRESS_NOTICE1 = "定位可能偏移，请确认您的上车位置";
    /**
     * NOTICE1 through NOTICE6 are plain single texts, not bracketed lists, each a distinct wording
     * of a pickup-point prompt.
     */
    public static final String DD_TEXT_START_ADDRESS_NOTICE2 = "该位置不便长时间停车，请提前到达";
    public static final String DD_TEXT_START_ADDRESS_NOTICE3 = "为您推荐附近的最佳上车点";
    public static final String DD_TEXT_START_ADDRESS_NOTICE4 = "该位置有违停风险，请提前到达";
    public static final String DD_TEXT_START_ADDRESS_NOTICE5 = "您常用的上车点";
    public static final String DD_TEXT_START_ADDRESS_NOTICE6 = "您刚刚在此下车";
}
