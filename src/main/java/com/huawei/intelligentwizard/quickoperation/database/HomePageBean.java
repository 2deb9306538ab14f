/*
 * LitePal model for one home-page shortcut. Extending DataSupport lets each object be saved to and
 * loaded from its own table. Serializable allows it to be placed in an Intent or Bundle. Each
 * field maps to a column.
 */
package com.huawei.intelligentwizard.quickoperation.database;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * 首页快捷操作表的一行：类型见 DBConstant（1 打电话，2 微信视频，3-6 扫一扫/收付款）
 */
public class HomePageBean extends DataSupport implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * LitePal treats an int field named id as the row's primary key.
     */
    private int id;
    private int type;
    /**
     * Image data kept as raw bytes in a blob column.
     */
    private byte[] icon;
    private String name;
    /** 电话号码或微信号 */
    private String number;
    /**
     * Has a setter but no getter in this class.
     */
    private int color;
    /** 在首页中的排列顺序 */
    private int position;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public byte[] getIcon() {
        return icon;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
