/*
 * Rotating banner view. One ImageView and a caption TextView show one adapter item at a time. A
 * main-thread Handler reposts a task every three seconds to move to the next item, wrapping around
 * at the end. notifyDataHasChanged restarts from the first item, attaching and detaching start and
 * stop the timer, and a click reports the item currently on screen.
 */
package com.huawei.intelligentwizard.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 首页轮播图：一次显示一条（图片 + 提示文字），每隔几秒自动切到下一条，点击回调当前位置
 */
public class Banner extends FrameLayout {

    /** 自动切换的间隔，毫秒 */
    private static final long INTERVAL = 3000;

    private ImageView mImageView;
    private TextView mTipsView;
    private BannerAdapter mAdapter;
    private OnBannerItemClickListener mListener;
    /**
     * Index of the item on screen. Only showItem changes it, and clicks report it.
     */
    private int mPosition;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mNextTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one item the task does not repost itself, so rotation stops until
            // notifyDataHasChanged or a reattach starts it again. With three items the order is 0,
            // 1, 2, then (2 + 1) % 3 = 0.
            int count = mAdapter == null ? 0 : mAdapter.getCount();
            if (count > 1) {
                showItem((mPosition + 1) % count);
                mHandler.postDelayed(this, INTERVAL);
            }
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTipsView = new TextView(context);
        mTipsView.setTextColor(Color.WHITE);
        mTipsView.setShadowLayer(2, 1, 1, Color.BLACK);
        // Added after the image so it is drawn on top of it, pinned to the bottom edge.
        addView(mTipsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored while there is no adapter or no data.
                if (mListener != null && mAdapter != null && mAdapter.getCount() > 0) {
                    mListener.onItemClick(mPosition);
                }
            }
        });
    }

    /**
     * Only stores the adapter. Nothing is shown until notifyDataHasChanged is called.
     */
    public void setBannerAdapter(BannerAdapter adapter) {
        mAdapter = adapter;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 数据变化后从第一条重新显示，并在多于一条时开始轮播
     */
    public void notifyDataHasChanged() {
        // Removes any pending step first so only one rotation chain runs at a time.
        mHandler.removeCallbacks(mNextTask);
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        showItem(0);
        // Posted even for a single item. The task then sees a count of 1 and stops without
        // reposting.
        mHandler.postDelayed(mNextTask, INTERVAL);
    }

    private void showItem(int position) {
        mPosition = position;
        mAdapter.bind(mImageView, mTipsView, position);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first prevents a second chain if a step is already queued. The task itself
        // copes with a missing adapter.
        mHandler.removeCallbacks(mNextTask);
        mHandler.postDelayed(mNextTask, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops rotation while detached so the handler does not keep stepping a view that is off
        // screen.
        mHandler.removeCallbacks(mNextTask);
        super.onDetachedFromWindow();
    }

    /**
     * 轮播条目点击回调
     */
    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }
}
