/*
 * Lays out a centred horizontal row of dots, one ImageView per page, each with its own
 * TransitionDrawable copied from a shared template. setItemCount adds or removes dot views,
 * reusing views cached by position up to a fixed cap, and then marks the first dot current by
 * starting its transition. setCurrentItem resets the old dot and starts the new one. The template
 * must be set before dots are created, and its intrinsic size drives both measuring and layout.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.selberix.android.videorecsdk.common.R;
import com.selberix.android.videorecsdk.common.uikit.widget.view.NGViewGroup;

/**
 * 页面指示器.
 * <p/>
 * 使用TransitionDrawable作为圆点的Drawable.如果需要分别定制Selected和NotSelected的样式，可以自定义LayerDrawable,注意要设置android:id.另外，暂时没有考虑横向和纵向摆放的情况。
 */
public class PageIndicator extends NGViewGroup {
    /**
     * Caps setItemCount: larger counts are clamped to 20, and the cache array is sized to match.
     */
    private static final int MAX_ITEM_COUNT = 20;
    private static final int DOT_TRANSITION_DURATION = 200;
    /**
     * Indexed by position. Views stay here after being removed from the layout, so shrinking and
     * then growing the count reuses them with their existing drawables instead of regenerating
     * them.
     */
    private ImageView[] mItemViewsCache = new ImageView[MAX_ITEM_COUNT];
    private int mItemMargin;
    private TransitionDrawable mDotDrawable;
    private ImageView mCurImageView;

    /**
     * Skips attribute reading, so the margin stays 0 and no dot drawable is set until setMargin
     * and setDotDrawable are called.
     */
    public PageIndicator(Context context) {
        super(context);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithAttrs(context, attrs);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithAttrs(context, attrs);
    }

    private void initWithAttrs(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.PageIndicator);
        if (arr.hasValue(R.styleable.PageIndicator_dot_drawable)) {
            TransitionDrawable drawable = (TransitionDrawable) arr.getDrawable(R.styleable.PageIndicator_dot_drawable);
            setDotDrawable(drawable);
        }
        // The default of 10 is in pixels and is used as-is when the attribute is absent.
        mItemMargin = arr.getDimensionPixelOffset(R.styleable.PageIndicator_item_margin, 10);
        arr.recycle();
    }

    public void setDotDrawable(TransitionDrawable drawable) {
        mDotDrawable = drawable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize;
        int heightSize;
        if (mDotDrawable != null) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);

            if (widthMode == MeasureSpec.EXACTLY) {
                widthSize = MeasureSpec.getSize(widthMeasureSpec);
            } else {
                int childCount = getChildCount();
                // Wrap width is the dots plus the gaps between them. For example, 16 px dots, 3
                // children, a 10 px margin and no padding give 16*3 + 10*2 = 68.
                widthSize = getPaddingLeft() + getPaddingRight() + mDotDrawable.getIntrinsicWidth() * childCount + mItemMargin * (childCount - 1);
            }
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            if (heightMode == MeasureSpec.EXACTLY) {
                heightSize = MeasureSpec.getSize(heightMeasureSpec);
            } else {
                heightSize = getPaddingTop() + mDotDrawable.getIntrinsicHeight() + getPaddingBottom();
            }
        } else {
            widthSize = 0;
            heightSize = 0;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mDotDrawable != null) {
            int paddingLeft = getPaddingLeft();
            int paddingTop = getPaddingTop();

            int childCount = getChildCount();
            int childWidth = mDotDrawable.getIntrinsicWidth();
            int childHeight = mDotDrawable.getIntrinsicHeight();
            // Centres the row in the view's full width. For a view 100 px wide with 3 dots of 16
            // px and a 10 px margin, (100 - 48 - 20) / 2 = 16, so the dots start at 16, 42 and 68
            // px plus paddingLeft. Vertically they sit at paddingTop.
            int marginPaddingLeft = paddingLeft + (r - l - childWidth * childCount - (mItemMargin * childCount - mItemMargin)) / 2;

            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                child.layout(marginPaddingLeft, paddingTop, marginPaddingLeft + childWidth, paddingTop + childHeight);
                marginPaddingLeft += childWidth + mItemMargin;
            }
        }
    }

    public int getItemCount() {
        return getChildCount();
    }

    public void setItemCount(int itemCount) {
        if (itemCount > MAX_ITEM_COUNT) {
            itemCount = MAX_ITEM_COUNT;
        }
        if (itemCount != getChildCount()) {
            int startAddViewIndex = getChildCount();

            if (itemCount > getChildCount()) {
                for (int i = startAddViewIndex; i < itemCount; i++) {
                    if (mItemViewsCache[i] == null) {
                        ImageView imageView = new ImageView(getContext());
                        imageView.setScaleType(ImageView.ScaleType.CENTER);
                        imageView.setImageDrawable(generateDrawable(mDotDrawable, i));
                        mItemViewsCache[i] = imageView;
                    }
                    // Each view is added without triggering a layout pass; the single
                    // requestLayout after the loop covers them all.
                    addViewInLayout(mItemViewsCache[i], i, null, true);
                }
            } else {
                // The pre-decrement removes children from the end down to the new count; for
                // example, going from 5 to 2 removes children 4, 3 and 2.
                for (int i = startAddViewIndex; --i >= itemCount; ) {
                    removeViewAt(i);
                }
            }
            requestLayout();
            invalidate();
        }
        if (mCurImageView != null) {
            ((TransitionDrawable) mCurImageView.getDrawable()).resetTransition();
        }
        // Runs even when the count did not change, so every call returns the indicator to the
        // first dot.
        mCurImageView = mItemViewsCache[0];
        if (mCurImageView != null) {
            TransitionDrawable transitionDrawable = (TransitionDrawable) mCurImageView.getDrawable();
            if (transitionDrawable != null) {
                transitionDrawable.startTransition(DOT_TRANSITION_DURATION);
            }
        }

    }

    /**
     * 为每个item分别产生一个TransitionDrawable，方便单独设置某一个Item的状态
     * <p/>
     * 要求必须重新生成内部的Drawable
     */
    protected TransitionDrawable generateDrawable(TransitionDrawable template, int position) {
        // Each dot needs its own instance so that starting one dot's transition does not change
        // the others. Subclasses override this to customise each position.
        return (TransitionDrawable) template.getConstantState().newDrawable();
    }

    public void setCurrentItem(int index) {
        // The index must be below the current child count, and selecting the dot that is already
        // current does nothing.
        if (mDotDrawable != null && index < getChildCount() && mCurImageView != mItemViewsCache[index]) {
            ((TransitionDrawable) mCurImageView.getDrawable()).resetTransition();
            mCurImageView = mItemViewsCache[index];
            if (mCurImageView != null) {
                ((TransitionDrawable) mCurImageView.getDrawable()).startTransition(DOT_TRANSITION_DURATION);
            }
        }
    }

    public void setMargin(int margin) {
        this.mItemMargin = margin;
        postInvalidate();
    }
}
