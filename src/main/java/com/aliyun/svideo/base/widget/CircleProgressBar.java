/*
 * Draws a translucent disc with a white arc over it, sweeping clockwise from twelve o'clock in
 * proportion to progress. Each setter stores its value and calls invalidate, so onDraw reruns with
 * the new state. When a size is left at 0, onDraw falls back to the view's own bounds.
 */
package com.aliyun.svideo.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round download progress: a ring (or a filled pie) growing clockwise from the top over a
 * circle of backgroundWidth x backgroundHeight, progress 0..100.
 */
public class CircleProgressBar extends View {
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;
    private int mBackgroundWidth;
    private int mBackgroundHeight;
    private int mProgressWidth;
    private boolean mFilled;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black at 0x66 alpha, which is about 40% opacity, lets the content underneath show
        // through the disc.
        mBackgroundPaint.setColor(0x66000000);
        mProgressPaint.setColor(Color.WHITE);
    }

    public void setProgress(int progress) {
        // Clamps to 0..100, so 150 draws a full circle and -5 draws nothing.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setBackgroundWidth(int width, int height) {
        mBackgroundWidth = width;
        mBackgroundHeight = height;
        invalidate();
    }

    public void setProgressWidth(int width) {
        mProgressWidth = width;
        invalidate();
    }

    /** true draws a filled pie, false a ring of the progress width. */
    public void isFilled(boolean filled) {
        mFilled = filled;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 0 width or height means the size was never set, so the view's own size is used
        // instead.
        float w = mBackgroundWidth > 0 ? mBackgroundWidth : getWidth();
        float h = mBackgroundHeight > 0 ? mBackgroundHeight : getHeight();
        // Both the disc and the arc are centred on the view, not on the background rectangle.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, Math.min(w, h) / 2f, mBackgroundPaint);
        float size = mProgressWidth > 0 ? mProgressWidth : Math.min(w, h);
        // For the ring, the arc's box is pulled in by 10% of the size. Example: with size 100, the
        // oval is 80 wide and the 10 px stroke spans radius 35..45, which stays inside the 50 px
        // disc.
        float inset = mFilled ? 0 : size * 0.1f;
        mOval.set(cx - size / 2f + inset, cy - size / 2f + inset, cx + size / 2f - inset, cy + size / 2f - inset);
        mProgressPaint.setStyle(mFilled ? Paint.Style.FILL : Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(size * 0.1f);
        // Starts at -90°, the top, and sweeps progress * 3.6 degrees, so 25 draws a quarter.
        // useCenter closes the arc into a pie only when filled.
        canvas.drawArc(mOval, -90, mProgress * 3.6f, mFilled, mProgressPaint);
    }
}
