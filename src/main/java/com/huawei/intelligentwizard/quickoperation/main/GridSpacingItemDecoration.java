/*
 * Adds gaps around each cell of a two-column RecyclerView grid, converting 8dp to pixels on every
 * call.
 */
package com.huawei.intelligentwizard.quickoperation.main;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 快捷操作首页两列网格的间距：每块四周留出相同的空隙，左右两列宽度一致
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private static final int SPAN_COUNT = 2;
    private static final int SPACING_DP = 8;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spacing = (int) (SPACING_DP * view.getResources().getDisplayMetrics().density + 0.5f);
        int position = parent.getChildAdapterPosition(view);
        int column = position % SPAN_COUNT;
        // 外侧留整份间距，两列之间各留一半，合起来也是整份
        outRect.left = spacing - column * spacing / SPAN_COUNT;
        outRect.right = (column + 1) * spacing / SPAN_COUNT;
        // Only the first row gets a top gap, while every row gets a bottom gap, so rows are
        // separated by exactly one spacing.
        if (position < SPAN_COUNT) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
