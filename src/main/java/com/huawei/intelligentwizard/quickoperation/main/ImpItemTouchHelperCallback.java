/*
 * Drives drag reordering for a RecyclerView through ItemTouchHelper and reports to an
 * ItemTouchHelperListener. onMove passes each live step on so the view can swap items.
 * onSelectedChanged records where a drag began and, on drop, reports the start and final index
 * once, for the stored order. Index 0 is pinned, so no item moves into or out of it. Long-press
 * drag is off, so a drag begins only when the helper is told to start one.
 */
package com.huawei.intelligentwizard.quickoperation.main;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 拖动时候的回调
 */

public class ImpItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private ItemTouchHelperListener mItemTouchListener;
    /**
     * Kept across callbacks: the index where the current drag began and the latest accepted
     * target.
     */
    private int fromPostion;
    private int toPosition;

    public ImpItemTouchHelperCallback(ItemTouchHelperListener mItemTouchListener) {
        this.mItemTouchListener = mItemTouchListener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;//禁止长按拖动,本例中使用RecyclerView item中拖动帮助事件事件
    }

    /**
     * 是否处理滑动事件 以及拖拽，和单击事件有冲突，将长按事件取消，放在item中的图标触发事件中
     */

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlag;
        // Grids may drag in all four directions with no swipe. Lists drag vertically and allow a
        // horizontal swipe, which onSwiped leaves unhandled.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlag = ItemTouchHelper.DOWN | ItemTouchHelper.UP |ItemTouchHelper.LEFT |ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlag, 0);
        } else {
            dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(dragFlag, ItemTouchHelper.START | ItemTouchHelper.END);
        }

    }


    /**
     * 将数据进行更新
     */

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolderForm, @NonNull RecyclerView.ViewHolder viewHolderTo) {
        toPosition = viewHolderTo.getAdapterPosition();
        if (viewHolderForm.getAdapterPosition() != 0 && viewHolderTo.getAdapterPosition() != 0) {
            mItemTouchListener.onItemMove(viewHolderForm.getAdapterPosition(), viewHolderTo.getAdapterPosition());
            return true;
        } else {
            // Dropping onto index 0 resets the target to the dragged item's own index. Dragging
            // from 1 onto 0 then ends with from equal to to, and nothing is reported.
            if (viewHolderTo.getAdapterPosition() == 0) {
                toPosition = viewHolderForm.getAdapterPosition();
            }
            return false;
        }
    }


    @Override
    public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, int fromPos, @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);

    }



    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            fromPostion = viewHolder.getAdapterPosition();
            // 新一次拖动开始时，目标位置先等于起始位置
            toPosition = fromPostion;
        }

        // At idle the holder is null, but the recorded indexes remain. A drag from 2 ending at 5
        // reports onItemMoveDone(2, 5), and one dropped back where it began reports nothing.
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && fromPostion != toPosition && toPosition != 0) {

            mItemTouchListener.onItemMoveDone(fromPostion, toPosition);

        }
        super.onSelectedChanged(viewHolder, actionState);
    }
}
