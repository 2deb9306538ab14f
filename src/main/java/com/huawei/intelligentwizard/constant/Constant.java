/*
 * Gathers app-wide constants: server URLs, a local asset URL, a request code, the preference file
 * name and its keys, brand strings, and component and package names, along with two boolean values
 * for the left navigation. HOST is read from the system property wizard.server once, when the
 * class is initialized, and otherwise falls back to its default. Because HOST is not a
 * compile-time constant, every URL built on it is computed at class initialization and is not
 * inlined. Setting the property after this class has loaded therefore changes neither HOST nor the
 * URLs built from it. URL_FEEDBACK_BACK and URL_PROTOCOL_LOCAL are fixed and do not follow HOST.
 */
package com.huawei.intelligentwizard.constant;

/**
 * 各种常量
 */
public class Constant {

    /**
     * 服务器地址，所有接口和网页都在这一台服务器上；可用系统属性 wizard.server 改为别的服务器
     */
    public static final String HOST = System.getProperty("wizard.server", "https://wizard-service.example");

    /**
     * 反馈界面地址
     */
    public static final String URL_FEEDBACK_WINDOW = HOST + "/wizard/homePage/info";

    /**
     * 反馈后弹出问卷调查地址
     */
    public static final String URL_FEEDBACK_BACK = "https://www.wjx.cn/jq/31330713.aspx";

    /**
     * 发送建议的地址
     */
    public static final String URL_SUGGEST = HOST + "/wizard/suggest/add";

    /**
     * 音频文件获取地址
     */
    public static final String URL_AUDIO_FILE = HOST + "/wizard/audio/all";

    /**
     * 数据埋点上报地址
     */
    public static final String URL_DATA_BURYING_REPORT = HOST + "/wizard/mark";

    /**
     * 申请APK升级地址
     */
    public static final String URL_APK_UPGRADE = HOST + "/wizard/version/getLast";

    /**
     * 意见反馈提交地址
     */
    public static final String URL_COMMENT = HOST + "/wizard/reply/add";

    /**
     * 本地 用户隐私声明界面地址
     */
    public static final String URL_PROTOCOL_LOCAL = "file:///android_asset/views/intelligent_protocol.html";

    /**
     * 服务器地址 用户隐私声明界面
     */
    public static final String URL_PROTOCOL_SERVER = HOST + "/survey/web/intelligent_wizard/intelligent_wizard_universal/views/intelligent_protocol.html";

    /**
     * 分享界面地址
     */
    public static final String URL_SHARE = HOST + "/survey/web/intelligent_wizard/intelligent_wizard_universal/views/download.html";

    /**
     * 申请使用无障碍服务的requestCode
     */
    public static final int REQUEST_ENABLE_ACCESSIBILITY = 2018;

    /**
     * Name of the preference file. The KEY_ constants below are described as entries in
     * preference, so changing this string makes reads point at a different file, and values stored
     * under the old name would no longer be read with it.
     */
    public static final String FILE_NAME_PREFERENCE = "IntelligentWizard";

    /**
     * preference 中记录快捷操作流程中弹出引导页
     */
    public static final String KEY_ADD_CONTACT = "addContact";

    /**
     * preference 中记录微信视频流程中弹出引导页
     */
    public static final String KEY_ADD_WX_VIDEO = "addWxVideo";

    /**
     * 华为手机
     */
    public static final String BRAND_HW = "HUAWEI";

    /**
     * 荣耀
     */
    public static final String BRAND_HR = "HONOR";

    /**
     * 无障碍服务组件名
     */
    public static final String ACCESSIBILITY_COMPONENT_NAME = "com.huawei.intelligentwizard/com.huawei.intelligentwizard.accessibility.WizardAccessibilityService";

    /**
     * 微信包名
     */
    public static final String PACKAGE_WECHAT = "com.tencent.mm";

    /**
     * 通讯录包名
     */
    public static final String PACKAGE_CONTACTS = "com.android.contacts";

    /**
     * 滴滴包名
     */
    public static final String PACKAGE_DIDI = "com.sdu.didi.psnger";

    /*--------- 以下常量， 左侧导航配置界面使用 ------------*/
    /**
     * 快捷操作
     */
    public static final boolean VALUE_MAIN_QUICKOPERATION = true;

    /**
     * 智能向导
     */
    public static final boolean VALUE_MAIN_INTELLIGENTWIZARD = false;


    /**
     * 左侧导航配置信息
     */
    public static final String KEY_PREFERENCE_MAIN_ACTIVITY = "key_main_activity";

    /**
     * 用户隐私声明宣读快捷键
     */
    public static final String KEY_PREFERENCE_PROTOCOL = "isProtocolAccepted";

    /**
     * 悬浮窗状态快捷键
     */
    public static final String KEY_PREFERENCE_SHOW = "isWindowShow";

    /**
     * 语音开关快捷键
     */
    public static final String KEY_PREFERENCE_VOICE = "isVoiceOpen";

    /**
     * 是不是第一次打开APP快捷键
     */
    public static final String KEY_PREFERENCE_FIRST_OPEN = "isFirstOpenAPP";

    /**
     * 是否显示快捷操作主页遮罩
     */
    public static final String KEY_PREFERENCE_HOME_MASK = "isHomeMaskDisplayed";


    /**
     * DeviceInfo唯一设备标识符
     */
    public static final String KEY_PREFERENCE_UUID = "UUID";

    /**
     * 记录上次使用智能向导的时间
     */
    public static final String KEY_PREFERENCE_LAST_USE = "lastUseTime";

    /**
     * 记录用户选中的固定的文案List
     */
    public static final String KEY_PREFERENCE_SELECT = "selectList";

    /**
     * 记录版本号
     */
    public static final String KEY_PREFERENCE_VERSION_INFO = "versionInfo";

    /**
     * 一天更新一次的音频信息
     */
    public static final String KEY_PREFERENCE_AUDIO_INFO_EVERYDAY = "key_preference_audio_info_everyday";

    /**
     * 记录音频信息
     */
    public static final String KEY_PREFERENCE_AUDIO_INFO = "key_preference_audio_info";

    /**
     * 记录版本日期
     */
    public static final String KEY_PREFERENCE_VERSION_DATE = "versionDate";

    /**
     * 音频更新标志
     */
    public static final String KEY_PREFERENCE_AUDIO_UPDATE = "audio_requeset";

    /**
     * 记录上次的APK版本
     */
    public static final String KEY_LAST_VERSION = "lastVersionOfAPK";
}
