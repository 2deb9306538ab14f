/*
 * Immutable holder of a rectangle's size and screen position. All four values are set once in the
 * constructor and read through getters, with getHeigth returning the height.
 */
package com.huawei.intelligentwizard.model;

/**
 * 首次进入快捷操作主页时遮罩要覆盖的第一个格子的位置和大小
 */
public class HomeMaskInfo {

    private int width;
    private int height;
    private int locationX;
    private int locationY;

    public HomeMaskInfo(int width, int height, int locationX, int locationY) {
        this.width = width;
        this.height = height;
        this.locationX = locationX;
        this.locationY = locationY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeigth() {
        return height;
    }

    public int getLocationX() {
        return locationX;
    }

    public int getLocationY() {
        return locationY;
    }
}
