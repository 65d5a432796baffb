package com.selberix.android.videorecsdk.multitrack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selberix.android.videorecsdk.common.SizeUtil;

import java.util.Locale;

/**
 * Time ruler above the tracks. Time 0 sits half a screen from the left, as in TrackGroup, and one
 * mark is drawn per frame duration (TrackConfig), so the ruler follows the pinch scale. Every
 * second mark carries an mm:ss label, the others a dot. As a direct child of ScrollContainer it
 * scrolls with the tracks; inside a TimeRulerScroller it is as wide as its content.
 */
public final class TrackFlexibleRuler extends EditScroller {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long durationTime;

    public TrackFlexibleRuler(Context context) {
        this(context, null, 0);
    }

    public TrackFlexibleRuler(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackFlexibleRuler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        textPaint.setColor(Color.parseColor("#99FFFFFF"));
        textPaint.setTextSize(SizeUtil.INSTANCE.sp2px(9f));
        textPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(Color.parseColor("#66FFFFFF"));
    }

    /**
     * Project duration in ms: the scroll range, and the width when measured without a limit.
     */
    public final void setDurationTime(long durationTime) {
        if (this.durationTime != durationTime) {
            this.durationTime = durationTime;
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void checkAddView(View view) {
    }

    @Override
    public int getDesireMaxScrollX() {
        return (int) (durationTime * TrackConfig.INSTANCE.getPxms());
    }

    private int startOffset() {
        return SizeUtil.INSTANCE.getScreenWidth(getContext()) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getDesireMaxScrollX() + 2 * startOffset() : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, getDefaultSize(SizeUtil.INSTANCE.dp2px(20f), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int frameDuration = TrackConfig.INSTANCE.getFrameDuration();
        if (frameDuration <= 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float textY = centerY - (textPaint.descent() + textPaint.ascent()) / 2f;
        float radius = SizeUtil.INSTANCE.dp2px(1f);
        int index = 0;
        for (long time = 0; time <= durationTime; time += frameDuration, index++) {
            float x = startOffset() + time * TrackConfig.INSTANCE.getPxms();
            if (index % 2 == 0) {
                canvas.drawText(format(time), x, textY, textPaint);
            } else {
                canvas.drawCircle(x, centerY, radius, dotPaint);
            }
        }
    }

    static String format(long timeMs) {
        long seconds = timeMs / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
