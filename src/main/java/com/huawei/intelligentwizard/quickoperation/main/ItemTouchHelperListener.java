/*
 * Receives each live drag step, then the start and end indexes once dropped.
 */
package com.huawei.intelligentwizard.quickoperation.main;

/**
 * 移动更新数据库
 */

public interface ItemTouchHelperListener {

    void onItemMove(int fromPostion, int toPosition);

    void onItemMoveDone(int from, int to);
}
