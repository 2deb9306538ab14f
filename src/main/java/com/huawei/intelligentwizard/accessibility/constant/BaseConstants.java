/*
 * Collects shared string constants: launcher and system-UI class names, the text and description
 * labels of the navigation keys, the package names of the apps involved, and fully qualified
 * widget class names. The strings are plain literals that code can compare against window, node or
 * event values.
 */
package com.huawei.intelligentwizard.accessibility.constant;

/**
 * 无障碍服务基础常量定义
 */

public class BaseConstants {

    /*华为主界面类名*/
    public static final String SYS_CLS_NAME_UI_LAUNCHER =
            "com.huawei.android.launcher.unihome.UniHomeLauncher";
    /*华为主界面文本描述*/
    public static final String SYS_TEXT_UI_LAUNCHER = "[华为桌面]";
    /*启动器添加项界面类名*/
    public static final String SYS_CLASS_NAME_LAUNCHER_ADD_ITEM =
            "com.android.launcher.dragndrop.AddItemActivity";
    /*返回键的 text 、desc*/
    public static final String SYS_TEXT_BACK_TEXT = "[返回]";
    /**
     * Each key has two forms. The bracketed text form matches the string form of a one-element
     * list, as List.toString produces, while the description form is the bare label.
     */
    public static final String SYS_TEXT_BACK_DESC = "返回";
    /*主屏幕键的 text 、desc*/
    public static final String SYS_TEXT_HOME_TEXT = "[主屏幕]";
    public static final String SYS_TEXT_HOME_DESC = "主屏幕";
    /*菜单键 text 、desc*/
    public static final String SYS_CLS_NAME_MENU_SOFT = "com.android.systemui.recents.RecentsActivity";
    public static final String SYS_TEXT_MENU_TEXT = "[最近运行的应用]";
    public static final String SYS_TEXT_MENU_SOFT = "[最近使用的应用。]";
    public static final String SYS_TEXT_MENU_DESC = "最近运行的应用";
    /*自身应用包名*/
    public static final String PACKAGE_NAME_SELF = "com.huawei.intelligentwizard";
    /*微信包名*/
    public static final String PACKAGE_NAME_WX = "com.tencent.mm";
    /*滴滴打车 的包名*/
    public static final String PACKAGE_NAME_DIDI = "com.sdu.didi.psnger";
    /*支付宝包名*/
    public static final String PACKAGE_NAME_ALP = "com.eg.android.AlipayGphone";
    /*联系人包名*/
    public static final String PACKAGE_NAME_CONTACTS = "com.android.contacts";
    /*系统界面的包名*/
    public static final String PACKAGE_NAME_SYSTEM = "com.android.systemui";
    /*系统桌面的包名*/
    public static final String PACKAGE_NAME_SYS_LAUNCHER = "com.huawei.android.launcher";
    /*系统设置的包名*/
    public static final String PACKAGE_NAME_SETTING = "com.android.settings";

    /*系统控件类名，用于判断控件的类型*/
    public static final String CLASS_NAME_ALERT_DIALOG = "android.app.AlertDialog";
    public static final String CLASS_NAME_DIALOG = "android.app.Dialog";
    public static final String CLASS_NAME_FRAME_LAYOUT = "android.widget.FrameLayout";
    public static final String CLASS_NAME_LINEAR_LAYOUT = "android.widget.LinearLayout";
    public static final String CLASS_NAME_RELATIVE_LAYOUT = "android.widget.RelativeLayout";
    /**
     * Despite its name, the value is the generic ViewGroup class name. An exact string match
     * therefore hits nodes reporting exactly ViewGroup, not subclasses such as the layouts above.
     */
    public static final String CLASS_NAME_LIST = "android.view.ViewGroup";
    public static final String CLASS_NAME_IMAGE_VIEW = "android.widget.ImageView";
    public static final String CLASS_NAME_IMAGE_BUTTON = "android.widget.ImageButton";
    public static final String CLASS_NAME_BUTTON = "android.widget.Button";
    public static final String CLASS_NAME_TEXT_VIEW = "android.widget.TextView";
    public static final String CLASS_NAME_EDIT_TEXT = "android.widget.EditText";

    /*系统选择应用界面的包名*/
    public static final String CONSTANT_PACKAGE_NAME_SELECT_APP = "com.huawei.android.internal.app";

}//BaseConstants
