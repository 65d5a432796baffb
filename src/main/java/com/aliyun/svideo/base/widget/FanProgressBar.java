/*
 * Draws a white outline circle with a white pie inside it that grows clockwise from the top with
 * progress. The circle's bounding box starts at the offset point. Each setter stores its value and
 * invalidates, and onDraw recomputes the geometry each frame from the radius, offset and stroke
 * width.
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
 * The crop progress: an outer ring of outStrokeWidth and a fan filling clockwise from the top,
 * progress 0..100, drawn at the given offset.
 */
public class FanProgressBar extends View {
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;
    private int mOutRadius;
    private int mOffsetX;
    private int mOffsetY;

    public FanProgressBar(Context context) {
        this(context, null);
    }

    public FanProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setColor(Color.WHITE);
        mFanPaint.setColor(Color.WHITE);
    }

    public void setOutRadius(int radius) {
        mOutRadius = radius;
        invalidate();
    }

    public void setOffset(int x, int y) {
        mOffsetX = x;
        mOffsetY = y;
        invalidate();
    }

    public void setOutStrokeWidth(int width) {
        mRingPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamps to 0..100, so any out-of-range value draws an empty or full fan.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The centre is the offset plus the radius, so the offset is the top-left of the ring's
        // box, before the outer half of the stroke.
        float cx = mOffsetX + mOutRadius;
        float cy = mOffsetY + mOutRadius;
        canvas.drawCircle(cx, cy, mOutRadius, mRingPaint);
        // The fan's radius is the outer radius minus one full stroke width. Example: radius 30
        // with stroke 4 gives a ring spanning 28..32 and a fan of radius 26, leaving a 2 px gap.
        float r = mOutRadius - mRingPaint.getStrokeWidth();
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        // Sweeps progress * 3.6 degrees from the top as a closed pie.
        canvas.drawArc(mOval, -90, mProgress * 3.6f, true, mFanPaint);
    }
}
