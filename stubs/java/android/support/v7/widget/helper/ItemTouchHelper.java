// 代替 Android 支持库 com.android.support:recyclerview-v7 中的 ItemTouchHelper。
package android.support.v7.widget.helper;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 给 RecyclerView 加上拖动排序：startDrag（或回调允许时长按条目）开始拖动，被拖条目跟随手指移动，
 * 其中心移到另一条目上时询问 Callback.onMove，松手后回到空闲状态。本实现不支持滑动删除
 */
public class ItemTouchHelper implements RecyclerView.OnItemTouchListener {
    public static final int UP = 1;

    public static final int DOWN = 1 << 1;

    public static final int LEFT = 1 << 2;

    public static final int RIGHT = 1 << 3;

    public static final int START = LEFT << 2;

    public static final int END = RIGHT << 2;

    public static final int ACTION_STATE_IDLE = 0;

    /**
     * The library's ACTION_STATE_SWIPE (1) has no counterpart here, and nothing ever calls
     * onSwiped.
     */
    public static final int ACTION_STATE_DRAG = 2;

    /** 每种动作状态在移动标记中占的位数 */
    private static final int DIRECTION_FLAG_COUNT = 8;

    private final Callback mCallback;

    private RecyclerView mRecyclerView;

    private GestureDetector mGestureDetector;

    /** 正在拖动的条目 */
    private RecyclerView.ViewHolder mSelected;

    /** 允许拖动的方向 */
    private int mSelectedFlags;

    /** 开始拖动时条目的左上角（内容坐标） */
    private float mSelectedStartX;

    private float mSelectedStartY;

    /** 按下点（列表坐标），mHasTouch 为 false 时未知 */
    private float mInitialTouchX;

    private float mInitialTouchY;

    private boolean mHasTouch;

    private float mDx;

    private float mDy;

    public ItemTouchHelper(Callback callback) {
        mCallback = callback;
    }

    /**
     * 挂到列表上，开始接收它的触摸事件
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Unlike the library, null cannot be passed to detach because it is dereferenced, and
        // attaching again adds another listener without removing this helper from a previous list.
        recyclerView.addOnItemTouchListener(this);
        mGestureDetector = new GestureDetector(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        View child = findChildUnder(e.getX() + mRecyclerView.getScrollX(),
                                e.getY() + mRecyclerView.getScrollY(), null);
                        if (mSelected == null && child != null && mCallback.isLongPressDragEnabled()) {
                            startDrag(mRecyclerView.getChildViewHolder(child));
                        }
                    }
                });
    }

    /**
     * 开始拖动 viewHolder；回调不允许拖动它时忽略。
     * 若当前手势的按下点未知，就当手指在条目中心
     */
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        // The flags are used as given, without resolving START and END by layout direction as the
        // library does. After the shift those bits match neither LEFT nor RIGHT, so they allow no
        // horizontal drag.
        int flags = mCallback.getMovementFlags(mRecyclerView, viewHolder) >> (DIRECTION_FLAG_COUNT * ACTION_STATE_DRAG);
        View view = viewHolder.itemView;
        if (flags == 0 || view.getParent() != mRecyclerView) {
            return;
        }
        mSelected = viewHolder;
        mSelectedFlags = flags;
        mSelectedStartX = view.getLeft();
        mSelectedStartY = view.getTop();
        if (!mHasTouch) {
            mInitialTouchX = view.getLeft() + view.getWidth() / 2f - mRecyclerView.getScrollX();
            mInitialTouchY = view.getTop() + view.getHeight() / 2f - mRecyclerView.getScrollY();
        }
        mDx = 0;
        mDy = 0;
        mCallback.onSelectedChanged(viewHolder, ACTION_STATE_DRAG);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mInitialTouchX = e.getX();
            mInitialTouchY = e.getY();
            mHasTouch = true;
        } else {
            handleTouch(e);
        }
        return mSelected != null;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        handleTouch(e);
    }

    /**
     * 拖动中：移动事件让条目跟随手指并检查是否换位；抬起或取消时结束拖动
     */
    private void handleTouch(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mHasTouch = false;
            if (mSelected != null) {
                RecyclerView.ViewHolder prev = mSelected;
                mSelected = null;
                // The item snaps back at once here, whereas the library animates it to its slot
                // before calling clearView.
                mCallback.onSelectedChanged(null, ACTION_STATE_IDLE);
                mCallback.clearView(mRecyclerView, prev);
            }
        } else if (action == MotionEvent.ACTION_MOVE && mSelected != null) {
            mDx = e.getX() - mInitialTouchX;
            mDy = e.getY() - mInitialTouchY;
            if ((mSelectedFlags & LEFT) == 0) {
                mDx = Math.max(0, mDx);
            }
            if ((mSelectedFlags & RIGHT) == 0) {
                mDx = Math.min(0, mDx);
            }
            if ((mSelectedFlags & UP) == 0) {
                mDy = Math.max(0, mDy);
            }
            if ((mSelectedFlags & DOWN) == 0) {
                mDy = Math.min(0, mDy);
            }
            moveIfNecessary();
            View view = mSelected.itemView;
            view.setTranslationX(mSelectedStartX + mDx - view.getLeft());
            view.setTranslationY(mSelectedStartY + mDy - view.getTop());
        }
    }

    /**
     * 被拖条目的中心落在另一条目上时，请回调把它移到那个位置
     */
    private void moveIfNecessary() {
        View view = mSelected.itemView;
        int x = (int) (mSelectedStartX + mDx);
        int y = (int) (mSelectedStartY + mDy);
        View child = findChildUnder(x + view.getWidth() / 2f, y + view.getHeight() / 2f, view);
        if (child == null) {
            return;
        }
        RecyclerView.ViewHolder target = mRecyclerView.getChildViewHolder(child);
        int fromPosition = mSelected.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        if (mCallback.onMove(mRecyclerView, mSelected, target)) {
            // The default onMoved here does nothing, while the library's default scrolls the list
            // to keep the moved item in view. The library also scrolls near the edges during a
            // drag, which this stub never does.
            mCallback.onMoved(mRecyclerView, mSelected, fromPosition, target, toPosition, x, y);
        }
    }

    /**
     * 找出布局位置包含内容坐标 (x, y) 的条目 View（不计平移），exclude 除外
     */
    private View findChildUnder(float x, float y, View exclude) {
        for (int i = mRecyclerView.getChildCount() - 1; i >= 0; i--) {
            View child = mRecyclerView.getChildAt(i);
            if (child != exclude && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    /**
     * 决定哪些条目可以拖动、往哪些方向拖动，并接收拖动过程的通知
     */
    public abstract static class Callback {

        /**
         * 由拖动方向和滑动方向组成移动标记，供 getMovementFlags 返回
         */
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return (swipeFlags | dragFlags) | (swipeFlags << DIRECTION_FLAG_COUNT)
                    | (dragFlags << (DIRECTION_FLAG_COUNT * ACTION_STATE_DRAG));
        }

        /**
         * @return 条目允许的拖动 / 滑动方向，用 makeMovementFlags 生成
         */
        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        /**
         * 拖动的条目来到 target 上方时调用
         *
         * @return 是否已把 viewHolder 移到 target 的位置（并已 notifyItemMoved）
         */
        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                RecyclerView.ViewHolder target);

        /**
         * 条目被滑出列表时调用（本实现不支持滑动，不会调用）
         */
        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        /**
         * 是否允许长按条目直接开始拖动
         */
        public boolean isLongPressDragEnabled() {
            return true;
        }

        /**
         * onMove 返回 true 后调用。被拖条目始终在手指下，不需要滚动列表
         */
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos,
                RecyclerView.ViewHolder target, int toPos, int x, int y) {
        }

        /**
         * 开始拖动时（viewHolder 为被拖条目）和结束时（viewHolder 为 null，状态 ACTION_STATE_IDLE）调用。
         * 默认把被拖条目抬高，使其盖在其他条目之上
         */
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (viewHolder != null) {
                viewHolder.itemView.setTranslationZ(1f);
            }
        }

        /**
         * 拖动结束后还原条目的平移和高度
         */
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            View view = viewHolder.itemView;
            view.setTranslationX(0);
            view.setTranslationY(0);
            view.setTranslationZ(0);
        }
    }
}
