/*
 * Centres the text and its left and/or right compound drawables as one block across the view's
 * width, then runs normal TextView drawing. With a right drawable it rewrites the horizontal
 * padding; with only a left drawable it shifts the canvas instead.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class DrawableCenterTextView extends NGTextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = this.getCompoundDrawables();
        // Top and bottom drawables play no part in the width calculation.
        if (drawables[0] != null || drawables[2] != null) {
            float textWidth = getPaint().measureText(this.getText().toString());
            int drawablePadding = 0;
            int drawableWidth = 0;

            if (drawables[0] != null) {
                drawableWidth = drawables[0].getIntrinsicWidth();
                drawablePadding = this.getCompoundDrawablePadding();
            }
            if (drawables[2] != null) {
                drawableWidth += drawables[2].getIntrinsicWidth();
                drawablePadding += this.getCompoundDrawablePadding();
            }

            // For example, 100 px of text, a 24 px left drawable and 8 px of drawable padding give
            // a 132 px body, so in a 300 px wide view delta is 84. A body as wide as the view or
            // wider leaves everything untouched.
            float bodyWidth = textWidth + drawableWidth + drawablePadding;

            if ((getWidth() - bodyWidth) > 0) {
                int delta = (int) (getWidth() - bodyWidth) / 2;
                if (drawables[2] != null) {
                    // real gravity center with drawable right when drawable right not null
                    if (delta != getPaddingLeft() || delta != getPaddingRight()) {
                        this.setPadding(delta, 0, delta, 0);
                    }
                } else {
                    // fake gravity center with canvas translate
                    int translate = delta - getPaddingLeft();
                    if (translate > 0) {
                        canvas.translate(translate, 0);
                    }
                }
            }
        }

        super.onDraw(canvas);
    }
}
