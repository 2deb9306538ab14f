/*
 * Mutable list entry for one contact, grouping all of that contact's numbers under one name and
 * thumbnail. contactId can be set but is not read in this class.
 */
package com.huawei.intelligentwizard.quickoperation.info;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表的一项：一个联系人及其全部号码
 */
public class ContactListInfo {
    private String contactId;
    private String name;
    /** 头像缩略图的 content URI */
    private String thumb;
    /**
     * Starts as an empty list so numbers can be added through getPhoneNumList without a null
     * check. setPhoneNumList replaces the list, and passing null there makes later reads return
     * null.
     */
    private List<String> phoneNumList = new ArrayList<>();

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public List<String> getPhoneNumList() {
        return phoneNumList;
    }

    public void setPhoneNumList(List<String> phoneNumList) {
        this.phoneNumList = phoneNumList;
    }
}
