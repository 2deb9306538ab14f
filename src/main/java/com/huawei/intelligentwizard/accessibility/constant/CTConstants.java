/*
 * Gathers the literals used to recognise screens and labels in the contacts app: activity class
 * names, search and list-item labels, the bottom-bar action labels, and the toast texts shown
 * after creating a shortcut. Many values use the bracketed, comma-joined form of a list's string
 * form, so they match only text rendered that exact way.
 */
package com.huawei.intelligentwizard.accessibility.constant;

import static com.huawei.intelligentwizard.accessibility.constant.BaseConstants.PACKAGE_NAME_CONTACTS;

public class CTConstants {
    /*联系人主界面*/
    public static final String CT_CLSNAME_CONTACTS = PACKAGE_NAME_CONTACTS + ".activities.PeopleActivity";
    /*联系人详情*/
    public static final String CT_CLSNAME_CONTACT_DETAIL =
            PACKAGE_NAME_CONTACTS + ".activities.ContactDetailActivity";
    /*联系人状态下的Toast*/
    public static final String CT_CLSNAME_CONTACT_TOAST = "android.widget.Toast$TN";
    /*联系人界面的搜索关键字*/
    public static final String CT_DESC_VOICE_SEARCH = "语音搜索";
    public static final String CT_TEXT_VOICE_SEARCH = "[语音搜索]";
    public static final String CT_TEXT_SEARCH_EMUI9 = "[搜索联系人]";
    public static final String CT_DESC_SEARCH_EMUI9 = "搜索查询";
    public static final String CT_TEXT_SEARCH_A = "联系人中搜索";
    public static final String CT_TEXT_SEARCH_B = "搜索联系人";
    public static final String CT_TEXT_NEW = "新建";
    public static final String CT_TEXT_CARD_HOLDER = "名片夹";
    /**
     * This is the string form of an empty list.
     */
    public static final String CT_TEXT_NONE = "[]";

    // 联系人列表项
    public static final String CT_TEXT_MENU = "菜单";
    public static final String CT_TEXT_ME = "我";
    public static final String CT_TEXT_MY_CARD = "我的名片";
    public static final String CT_TEXT_COLLECTION = "收藏";
    public static final String CT_TEXT_MY_GROUP = "我的群组";
    public static final String CT_TEXT_GROUP = "群组";

    /*联系人详情底部操作项目*/
    public static final String CT_TEXT_CONTACTS = "[联系人]";
    public static final String CT_TEXT_CONTACTS_DESC = "联系人";
    public static final String CT_TEXT_HW_CONTACTS = "[华为通讯录]";
    /**
     * Three items are joined with ", " inside one pair of brackets, so this matches only when all
     * three appear in this order.
     */
    public static final String CT_TEXT_CREATE_SHORTCUT = "[选择联系人快捷方式, 取消, 确定]";
    public static final String CT_TEXT_ADD = "[添加]";
    public static final String CT_TEXT_ADD_DESC = "添加";
    public static final String CT_TEXT_DIAL = "[拨号]";
    public static final String CT_TEXT_DIAL_DESC = "拨号";
    public static final String CT_TEXT_TEXTING = "发信息";
    /**
     * The value ends with a comma and a space, so an exact match requires that same trailing
     * separator.
     */
    public static final String CT_TEXT_CALL = "打电话, ";
    /**
     * The value holds two identical items, so text with a single "更多" does not equal it.
     */
    public static final String CT_TEXT_MORE = "[更多, 更多]";
    public static final String CT_TEXT_MORE_DESC = "更多";
    public static final String CT_TEXT_CONFIRM = "[确定]";
    public static final String CT_TEXT_CONFIRM_DESC = "确定";
    public static final String CT_TEXT_CANCLE_DESC = "取消";
    public static final String CT_TEXT_SHORTCUT = "创建快捷方式";
    public static final String CT_TEXT_NEW_CONTACT = "新建联系人";
    public static final String CT_TEXT_LOOK_FOR_CONTACT = "查看联系人";

    /*联系人界面toast*/
    public static final String CT_TEXT_TOAST_SUCCESS_START = "[已为";
    public static final String CT_TEXT_TOAST_SUCCESS_ENDS = "创建快捷方式]";
    public static final String CT_TEXT_TOAST_FAILED_ENDS = "快捷方式已存在]";
    /**
     * Unlike its neighbours this value has no brackets, so it can match bracketed text only as a
     * substring.
     */
    public static final String CT_TEXT_TOAST_SCREEN_FULL = "当前屏幕已没有空间";
}
