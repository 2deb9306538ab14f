// 代替 Android 支持库 com.android.support:recyclerview-v7 中的 LinearLayoutManager。
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 纵向列表：条目自上而下排成一列。GridLayoutManager 在此基础上每行排多列
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    /** 每行的列数 */
    int mSpanCount = 1;

    private final Rect mInsets = new Rect();

    /**
     * This stub has only a vertical layout and does not use the context; the library also offers
     * horizontal and reversed layouts through its (Context, int, boolean) constructor.
     */
    public LinearLayoutManager(Context context) {
    }

    /**
     * 把可用宽度均分为 mSpanCount 列，逐行排列；行高取该行最高的条目（含装饰偏移和外边距）
     */
    @Override
    int layoutChildren(RecyclerView parent, List<RecyclerView.ViewHolder> holders, int width, boolean place) {
        int left = parent.getPaddingLeft();
        int space = width - left - parent.getPaddingRight();
        int top = parent.getPaddingTop();
        int rowTop = top;
        int rowHeight = 0;
        for (int i = 0; i < holders.size(); i++) {
            int column = i % mSpanCount;
            if (column == 0) {
                rowTop += rowHeight;
                rowHeight = 0;
            }
            View child = holders.get(i).itemView;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            parent.getItemDecorInsets(child, mInsets);
            int cellLeft = left + space * column / mSpanCount;
            int cellWidth = left + space * (column + 1) / mSpanCount - cellLeft;
            int horizontal = mInsets.left + mInsets.right + lp.leftMargin + lp.rightMargin;
            int vertical = mInsets.top + mInsets.bottom + lp.topMargin + lp.bottomMargin;
            child.measure(
                    ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
                            horizontal, lp.width),
                    ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            vertical, lp.height));
            if (place) {
                int childLeft = cellLeft + mInsets.left + lp.leftMargin;
                int childTop = rowTop + mInsets.top + lp.topMargin;
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                        childTop + child.getMeasuredHeight());
            }
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + vertical);
        }
        return rowTop + rowHeight - top;
    }
}
