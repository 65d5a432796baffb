/*
 * Decides whether its text needs an expand/collapse control and switches between a capped and an
 * unlimited line count. Each onMeasure records the laid-out line count; while the state is
 * EXPAND_STATE_INITIAL it resolves the state from couldExpand and the default-expand flag, then
 * reports it to the OnMeasureListener. setMax supplies the limits, setTextStr and reset can put
 * the state back to initial, and toggleTextWithState applies the chosen state.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 支持展开收起(明文/密文)的TextView
 */
public class ExpandableTextView extends LinkEnabledTextView implements ViewTreeObserver.OnPreDrawListener {


    /**
     * 无需展开收缩
     */
    public static final int EXPAND_STATE_NONE = 1;

    /**
     * 需要展开到密文
     */
    public static final int EXPAND_STATE_EXPANDED = 2;

    /**
     * 需要收起到明文
     */
    public static final int EXPAND_STATE_COLLAPSED = 3;

    /**
     * 初始化明/密文状态
     */
    public static final int EXPAND_STATE_INITIAL = 0;

    /**
     * 0 equals EXPAND_STATE_INITIAL, so the first measure resolves it.
     */
    private int mTextViewLastState = 0;

    /**
     * Line count from the latest measure; couldExpand reads it, so before the first measure it is
     * 0.
     */
    private int mAllLinesCount;

    /**
     * Line cap applied when collapsing.
     */
    private int mMaxLines;

    /**
     * Threshold above which the text counts as expandable, kept separate from the collapsed cap.
     */
    private int mMaxDisplayLines;

    private OnMeasureListener mListener;

    /**
     * Decides whether expandable text first resolves to expanded or to collapsed.
     */
    private boolean mDefaultExpand = false;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Until this is called both values are 0, so any text with at least one line counts as
     * expandable and collapsing sets maxLines to 0.
     */
    public void setMax(int max, int maxDisplayLines) {
        this.mMaxLines = max;
        this.mMaxDisplayLines = maxDisplayLines;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // call super implementation first to allow the layout object performing
        // layout calculations
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read after super.onMeasure so it reflects the layout for the current width.
        mAllLinesCount = this.getLineCount();
        boolean expandStateChange = false;
        if (mTextViewLastState == EXPAND_STATE_INITIAL) {
            // Resolved only while the state is INITIAL; later measures keep the state and report
            // expandStateChange as false.
            mTextViewLastState = couldExpand() ? getDefaultExpandState() : EXPAND_STATE_NONE;
            expandStateChange = true;
        }
        if (null != mListener) {
            mListener.onMeasureCalled(mTextViewLastState, expandStateChange);
        }
    }

    private int getDefaultExpandState() {
        return mDefaultExpand ? EXPAND_STATE_EXPANDED : EXPAND_STATE_COLLAPSED;
    }

    /****
     * 只设置text
     *
     * @param text
     * @param state             设置展开/收起状态
     * @param defaultExpandMode 是否默认展开状态
     */
    public void setTextStr(CharSequence text, int state, boolean defaultExpandMode) {
        // The state is stored as given; passing EXPAND_STATE_INITIAL makes the next measure
        // resolve it again.
        mTextViewLastState = state;
        mDefaultExpand = defaultExpandMode;

        Layout old = getLayout();
        int oldHeight = -1;
        if (old != null) {
            oldHeight = old.getHeight();
        }
        super.setText(text);
        // Requests layout only when the old layout's height is unchanged and the text can expand,
        // so a measure pass still runs and the listener is called; couldExpand here still uses the
        // previous measure's line count.
        if (old != null && oldHeight != -1 && oldHeight == old.getHeight() && couldExpand()) {
            requestLayout();
        }
    }

    /**
     * 展开或者收起
     */
    public void toggleTextWithState(int nextState) {
        mTextViewLastState = nextState;
        // NONE records the state but leaves maxLines as it is.
        if (nextState == EXPAND_STATE_NONE) {
            return;
        }
        final boolean expand = (nextState == EXPAND_STATE_EXPANDED);
        // Posted to the view's queue so the maxLines change runs after the current call returns,
        // for example when called from the onMeasure callback.
        post(new Runnable() {
            @Override
            public void run() {
                toggle(expand);
            }
        });
    }

    public void toggle(boolean expand) {
        setMaxLines(expand ? Integer.MAX_VALUE : mMaxLines);
    }

    public boolean couldExpand() {
        // With a threshold of 3, five measured lines give true; three lines give true only if the
        // last one, index 2, is ellipsized. With no lines the index falls back to 0.
        return (mAllLinesCount > mMaxDisplayLines)
                || (getLayout() != null && getLayout().getEllipsisCount(mAllLinesCount == 0 ? 0 : mAllLinesCount - 1) > 0);
    }

    public int getExpandState() {
        return mTextViewLastState;
    }

    public void setOnPreDrawListener(OnMeasureListener listener) {
        mListener = listener;
    }

    /**
     * The next onMeasure then resolves the state again and reports it as changed.
     */
    public void reset() {
        mTextViewLastState = 0;
    }

    public interface OnMeasureListener {

        /****
         * 在onMeasure方法进行回调
         *
         * @param expandState
         * @param expandStateChanged expandState是否进行变更
         */
        void onMeasureCalled(int expandState, boolean expandStateChanged);
    }

    /**
     * 回调接口
     */
    public interface TextExpandListener {
        /**
         * 文本折叠状态变化时的回调
         *
         * @param textView
         * @param collapsed
         */
        void onExpandChanged(View textView, int collapsed);
    }
}
