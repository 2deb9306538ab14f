// 代替 Android 设计支持库 com.android.support:design 中的 TabLayout。
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 横向的文字标签条：各标签等宽排开，选中的标签文字变色并在下方画指示条。
 * 点击标签或调用 Tab.select() 选中标签，并通知所有 OnTabSelectedListener
 */
public class TabLayout extends HorizontalScrollView {
    private final ArrayList<Tab> mTabs = new ArrayList<>();

    private final ArrayList<OnTabSelectedListener> mSelectedListeners = new ArrayList<>();

    private final LinearLayout mTabStrip;

    private final ColorStateList mTabTextColors;

    private final Paint mIndicatorPaint = new Paint();

    private final int mIndicatorHeight;

    private Tab mSelectedTab;

    /**
     * Only the XML constructor exists here; the design library's TabLayout also has a Context-only
     * constructor.
     */
    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabStrip = new LinearLayout(context);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        int accent = a.getColor(0, 0xFF3F51B5);
        a.recycle();
        mTabTextColors = new ColorStateList(new int[][] {{android.R.attr.state_selected}, {}},
                new int[] {accent, 0x8A000000});
        mIndicatorPaint.setColor(accent);
        mIndicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
    }

    /**
     * 新建一个标签（尚未加入标签条）
     */
    public Tab newTab() {
        final Tab tab = new Tab();
        tab.mParent = this;
        // Each tab is a plain TextView in this stub, so only text is shown; the design library's
        // Tab also supports icons and custom views.
        tab.mView = new TextView(getContext());
        tab.mView.setGravity(Gravity.CENTER);
        tab.mView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.mView.setTextColor(mTabTextColors);
        tab.mView.setSingleLine();
        tab.mView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tab.select();
            }
        });
        return tab;
    }

    /**
     * 把标签加到末尾；加入空标签条的第一个标签自动选中
     */
    public void addTab(Tab tab) {
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        mTabStrip.addView(tab.mView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        if (mTabs.size() == 1) {
            tab.select();
        }
    }

    /**
     * 移除全部标签，不通知监听者
     */
    public void removeAllTabs() {
        mTabStrip.removeAllViews();
        for (Tab tab : mTabs) {
            tab.mParent = null;
            tab.mPosition = -1;
        }
        mTabs.clear();
        mSelectedTab = null;
    }

    /**
     * @return 第 index 个标签，越界时为 null
     */
    public Tab getTabAt(int index) {
        return (index < 0 || index >= mTabs.size()) ? null : mTabs.get(index);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!mSelectedListeners.contains(listener)) {
            mSelectedListeners.add(listener);
        }
    }

    public void clearOnTabSelectedListeners() {
        mSelectedListeners.clear();
    }

    /**
     * 选中标签：原来选中的先收到 onTabUnselected，新的收到 onTabSelected；已选中的再次选中收到 onTabReselected
     */
    void selectTab(Tab tab) {
        Tab currentTab = mSelectedTab;
        if (currentTab == tab) {
            for (int i = mSelectedListeners.size() - 1; i >= 0; i--) {
                mSelectedListeners.get(i).onTabReselected(tab);
            }
            return;
        }
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            mTabStrip.getChildAt(i).setSelected(i == tab.mPosition);
        }
        invalidate();
        if (currentTab != null) {
            for (int i = mSelectedListeners.size() - 1; i >= 0; i--) {
                mSelectedListeners.get(i).onTabUnselected(currentTab);
            }
        }
        mSelectedTab = tab;
        for (int i = mSelectedListeners.size() - 1; i >= 0; i--) {
            mSelectedListeners.get(i).onTabSelected(tab);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mSelectedTab != null) {
            View view = mSelectedTab.mView;
            canvas.drawRect(view.getLeft(), getHeight() - mIndicatorHeight, view.getRight(), getHeight(),
                    mIndicatorPaint);
        }
    }

    /**
     * 标签条中的一个标签
     */
    public static final class Tab {
        private TabLayout mParent;

        private TextView mView;

        private CharSequence mText;

        private int mPosition = -1;

        Tab() {
        }

        public Tab setText(CharSequence text) {
            mText = text;
            mView.setText(text);
            return this;
        }

        public CharSequence getText() {
            return mText;
        }

        /**
         * @return 在标签条中的位置，未加入时为 -1
         */
        public int getPosition() {
            return mPosition;
        }

        /**
         * 选中本标签
         */
        public void select() {
            // A tab never added, or detached by removeAllTabs, has no parent, so this throws
            // NullPointerException; the design library throws IllegalArgumentException for a tab
            // not attached to a TabLayout.
            mParent.selectTab(this);
        }
    }

    /**
     * 标签选中状态变化的监听
     */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
