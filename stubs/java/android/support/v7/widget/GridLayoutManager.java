// 代替 Android 支持库 com.android.support:recyclerview-v7 中的 GridLayoutManager。
package android.support.v7.widget;

import android.content.Context;

/**
 * 纵向网格：每行 spanCount 个等宽的格子
 */
public class GridLayoutManager extends LinearLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        mSpanCount = spanCount;
    }
}
