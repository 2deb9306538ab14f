/*
 * ListView that asks for its full content height, so it can sit inside a scrolling parent without
 * scrolling on its own.
 */
package com.huawei.intelligentwizard.quickoperation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 RecyclerView 条目中的 ListView：按全部内容的高度测量，不自身滚动
 */
public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with Integer.MAX_VALUE >> 2 lets the list take as much height as its rows need.
        // The shift keeps the size within the 30 bits that MeasureSpec reserves for it.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
