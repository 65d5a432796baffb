package com.selberix.android.videorecsdk.common.uikit.widget.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.R;
import com.selberix.android.videorecsdk.support.v4.view.PagerAdapter;
import com.selberix.android.videorecsdk.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * Horizontal tab strip with an indicator under the selected tab. Tabs hold a custom view or a
 * default text view, are selected by click or by the linked ViewPager, and report selection to the
 * listeners. Attributes: see R.styleable.TabLayout.
 */
public class TabLayout extends HorizontalScrollView {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;
    public static final int GRAVITY_FILL = 0;
    public static final int GRAVITY_CENTER = 1;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * Called on every click of a tab, before the tab is selected.
     */
    public interface OnTabClickedListener {
        void onTabClick(Tab tab);
    }

    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> mSelectedListeners = new ArrayList<>();
    private final SlidingTabStrip mTabStrip;
    private Tab mSelectedTab;
    private OnTabClickedListener mTabClickedListener;

    private ViewPager mViewPager;
    private TabLayoutOnPageChangeListener mPageChangeListener;
    private OnTabSelectedListener mViewPagerTabListener;

    private final int mTabBackgroundResId;
    private final int mMode;
    private final int mTabGravity;
    private final int mTabMinWidth;
    private final int mTabMaxWidth;
    private final int mTabTextAppearance;
    private ColorStateList mTabTextColors;
    private final boolean mSelectedNeedBold;
    private final float mSelectedTextSize;
    private final float mNormalTextSize;
    private final float mTabAlpha;
    private final int mTabPaddingStart;
    private final int mTabPaddingTop;
    private final int mTabPaddingEnd;
    private final int mTabPaddingBottom;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabStrip = new SlidingTabStrip(context);
        super.addView(mTabStrip, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabLayout, defStyleAttr, 0);
        mTabStrip.mIndicatorStartColor = a.getColor(R.styleable.TabLayout_tabIndicatorStartColor, 0);
        mTabStrip.mIndicatorEndColor = a.getColor(R.styleable.TabLayout_tabIndicatorEndColor, 0);
        mTabStrip.mIndicatorPaint.setColor(a.getColor(R.styleable.TabLayout_tabIndicatorColor, 0));
        mTabStrip.mIndicatorHeight = a.getDimensionPixelSize(R.styleable.TabLayout_tabIndicatorHeight, dp(2));
        mTabStrip.mIndicatorWidth = a.getDimensionPixelSize(R.styleable.TabLayout_tabIndicatorWidth, 0);
        mTabStrip.mDividerHeight = a.getDimensionPixelSize(R.styleable.TabLayout_tabBottomDividerHeight, 0);
        mTabStrip.mDividerPaint.setColor(a.getColor(R.styleable.TabLayout_tabBottomDividerColor, 0));
        int contentStart = a.getDimensionPixelSize(R.styleable.TabLayout_tabContentStart, 0);
        mTabBackgroundResId = a.getResourceId(R.styleable.TabLayout_tabBackground, 0);
        mMode = a.getInt(R.styleable.TabLayout_tabMode, MODE_FIXED);
        mTabGravity = a.getInt(R.styleable.TabLayout_tabGravity, GRAVITY_FILL);
        mTabMinWidth = a.getDimensionPixelSize(R.styleable.TabLayout_tabMinWidth, 0);
        mTabMaxWidth = a.getDimensionPixelSize(R.styleable.TabLayout_tabMaxWidth, 0);
        mTabTextAppearance = a.getResourceId(R.styleable.TabLayout_tabTextAppearance, 0);
        if (a.hasValue(R.styleable.TabLayout_tabTextColor)) {
            mTabTextColors = a.getColorStateList(R.styleable.TabLayout_tabTextColor);
        }
        if (a.hasValue(R.styleable.TabLayout_tabSelectedTextColor)) {
            int normal = mTabTextColors != null ? mTabTextColors.getDefaultColor() : 0xFF999999;
            int selected = a.getColor(R.styleable.TabLayout_tabSelectedTextColor, normal);
            mTabTextColors = new ColorStateList(new int[][]{SELECTED_STATE_SET, EMPTY_STATE_SET},
                    new int[]{selected, normal});
        }
        mSelectedNeedBold = a.getBoolean(R.styleable.TabLayout_tabSelectedNeedBold, false);
        mSelectedTextSize = a.getDimension(R.styleable.TabLayout_tabSelectedTextSize, 0f);
        mNormalTextSize = a.getDimension(R.styleable.TabLayout_tabNormalTextSize, 0f);
        mTabAlpha = a.getFloat(R.styleable.TabLayout_tabAlpha, 1f);
        int padding = a.getDimensionPixelSize(R.styleable.TabLayout_tabPadding, 0);
        mTabPaddingStart = a.getDimensionPixelSize(R.styleable.TabLayout_tabPaddingStart, padding);
        mTabPaddingTop = a.getDimensionPixelSize(R.styleable.TabLayout_tabPaddingTop, padding);
        mTabPaddingEnd = a.getDimensionPixelSize(R.styleable.TabLayout_tabPaddingEnd, padding);
        mTabPaddingBottom = a.getDimensionPixelSize(R.styleable.TabLayout_tabPaddingBottom, padding);
        a.recycle();

        if (mMode == MODE_SCROLLABLE) {
            mTabStrip.setPadding(contentStart, 0, 0, 0);
        } else {
            mTabStrip.setGravity(mTabGravity == GRAVITY_CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.NO_GRAVITY);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public Tab newTab() {
        Tab tab = new Tab();
        tab.mParent = this;
        tab.mView = new TabView(getContext(), tab);
        return tab;
    }

    /**
     * The first tab added to an empty layout is selected.
     */
    public void addTab(Tab tab) {
        addTab(tab, mTabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        mTabStrip.addView(tab.mView, createTabLayoutParams());
        tab.mView.update();
        if (setSelected) {
            selectTab(tab);
        }
    }

    private LinearLayout.LayoutParams createTabLayoutParams() {
        if (mMode == MODE_FIXED && mTabGravity == GRAVITY_FILL) {
            return new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        }
        return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    public void removeAllTabs() {
        mTabStrip.removeAllViews();
        for (Tab tab : mTabs) {
            tab.mPosition = -1;
        }
        mTabs.clear();
        mSelectedTab = null;
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public int getTabCount() {
        return mTabs.size();
    }

    /**
     * The selected tab, or null when none is selected.
     */
    public Tab getCurrentTab() {
        return mSelectedTab;
    }

    public void addTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null && !mSelectedListeners.contains(listener)) {
            mSelectedListeners.add(listener);
        }
    }

    public void removeTabSelectedListener(OnTabSelectedListener listener) {
        mSelectedListeners.remove(listener);
    }

    public void setOnTabClickedListener(OnTabClickedListener listener) {
        mTabClickedListener = listener;
    }

    /**
     * Makes one tab per page titled by the adapter, keeps the selected tab and the page in step, and
     * moves the indicator while the pager scrolls.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        if (mViewPager != null && mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        if (mViewPagerTabListener != null) {
            removeTabSelectedListener(mViewPagerTabListener);
            mViewPagerTabListener = null;
        }
        mViewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        mPageChangeListener = new TabLayoutOnPageChangeListener();
        viewPager.addOnPageChangeListener(mPageChangeListener);
        mViewPagerTabListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (mViewPager != null && tab.getPosition() >= 0) {
                    mViewPager.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        };
        addTabSelectedListener(mViewPagerTabListener);

        removeAllTabs();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                addTab(newTab().setText(adapter.getPageTitle(i)), false);
            }
            if (count > 0) {
                selectTab(getTabAt(viewPager.getCurrentItem()));
            }
        }
    }

    void selectTab(Tab tab) {
        Tab current = mSelectedTab;
        if (current == tab) {
            if (current != null) {
                for (int i = mSelectedListeners.size() - 1; i >= 0; i--) {
                    mSelectedListeners.get(i).onTabReselected(tab);
                }
            }
            return;
        }
        mSelectedTab = tab;
        for (Tab t : mTabs) {
            t.mView.setTabSelected(t == tab);
        }
        if (tab != null) {
            mTabStrip.setIndicatorPosition(tab.getPosition(), 0f);
            scrollToTab(tab.getPosition(), 0f);
        }
        // Listeners may add or remove listeners, so iterate over a copy.
        ArrayList<OnTabSelectedListener> listeners = new ArrayList<>(mSelectedListeners);
        if (current != null) {
            for (OnTabSelectedListener l : listeners) {
                l.onTabUnselected(current);
            }
        }
        if (tab != null) {
            for (OnTabSelectedListener l : listeners) {
                l.onTabSelected(tab);
            }
        }
    }

    private void scrollToTab(int position, float offset) {
        if (mMode != MODE_SCROLLABLE || position < 0 || position >= mTabStrip.getChildCount()) {
            return;
        }
        View selected = mTabStrip.getChildAt(position);
        View next = position + 1 < mTabStrip.getChildCount() ? mTabStrip.getChildAt(position + 1) : null;
        int selectedWidth = selected.getWidth();
        int nextWidth = next != null ? next.getWidth() : 0;
        // Keeps the indicated tab centred in the strip.
        int scrollX = selected.getLeft() + mTabStrip.getPaddingLeft() + selectedWidth / 2 - getWidth() / 2;
        scrollX += (int) ((selectedWidth + nextWidth) * 0.5f * offset);
        smoothScrollTo(scrollX, 0);
    }

    private class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mTabStrip.setIndicatorPosition(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            Tab tab = getTabAt(position);
            if (tab != null && tab != mSelectedTab) {
                selectTab(tab);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public static final class Tab {
        private TabLayout mParent;
        private TabView mView;
        private View mCustomView;
        private CharSequence mText;
        private int mPosition = -1;

        private Tab() {
        }

        public Tab setCustomView(View view) {
            mCustomView = view;
            mView.update();
            return this;
        }

        public View getCustomView() {
            return mCustomView;
        }

        public Tab setText(CharSequence text) {
            mText = text;
            mView.update();
            return this;
        }

        public CharSequence getText() {
            return mText;
        }

        /**
         * Index in the layout, or -1 when the tab is not added.
         */
        public int getPosition() {
            return mPosition;
        }

        public void select() {
            mParent.selectTab(this);
        }

        public boolean isSelected() {
            return mParent.mSelectedTab == this;
        }
    }

    private class TabView extends LinearLayout {
        private final Tab mTab;
        private TextView mTextView;

        TabView(Context context, Tab tab) {
            super(context);
            mTab = tab;
            setGravity(Gravity.CENTER);
            setClickable(true);
            if (mTabBackgroundResId != 0) {
                setBackgroundResource(mTabBackgroundResId);
            }
            setPadding(mTabPaddingStart, mTabPaddingTop, mTabPaddingEnd, mTabPaddingBottom);
            if (mTabMinWidth > 0) {
                setMinimumWidth(mTabMinWidth);
            }
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTabClickedListener != null) {
                        mTabClickedListener.onTabClick(mTab);
                    }
                    mTab.select();
                }
            });
        }

        void update() {
            removeAllViews();
            View custom = mTab.mCustomView;
            if (custom != null) {
                if (custom.getParent() instanceof ViewGroup) {
                    ((ViewGroup) custom.getParent()).removeView(custom);
                }
                addView(custom);
                mTextView = null;
            } else {
                if (mTextView == null) {
                    mTextView = new TextView(getContext());
                    if (mTabTextAppearance != 0) {
                        mTextView.setTextAppearance(getContext(), mTabTextAppearance);
                    }
                    if (mTabTextColors != null) {
                        mTextView.setTextColor(mTabTextColors);
                    }
                    mTextView.setSingleLine(true);
                    mTextView.setEllipsize(TextUtils.TruncateAt.END);
                    mTextView.setGravity(Gravity.CENTER);
                }
                mTextView.setText(mTab.mText);
                addView(mTextView);
            }
            setTabSelected(mTab.isSelected());
        }

        void setTabSelected(boolean selected) {
            setSelected(selected);
            setAlpha(selected ? 1f : mTabAlpha);
            if (mTextView != null) {
                mTextView.setTypeface(null, selected && mSelectedNeedBold ? Typeface.BOLD : Typeface.NORMAL);
                float size = selected ? mSelectedTextSize : mNormalTextSize;
                if (size > 0) {
                    mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                }
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (mTabMaxWidth > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(mTabMaxWidth, MeasureSpec.AT_MOST);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Holds the tab views and draws the bottom divider and the indicator.
     */
    private static class SlidingTabStrip extends LinearLayout {
        final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Paint mDividerPaint = new Paint();
        int mIndicatorStartColor;
        int mIndicatorEndColor;
        int mIndicatorHeight;
        int mIndicatorWidth;
        int mDividerHeight;
        private int mSelectedPosition = -1;
        private float mSelectionOffset;

        SlidingTabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
        }

        void setIndicatorPosition(int position, float offset) {
            mSelectedPosition = position;
            mSelectionOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int height = getHeight();
            if (mDividerHeight > 0) {
                canvas.drawRect(0, height - mDividerHeight, getWidth(), height, mDividerPaint);
            }
            if (mIndicatorHeight <= 0 || mSelectedPosition < 0 || mSelectedPosition >= getChildCount()) {
                return;
            }
            View selected = getChildAt(mSelectedPosition);
            float left = selected.getLeft();
            float right = selected.getRight();
            if (mSelectionOffset > 0f && mSelectedPosition + 1 < getChildCount()) {
                View next = getChildAt(mSelectedPosition + 1);
                left += (next.getLeft() - left) * mSelectionOffset;
                right += (next.getRight() - right) * mSelectionOffset;
            }
            if (mIndicatorWidth > 0) {
                float center = (left + right) / 2f;
                left = center - mIndicatorWidth / 2f;
                right = center + mIndicatorWidth / 2f;
            }
            if (mIndicatorStartColor != 0 || mIndicatorEndColor != 0) {
                mIndicatorPaint.setShader(new LinearGradient(left, 0, right, 0,
                        mIndicatorStartColor, mIndicatorEndColor, Shader.TileMode.CLAMP));
            }
            float radius = mIndicatorHeight / 2f;
            canvas.drawRoundRect(left, height - mIndicatorHeight, right, height, radius, radius, mIndicatorPaint);
        }
    }
}
