/*
 * A linear layout that keeps one TextView, chosen by the textview_position attribute, from pushing
 * its siblings out. After the normal measure it adds up the widths and horizontal margins of the
 * other visible children, subtracts them and the padding from its own width, and remeasures the
 * TextView to that width when it is wider. The TextView and the list of other children are
 * captured once in onFinishInflate, so the position refers to the inflated children.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.R;

import java.util.ArrayList;

/**
 * 内部包含一个自动适应宽度的TextView和若干不具备自适应宽度的子View
 * <p/>
 * 用户通过textview_position指定自适应子view的位置
 */
public class TextAutoFitLinearLayout extends NGLinearLayout {
    private int mTextViewPosition;
    private TextView mAutoFitTextView;
    private ArrayList<View> mOtherViews = new ArrayList<View>();

    public TextAutoFitLinearLayout(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        parseAttributeSet(attrs, defStyle);
    }

    public TextAutoFitLinearLayout(Context context) {
        this(context, null);
    }

    public TextAutoFitLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void parseAttributeSet(AttributeSet attrs, int defStyle) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TextAutoFitLinearLayout, defStyle, -1);
        // Index of the auto-fit child among the inflated children; defaults to the first.
        mTextViewPosition = typedArray.getInt(R.styleable.TextAutoFitLinearLayout_textview_position, 0);
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        // Runs before super so the children from XML are captured as soon as inflation ends.
        init();
        super.onFinishInflate();
    }

    private void init() {
        // If the child at that index is not a TextView, nothing is fitted and onMeasure only
        // remeasures the other TextViews.
        if (getChildAt(mTextViewPosition) instanceof TextView) {
            mAutoFitTextView = (TextView) getChildAt(mTextViewPosition);
        }

        int childSize = getChildCount();
        // With a single child there are no others, so the TextView may take the whole width.
        if (childSize > 1) {
            for (int i = 0; i < childSize; ++i) {
                if (i != mTextViewPosition) {
                    mOtherViews.add(getChildAt(i));
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int layoutWidth = getMeasuredWidth();
        int otherViewWidth = 0;

        for (View view : mOtherViews) {

            // Other TextViews are measured again against the layout's own specs; other children
            // keep the width from super.onMeasure.
            if (view instanceof TextView) {
                measureChild(view, widthMeasureSpec,
                        heightMeasureSpec);
            }

            // GONE children take no space; others count their measured width plus left and right
            // margins, which requires MarginLayoutParams.
            otherViewWidth += view.getVisibility() != View.GONE ? view
                    .getMeasuredWidth()
                    + ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin
                    + ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).rightMargin : 0;
        }

        int paddingWidth = getPaddingLeft() + getPaddingRight();
        int textMaxWidth = layoutWidth - paddingWidth - otherViewWidth;

        if (mAutoFitTextView != null) {
            int currentTextWidth = mAutoFitTextView.getMeasuredWidth();
            textMaxWidth -= ((ViewGroup.MarginLayoutParams) mAutoFitTextView.getLayoutParams()).leftMargin
                    + ((ViewGroup.MarginLayoutParams) mAutoFitTextView.getLayoutParams()).rightMargin;

            // Example: width 300, padding 20, others 100, text margins 10 leave 170; text at 200
            // is remeasured with an exact 190, and measureChild subtracts the 20 padding, so a
            // wrap_content TextView gets at most 170. A negative remainder is clamped to 0.
            if (currentTextWidth > textMaxWidth) {
                int newTextWidthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, textMaxWidth) + paddingWidth, MeasureSpec.EXACTLY);
                measureChild(mAutoFitTextView, newTextWidthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
