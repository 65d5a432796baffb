/*
 * Tracks recording time as finished segments plus at most one open segment, measured on the uptime
 * clock. It draws a red centre dot and a white arc whose sweep is the total over maxValue. While a
 * segment is open, each draw schedules the next one, so the arc animates until pause or reset.
 */
package com.selberix.android.videorecsdk.recorder.view.recording;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆形录制按钮：按分段累计录制时长（毫秒），外圈按 value / maxValue 画进度
 */
public class CircleRecordingView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Lengths in ms of finished segments, oldest first; deleteLast drops the newest.
     */
    private final List<Float> mSegments = new ArrayList<>();
    /**
     * Defaults to 1 until setMaxValue is called; the arc sweep divides by it.
     */
    private float mMaxValue = 1f;
    /**
     * Uptime in ms when the open segment began, or -1 when no segment is open.
     */
    private long mSegmentStart = -1;

    public CircleRecordingView(Context context) {
        this(context, null);
    }

    public CircleRecordingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(6f);
    }

    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue;
    }

    /**
     * 开始新的一段
     */
    public void start() {
        // Calling start while a segment is open just resets its start, so the time that segment
        // had already run is lost.
        mSegmentStart = SystemClock.uptimeMillis();
        invalidate();
    }

    /**
     * 结束当前段，保留进度
     */
    public void pause() {
        // With no open segment this only redraws, so repeated pauses add no zero-length segments.
        if (mSegmentStart >= 0) {
            mSegments.add((float) (SystemClock.uptimeMillis() - mSegmentStart));
            mSegmentStart = -1;
        }
        invalidate();
    }

    public void deleteLast() {
        if (!mSegments.isEmpty()) {
            mSegments.remove(mSegments.size() - 1);
        }
        invalidate();
    }

    public void reset() {
        mSegments.clear();
        mSegmentStart = -1;
        invalidate();
    }

    public float getValue() {
        float value = 0;
        for (Float segment : mSegments) {
            value += segment;
        }
        if (mSegmentStart >= 0) {
            value += SystemClock.uptimeMillis() - mSegmentStart;
        }
        // Capped so the arc stops at a full turn, e.g. segments of 4000 and 3000 ms plus 2000 ms
        // open, with a max of 8000, give 8000.
        return Math.min(value, mMaxValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets by half the stroke width so the arc's stroke stays inside the view bounds.
        float half = mPaint.getStrokeWidth() / 2;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.RED);
        // The dot's radius is a third of the inset width.
        canvas.drawCircle(mRect.centerX(), mRect.centerY(), mRect.width() / 3, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        // Starts at -90 degrees, the top, and sweeps clockwise.
        canvas.drawArc(mRect, -90, 360 * getValue() / mMaxValue, false, mPaint);
        if (mSegmentStart >= 0) {
            // Keeps redrawing only while a segment is open.
            postInvalidateOnAnimation();
        }
    }
}
