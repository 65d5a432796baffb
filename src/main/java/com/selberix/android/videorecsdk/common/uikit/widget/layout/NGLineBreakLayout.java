/*
 * Arranges child views either in a fixed-column grid, when mNumColumns is above zero, or in
 * left-to-right lines that wrap when the next child would pass the right padding edge. onMeasure
 * decides how many children fit (mMaxCount, capped by mMaxLine in the wrapping mode) and the total
 * size. onLayout then places at most that many, hides the rest as INVISIBLE, and posts a callback
 * with the shown and total counts. Children are added directly or built from an Adapter, whose
 * data changes rebind existing views in place and add or remove views to match the count. An
 * optional divider color fills the gaps between children, drawn after the children.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.selberix.android.videorecsdk.common.R;

/**
 * NGLineBreakLayout，将子View按行展示，当一行展示不下时自动折行；
 * 设置了列数时按固定列数排列。
 * <p>
 * 子View可以直接添加，也可以通过Adapter提供。
 */

public class NGLineBreakLayout extends ViewGroup {

    private static final String TAG = "NGLineBreakLayout";

    public static final int INVALID_MAX_LINE = -1;

    /**
     * Gravity flags; only the horizontal part is used, in onLayout, where it shifts each line
     * inside the row bounds.
     */
    private int mGravity;
    /**
     * Above zero selects the fixed-column grid in onMeasure; the default -1, or any value of zero
     * or less, selects wrapping lines.
     */
    private int mNumColumns = -1;

    /**
     * Line limit for the wrapping mode only; INVALID_MAX_LINE means no limit, and the grid branch
     * of onMeasure never reads it.
     */
    private int mMaxLine = INVALID_MAX_LINE;
    /**
     * Number of children the last onMeasure counted as shown; onLayout places no more than this,
     * and isBreak and the finish callback compare it with the total.
     */
    private int mMaxCount = 0;
    /**
     * Index from which the last layout hid the children that did not fit; a later, wider layout
     * shows those that fit again.
     */
    private int mOverflowIndex = Integer.MAX_VALUE;

    // 垂直间距
    private int mVerticalSpacing;

    // 水平间距
    private int mHorizontalSpacing;

    // 子View的数据来源
    private Adapter mAdapter;

    /**
     * Reused across layouts: mBoundsRect is the full-width box of the current line, and mLineRect
     * receives where Gravity.apply puts a line of the computed width inside it.
     */
    private Rect mBoundsRect;
    private Rect mLineRect;

    /**
     * Width of each grid cell, recomputed on every grid-mode measure.
     */
    private int mColumnWidth;

    //分割线
    private boolean mNeedDivider = false;
    /**
     * Paint and path for the divider; the path is reset and rebuilt on each draw.
     */
    private Paint mDividerPaint;
    private Path mDividerPath;

    private OnItemClickListener mOnItemClickListener;
    /**
     * Notified after each layout through mLayoutNotifyRunnable; may be null.
     */
    @Nullable
    private OnLayoutFinishListener mOnLayoutFinishListener;

    /**
     * Registered on the current adapter so that data changes rerun setupChild; setAdapter
     * unregisters it from the previous adapter.
     */
    private DataSetObserver mDataSetObserver;

    /**
     * Runs after the layout pass because onLayout posts it; the total comes from the adapter when
     * one is set, else from the child count, and hasMore is true when that total exceeds
     * mMaxCount.
     */
    private Runnable mLayoutNotifyRunnable = new Runnable() {
        @Override
        public void run() {
            if (mOnLayoutFinishListener != null) {
                int totalCount;
                if (mAdapter != null) {
                    totalCount = mAdapter.getCount();
                } else {
                    totalCount = getChildCount();
                }
                mOnLayoutFinishListener.onLayoutFinish(mMaxCount, totalCount, totalCount > mMaxCount);
            }
        }
    };

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public NGLineBreakLayout(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public NGLineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性
     * @param defStyle 默认属性
     */
    public NGLineBreakLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * The observer is detached from the old adapter first so its changes no longer rebuild this
     * layout; a null adapter leaves the current children as they are.
     */
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mDataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    setupChild();
                }
            };
            mAdapter.registerDataSetObserver(mDataSetObserver);
            setupChild();
        }
    }

    /**
     * Matches the children to the adapter: surplus trailing children are removed, existing ones
     * are rebound by passing them to getView as the convert view, and missing positions get new
     * views with a click listener. The value getView returns for an existing child is not used, so
     * the adapter has to bind into the view it is given. Setting each reused child VISIBLE undoes
     * the INVISIBLE state onLayout gives overflow children. If getView returns null for a new
     * position, no view is added and later children sit one index below their adapter position.
     */
    private void setupChild() {
        int childCount = getChildCount();
        int totalCount = mAdapter.getCount();
        if (childCount > totalCount) {
            removeViews(totalCount, childCount - totalCount);
        }
        for (int i = 0; i < totalCount; i++) {
            if (i < getChildCount()) {
                View child = getChildAt(i);
                child.setVisibility(View.VISIBLE);
                mAdapter.getView(i, child, NGLineBreakLayout.this);
            } else {
                View child = mAdapter.getView(i, null, NGLineBreakLayout.this);
                if (child != null) {
                    setupItemClickListener(child, i);
                    addView(child);
                }
            }
        }
    }

    /**
     * Reads gravity, both spacings, column count, max lines and divider color from XML; the
     * current field values are the defaults for columns and lines, and the divider is turned on
     * only when its attribute is present.
     */
    private void init(Context context, AttributeSet attrs) {
        mBoundsRect = new Rect();
        mLineRect = new Rect();

        mDividerPaint = new Paint();
        mDividerPath = new Path();

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NGLineBreakLayout);
            setGravity(a.getInteger(R.styleable.NGLineBreakLayout_android_gravity, Gravity.NO_GRAVITY));
            setVerticalSpacing(a.getDimensionPixelSize(R.styleable.NGLineBreakLayout_android_verticalSpacing, 0));
            setHorizontalSpacing(a.getDimensionPixelSize(R.styleable.NGLineBreakLayout_android_horizontalSpacing, 0));
            setNumColumns(a.getInt(R.styleable.NGLineBreakLayout_android_numColumns, mNumColumns));
            setMaxLine(a.getInt(R.styleable.NGLineBreakLayout_android_maxLines, mMaxLine));
            if (a.hasValue(R.styleable.NGLineBreakLayout_android_divider)) {
                setDivider(a.getColor(R.styleable.NGLineBreakLayout_android_divider, Color.TRANSPARENT));
            }
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // totalHeight sums finished rows; currentWidth is the running width of the current line
        // including one spacing after each child; currentLineMaxHeight is the tallest child of
        // that line, added to totalHeight when the next line starts.
        int totalHeight = 0;
        int lineCount = 0;
        int currentWidth = 0;
        int currentLineMaxHeight = 0;

        int childCount = getChildCount();
        // Recounted on every measure, so a wider pass can count children that an earlier narrower
        // pass dropped.
        mMaxCount = 0;
        if (mNumColumns > 0) {

            // Splits the width left after padding and the n-1 gaps evenly. Example: width 400, no
            // padding, 4 columns, spacing 8 gives (400 - 24) / 4 = 94 per cell.
            mColumnWidth = (int) ((widthSize - getPaddingLeft() - getPaddingRight() - (mNumColumns - 1) * mHorizontalSpacing * 1.0f) / mNumColumns);

            // Whole rows only, truncated: 3 children in 4 columns give 0, which below makes the
            // width follow the children instead of the full width.
            lineCount = (int) (childCount * 1.0f / mNumColumns);
            for (int i = 0; i < childCount; i++) {
                mMaxCount++;
                View child = getChildAt(i);
                // MATCH_PARENT against an exact cell width gives every child exactly mColumnWidth.
                int childWidthMeasureSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(mColumnWidth, MeasureSpec.EXACTLY), 0, LayoutParams.MATCH_PARENT);
                // The height is unconstrained, so a WRAP_CONTENT child takes its natural height
                // and a fixed height is used as given.
                int childHeightMeasureSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED), 0, child.getLayoutParams().height);

                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                // The first child of each row closes the previous row by adding its tallest height
                // plus one vertical spacing.
                if (i % mNumColumns == 0) {
                    // totalHeight加上每一行的高度
                    currentWidth = childWidth;
                    totalHeight += mVerticalSpacing + currentLineMaxHeight;
                    currentLineMaxHeight = childHeight;
                } else {
                    currentLineMaxHeight = Math.max(currentLineMaxHeight, childHeight);
                    currentWidth += childWidth;
                }

                currentWidth += mHorizontalSpacing;
            }
        } else {
            // Children keep their own size rules against the full spec; GONE children are skipped
            // here and by the loop below, while INVISIBLE ones still count.
            measureChildren(widthMeasureSpec, heightMeasureSpec);

            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                if (child.getVisibility() == View.GONE) {
                    continue;
                }

                mMaxCount++;
                currentWidth += childWidth;

                // Wraps when the line, including the gaps after earlier children, no longer fits.
                // Example: 100px available, children 40 wide, spacing 10: the running width goes
                // 40, 50, 90, 100, and the third child makes 140, so it starts line two.
                if (currentWidth > widthSize - getPaddingLeft() - getPaddingRight()) {
                    // At the limit this child is uncounted and measuring stops, so mMaxCount
                    // covers only the children that fit; with maxLine 1 in the example above,
                    // mMaxCount becomes 2.
                    if (mMaxLine != INVALID_MAX_LINE && lineCount >= mMaxLine - 1) {
                        mMaxCount--;
                        currentWidth -= childWidth;
                        break;
                    }
                    lineCount += 1;
                    currentWidth = childWidth;
                    totalHeight += mVerticalSpacing + currentLineMaxHeight;
                    currentLineMaxHeight = childHeight;
                } else {
                    currentLineMaxHeight = Math.max(currentLineMaxHeight, childHeight);
                }

                currentWidth += mHorizontalSpacing;
            }

        }

        // 加上最后一行的高度
        totalHeight += currentLineMaxHeight;
        // 加上padding
        totalHeight += getPaddingTop() + getPaddingBottom();

        int width;
        // Everything fits on one line, or in less than one full grid row, so the width is the line
        // width plus padding; currentWidth still includes the spacing added after the last child.
        if (lineCount == 0) {
            width = currentWidth;
            width += getPaddingLeft() + getPaddingRight();
        } else {
            width = widthSize;
        }

        // EXACTLY 模式下使用父容器给定的尺寸
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : width,
                heightMode == MeasureSpec.EXACTLY ? heightSize : totalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Lines run from the left padding to contentWidth, which is the right edge minus right
        // padding in this view's own coordinates.
        int startX = getPaddingLeft();
        int startY = getPaddingTop();
        // 每行的最大宽度
        int contentWidth = r - l - getPaddingRight();

        int itemWidth = 0;

        int maxItemHeight = 0;
        int nextX = startX;
        int nextY = startY;

        int layoutCount = 0;
        int endIndex = 0;
        // Stops after mMaxCount non-GONE children, the number the last measure found to fit;
        // endIndex ends one past the last child examined.
        for (int i = 0; i < getChildCount() && layoutCount < mMaxCount; i++) {
            endIndex = i + 1;
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            itemWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();

            if (child.getVisibility() == GONE) {
                continue;
            }
            layoutCount++;
            // Children hidden as overflow by the previous layout are shown again when this pass
            // reaches them.
            if (i >= mOverflowIndex && child.getVisibility() == INVISIBLE) {
                child.setVisibility(VISIBLE);
            }
            // The first child always takes the new-line branch, so gravity applies to the first
            // line too; later children wrap when their right edge would pass contentWidth.
            if (nextX + itemWidth <= contentWidth && i != 0) {
                maxItemHeight = Math.max(maxItemHeight, childHeight);
            } else {
                // A new line starts below the tallest child of the previous one, with vertical
                // spacing except before the first line.
                nextX = startX;
                nextY += maxItemHeight;
                nextY += i == 0 ? 0 : mVerticalSpacing;
                maxItemHeight = childHeight;
                mBoundsRect.set(startX, nextY, contentWidth, nextY + maxItemHeight);
                // For horizontal gravity only, the width of the children that fit on this line is
                // aligned inside the line box and placing starts at the resulting left. Example:
                // contentWidth 300, start 0, line width 200, CENTER_HORIZONTAL gives left 50.
                if (Gravity.isHorizontal(mGravity)) {
                    int layoutWidth = calculateLineWidth(i, startX, contentWidth);
                    Gravity.apply(mGravity, layoutWidth, maxItemHeight, mBoundsRect, mLineRect);
                    nextX = mLineRect.left;
                }

            }

            // Children keep their measured size and are top-aligned within their line.
            child.layout(nextX, nextY, nextX + itemWidth, nextY + childHeight);
            nextX += mHorizontalSpacing;
            nextX += itemWidth;
        }

        // Overflow children go INVISIBLE, so later measures still count them and they show again
        // once they fit; setupChild also makes them visible again.
        mOverflowIndex = endIndex;
        // INVISIBLE, unlike GONE, keeps these children measured and counted, so onMeasure can find
        // them fitting again later.
        if (getChildCount() > endIndex) {
            for (int i = endIndex; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != null) {
                    child.setVisibility(INVISIBLE);
                }
            }
        }

        // Posted rather than called, so the listener runs after this layout pass.
        if (mOnLayoutFinishListener != null) {
            post(mLayoutNotifyRunnable);
        }
    }

    /**
     * Sums the widths of consecutive non-GONE children from startIndex that fit between startX and
     * contentWidth, with one spacing between each, then drops the trailing spacing. Example:
     * widths 80, 80, 80, spacing 10, range 0 to 200: two fit (result 180), the third would end at
     * 260, so the result is 170.
     */
    private int calculateLineWidth(int startIndex, int startX, int contentWidth) {
        int result = 0;
        int nextX = startX;
        int itemWidth;
        int count = getChildCount();
        while (nextX < contentWidth && startIndex < count) {
            View child = getChildAt(startIndex);
            itemWidth = child.getMeasuredWidth();

            if (child.getVisibility() == GONE) {
                startIndex++;
                continue;
            }

            if (nextX + itemWidth > contentWidth) {
                break;
            }

            result += itemWidth + mHorizontalSpacing;
            nextX += mHorizontalSpacing + itemWidth;
            startIndex++;
        }
        if (result > 0) {
            result -= mHorizontalSpacing;
        }
        return result;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Fills the gaps between children: at each grid row start, a band across the view from the
        // previous child's bottom to this child's top; otherwise, when this child's column is
        // before the last, a rect from the previous child's right edge to this child's left edge.
        // Rows and columns here are counted with mNumColumns.
        if (mNeedDivider) {//是否需要分割线
            mDividerPath.reset();
            int count = getChildCount();
            View lastView = null;
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (lastView != null) {
                    if ((i > 0) && (i % mNumColumns == 0)) {
                        mDividerPath.addRect(getLeft(), lastView.getBottom(), getRight(), child.getTop(), Path.Direction.CW);
                    } else if ((i % mNumColumns < mNumColumns - 1)) {
                        mDividerPath.addRect(lastView.getRight(), lastView.getTop(), child.getLeft(), child.getBottom(), Path.Direction.CW);
                    }
                }
                lastView = child;
            }
            mDividerPath.close();
            canvas.drawPath(mDividerPath, mDividerPaint);
        }
    }

    /**
     * 设置 NGLineBreakLayout 最大行数量
     * 当内容超出设置的行数上限时，超出部分的子View不展示
     *
     * @param maxLine 最大行数量
     */
    public void setMaxLine(int maxLine) {
        // Takes effect on the next measure and is read only in wrapping mode.
        mMaxLine = maxLine;
    }

    /**
     * 设置对齐模式
     *
     * @param gravity 对齐模式
     */
    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.mVerticalSpacing = verticalSpacing;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.mHorizontalSpacing = horizontalSpacing;
    }

    /**
     * Values above zero switch onMeasure to the grid on the next measure.
     */
    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * Attaches to the children already present using their current index; later adapter children
     * get it in setupChild. Setting null leaves the existing click handlers, but they check the
     * field at click time and then do nothing.
     */
    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
        if (onItemClickListener != null) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                setupItemClickListener(getChildAt(i), i);
            }
        }
    }

    public void setOnLayoutFinishListener(@Nullable OnLayoutFinishListener onLayoutFinishListener) {
        mOnLayoutFinishListener = onLayoutFinishListener;
    }

    /**
     * The index is captured when the view is created; rebinding a reused child in setupChild does
     * not change it.
     */
    private void setupItemClickListener(final View child, final int index) {
        if (mOnItemClickListener != null) {
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(NGLineBreakLayout.this, child, index);
                    }
                }
            });
        }
    }

    /**
     * Set grid default attrs.
     */
    public void setDefaultGridAttr() {
        // Four columns with spacings in raw pixels, not density-scaled.
        setNumColumns(4);
        setBackgroundColor(Color.WHITE);
        setVerticalScrollBarEnabled(true);
        setVerticalSpacing(5);
        setHorizontalSpacing(3);
    }

    /**
     * Turns divider drawing on; the color fills the gap rects built in dispatchDraw.
     */
    public void setDivider(int color) {
        mNeedDivider = true;
        mDividerPaint.setColor(color);
    }

    public boolean isBreak() {
        // True only with an adapter holding more items than the last measure counted as shown.
        return mAdapter != null && mAdapter.getCount() > mMaxCount;
    }

    public interface OnItemClickListener {
        void onItemClick(NGLineBreakLayout parent, View view, int position);
    }

    public interface OnLayoutFinishListener {
        /**
         * hasMore is totalCount greater than displayCount.
         */
        void onLayoutFinish(int displayCount, int totalCount, boolean hasMore);
    }
}
