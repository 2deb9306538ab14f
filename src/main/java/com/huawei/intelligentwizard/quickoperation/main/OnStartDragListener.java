/*
 * Declares two callbacks, one given the row to drag, one taking no arguments.
 */
package com.huawei.intelligentwizard.quickoperation.main;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    void deleteItem();
}
