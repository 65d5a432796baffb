package com.aliyun.apsaravideo.music.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A music's wave drawn as bars: as wide as the music's total time at the rate of the display
 * time per view width, so the scroll over it picks the start.
 */
public class MusicWaveView extends View {
    private static final int BAR_STEP_PX = 8;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mDisplayTime;
    private int mTotalTime;
    private int mLayoutWidth;

    public MusicWaveView(Context context) {
        this(context, null);
    }

    public MusicWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
    }

    /** ms shown across one view width. */
    public void setDisplayTime(int displayTime) {
        mDisplayTime = displayTime;
    }

    public void setTotalTime(int totalTime) {
        mTotalTime = totalTime;
    }

    /** Sizes the wave to the total time and redraws it. */
    public void layout() {
        int viewWidth = getResources().getDisplayMetrics().widthPixels;
        mLayoutWidth = mDisplayTime > 0 ? (int) ((long) viewWidth * mTotalTime / mDisplayTime) : viewWidth;
        requestLayout();
        invalidate();
    }

    public int getMusicLayoutWidth() {
        return mLayoutWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mLayoutWidth > 0) {
            setMeasuredDimension(mLayoutWidth, getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        for (int x = 0, i = 0; x < getWidth(); x += BAR_STEP_PX, i++) {
            float bar = h * (0.3f + 0.6f * Math.abs((float) Math.sin(i * 0.7)));
            canvas.drawRect(x, (h - bar) / 2f, x + BAR_STEP_PX / 2f, (h + bar) / 2f, mPaint);
        }
    }
}
