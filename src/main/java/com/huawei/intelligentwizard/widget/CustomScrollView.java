/*
 * Reports scroll position changes to at most one listener. onScrollChanged first lets ScrollView
 * run its own handling, then passes this view and the new and old offsets to the listener set
 * through setScrollViewListener.
 */
package com.huawei.intelligentwizard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置变化的ScrollView
 */
public class CustomScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    /**
     * 滚动位置变化监听
     */
    public interface ScrollViewListener {
        void onScrollChanged(CustomScrollView v, int x, int y, int oldx, int oldy);
    }
}
