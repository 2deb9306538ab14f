// 代替 Android 支持库 com.android.support:recyclerview-v7 中的 RecyclerView。
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表控件的简化实现：为适配器的每一项创建并绑定一个 View（不做回收），
 * 由 LayoutManager 按行 / 网格摆放，内容超出时可上下拖动滚动。
 * 适配器的 notify 方法会真实刷新已显示的条目，OnItemTouchListener（如 ItemTouchHelper）优先处理触摸
 */
public class RecyclerView extends ViewGroup {
    private Adapter mAdapter;

    private LayoutManager mLayout;

    private final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<>();

    private final ArrayList<OnItemTouchListener> mOnItemTouchListeners = new ArrayList<>();

    private OnItemTouchListener mActiveOnItemTouchListener;

    /** 已创建的条目，下标即适配器位置 */
    private final ArrayList<ViewHolder> mHolders = new ArrayList<>();

    private final State mState = new State();

    private final Rect mTempRect = new Rect();

    private final int mTouchSlop;

    /** 内容总高度（含上下内边距） */
    private int mContentHeight;

    private float mLastTouchY;

    private boolean mIsBeingDragged;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 换适配器：丢掉原有条目，下次布局时重新创建
     */
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerView = null;
        }
        removeAllViews();
        mHolders.clear();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerView = this;
        }
        requestLayout();
    }

    public void setLayoutManager(LayoutManager layout) {
        // There is no check for a manager already attached to another list; the library throws
        // IllegalArgumentException in that case.
        mLayout = layout;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void addItemDecoration(ItemDecoration decor) {
        mItemDecorations.add(decor);
        requestLayout();
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        mOnItemTouchListeners.add(listener);
    }

    /**
     * @return 以 child 为 itemView 的条目，child 不是本列表的条目时为 null
     */
    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder holder : mHolders) {
            if (holder.itemView == child) {
                return holder;
            }
        }
        return null;
    }

    /**
     * @return child 所在条目的适配器位置，不是本列表的条目时为 -1
     */
    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? -1 : holder.getAdapterPosition();
    }

    /**
     * 累加所有 ItemDecoration 给 child 的四边偏移
     */
    void getItemDecorInsets(View child, Rect out) {
        out.setEmpty();
        for (ItemDecoration decor : mItemDecorations) {
            mTempRect.setEmpty();
            decor.getItemOffsets(mTempRect, child, this, mState);
            out.left += mTempRect.left;
            out.top += mTempRect.top;
            out.right += mTempRect.right;
            out.bottom += mTempRect.bottom;
        }
    }

    /**
     * 让条目数与适配器一致（多删少补），再绑定尚未绑定的条目
     */
    @SuppressWarnings("unchecked")
    private void fillHolders() {
        if (mAdapter == null || mLayout == null) {
            return;
        }
        int count = mAdapter.getItemCount();
        while (mHolders.size() > count) {
            ViewHolder holder = mHolders.remove(mHolders.size() - 1);
            holder.mPosition = -1;
            removeViewInLayout(holder.itemView);
        }
        while (mHolders.size() < count) {
            // Every holder is created with view type 0, because this Adapter has no
            // getItemViewType; the library passes each position's type so that differing layouts
            // can be created.
            ViewHolder holder = mAdapter.onCreateViewHolder(this, 0);
            holder.mPosition = mHolders.size();
            mHolders.add(holder);
            LayoutParams lp = holder.itemView.getLayoutParams();
            addViewInLayout(holder.itemView, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
        }
        for (ViewHolder holder : mHolders) {
            if (!holder.mBound) {
                holder.mBound = true;
                mAdapter.onBindViewHolder(holder, holder.mPosition);
            }
        }
    }

    /** 适配器数据整体变化：全部条目重新绑定 */
    void onDataSetChanged() {
        for (ViewHolder holder : mHolders) {
            holder.mBound = false;
        }
        requestLayout();
    }

    /** 条目从 fromPosition 移到 toPosition：立即按新顺序摆放，不重新绑定 */
    void onItemMoved(int fromPosition, int toPosition) {
        // 还没创建到的条目，等布局时按适配器的新数据创建
        if (fromPosition < mHolders.size() && toPosition < mHolders.size()) {
            mHolders.add(toPosition, mHolders.remove(fromPosition));
            updatePositions();
            if (isLaidOut() && mLayout != null) {
                mLayout.layoutChildren(this, mHolders, getWidth(), true);
            }
        }
        requestLayout();
    }

    /** 删除 position 处的条目，后面的条目前移 */
    void onItemRemoved(int position) {
        if (position < mHolders.size()) {
            ViewHolder holder = mHolders.remove(position);
            holder.mPosition = -1;
            removeView(holder.itemView);
            updatePositions();
        }
        requestLayout();
    }

    private void updatePositions() {
        for (int i = 0; i < mHolders.size(); i++) {
            mHolders.get(i).mPosition = i;
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        fillHolders();
        int width = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED
                ? getSuggestedMinimumWidth() : MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        if (MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY) {
            int content = getPaddingTop() + getPaddingBottom()
                    + (mLayout == null ? 0 : mLayout.layoutChildren(this, mHolders, width, false));
            height = MeasureSpec.getMode(heightSpec) == MeasureSpec.AT_MOST ? Math.min(content, height) : content;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        fillHolders();
        mContentHeight = getPaddingTop() + getPaddingBottom()
                + (mLayout == null ? 0 : mLayout.layoutChildren(this, mHolders, r - l, true));
        scrollContentBy(0);
    }

    /**
     * 纵向滚动内容，限制在 [0, 内容高度 - 控件高度] 之间
     */
    private void scrollContentBy(int dy) {
        int max = Math.max(0, mContentHeight - getHeight());
        // This moves the view's own scroll offset, so getScrollY changes, whereas the library
        // shifts the children and keeps its scroll offset at zero.
        scrollTo(0, Math.max(0, Math.min(max, getScrollY() + dy)));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_CANCEL) {
            mActiveOnItemTouchListener = null;
        }
        for (OnItemTouchListener listener : mOnItemTouchListeners) {
            if (listener.onInterceptTouchEvent(this, e) && action != MotionEvent.ACTION_CANCEL) {
                mActiveOnItemTouchListener = listener;
                return true;
            }
        }
        if (action == MotionEvent.ACTION_DOWN) {
            mLastTouchY = e.getY();
            mIsBeingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            startDragIfNeeded(e.getY());
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (mActiveOnItemTouchListener != null && action != MotionEvent.ACTION_DOWN) {
            mActiveOnItemTouchListener.onTouchEvent(this, e);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mActiveOnItemTouchListener = null;
            }
            return true;
        }
        mActiveOnItemTouchListener = null;
        if (action != MotionEvent.ACTION_DOWN) {
            for (OnItemTouchListener listener : mOnItemTouchListeners) {
                if (listener.onInterceptTouchEvent(this, e)) {
                    mActiveOnItemTouchListener = listener;
                    return true;
                }
            }
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchY = e.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(e.getY());
                if (mIsBeingDragged) {
                    scrollContentBy((int) (mLastTouchY - e.getY()));
                    mLastTouchY = e.getY();
                }
                break;
            default:
                // Lifting the finger stops scrolling at once: there is no fling here, unlike the
                // library, which keeps scrolling with the release velocity.
                mIsBeingDragged = false;
                break;
        }
        return true;
    }

    /** 纵向移动超过 touch slop 且内容可滚动时开始拖动滚动 */
    private void startDragIfNeeded(float y) {
        if (!mIsBeingDragged && Math.abs(y - mLastTouchY) > mTouchSlop && mContentHeight > getHeight()) {
            mIsBeingDragged = true;
            mLastTouchY = y;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p)
                : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * 适配器：创建、绑定条目并通知列表数据变化
     */
    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /**
         * Only this and the two notifications below exist in this stub; the library also has
         * notifyItemInserted, notifyItemChanged and range variants.
         */
        public final void notifyDataSetChanged() {
            if (mRecyclerView != null) {
                mRecyclerView.onDataSetChanged();
            }
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            if (mRecyclerView != null) {
                mRecyclerView.onItemMoved(fromPosition, toPosition);
            }
        }

        public final void notifyItemRemoved(int position) {
            if (mRecyclerView != null) {
                mRecyclerView.onItemRemoved(position);
            }
        }
    }

    /**
     * 一个条目的 View 及其当前位置
     */
    public abstract static class ViewHolder {
        public final View itemView;

        int mPosition = -1;

        boolean mBound;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * @return 条目当前在适配器中的位置（随 notifyItemMoved / notifyItemRemoved 更新），已移除时为 -1
         */
        public final int getAdapterPosition() {
            return mPosition;
        }
    }

    /**
     * 负责测量并摆放条目
     */
    public abstract static class LayoutManager {
        /**
         * 按适配器顺序测量条目，place 为 true 时同时摆放
         *
         * @param width 列表宽度（含内边距）
         * @return 条目占用的总高度（不含列表内边距）
         */
        abstract int layoutChildren(RecyclerView parent, List<ViewHolder> holders, int width, boolean place);
    }

    /**
     * 条目装饰：为条目四周留出间距
     */
    public abstract static class ItemDecoration {
        /**
         * 在 outRect 中给出 view 四边要留出的距离，默认不留
         */
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            // Decorations here only add offsets; this stub has no onDraw or onDrawOver, which the
            // library calls to paint decorations.
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * 布局过程的状态（本实现不带额外信息）
     */
    public static class State {
    }

    /**
     * 在列表自身的滚动和条目点击之前处理触摸；onInterceptTouchEvent 返回 true 后，后续事件交给 onTouchEvent
     */
    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);
    }
}
