/*
 * Immutable value for one phone number of one contact. A contact with several numbers appears as
 * several of these, all sharing the same contactId and name.
 */
package com.huawei.intelligentwizard.quickoperation.info;

/**
 * 通讯录查询结果的一行：一个联系人的一个号码
 */
public class ContactInfo {
    private String contactId;
    private String name;
    private String phoneNum;
    /** 头像缩略图的 content URI */
    private String thumb;

    public ContactInfo(String contactId, String name, String phoneNum, String thumb) {
        this.contactId = contactId;
        this.name = name;
        this.phoneNum = phoneNum;
        this.thumb = thumb;
    }

    public String getContactId() {
        return contactId;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getThumb() {
        return thumb;
    }
}
