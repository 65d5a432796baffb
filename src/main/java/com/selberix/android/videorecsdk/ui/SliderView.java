/*
 * Draws a bar, the filled part up to the thumb, an optional marker for the default, and a value
 * label, and maps touches to positions. Positions and x coordinates convert through the bar's
 * span, which is inset by the thumb radius at each end, and every position is clamped into
 * min..max. tracking records whether ACTION_DOWN accepted the gesture; moves and the release
 * update and report only while it is set. onChange fires only when the position actually changes.
 */
package com.selberix.android.videorecsdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selberix.android.videorecsdk.common.SizeUtil;

/**
 * Horizontal slider over an int range (0..100 until setRange). A touch first asks the listener's
 * onPreChange; when refused the gesture is ignored. Positions reach the listener through onDown
 * and onBegin on touch, onChange while moving and onFreeze on release. The default position is
 * marked on the bar.
 */
public class SliderView extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Also insets both bar ends, so the whole thumb fits at min and at max.
     */
    private final int thumbRadius = SizeUtil.INSTANCE.dp2px(8f);
    private int min = 0;
    private int max = 100;
    private int currPosition;
    /**
     * -1 keeps the marker off the bar as long as min is 0 or above.
     */
    private int defaultPosition = -1;
    private boolean tracking;
    private OnSliderChangeListener listener;

    public SliderView(Context context) {
        this(context, null, 0);
    }

    public SliderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barPaint.setColor(Color.parseColor("#4DFFFFFF"));
        barPaint.setStrokeWidth(SizeUtil.INSTANCE.dp2px(2f));
        activePaint.setColor(Color.parseColor("#FF8A00"));
        activePaint.setStrokeWidth(SizeUtil.INSTANCE.dp2px(2f));
        thumbPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(SizeUtil.INSTANCE.sp2px(11f));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public final void setRange(int min, int max) {
        this.min = min;
        // max is raised to min when it is smaller, so setRange(50, 20) gives 50..50; the current
        // position is then clamped into the new range.
        this.max = Math.max(min, max);
        currPosition = clamp(currPosition);
        invalidate();
    }

    public final void setCurrPosition(int position) {
        // Clamped and redrawn without any listener call.
        this.currPosition = clamp(position);
        invalidate();
    }

    public final void setDefaultPosition(int position) {
        // Not clamped; a value outside the range is simply not drawn.
        this.defaultPosition = position;
        invalidate();
    }

    public final void setOnSliderChangeListener(OnSliderChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Text shown over the thumb; the listener's getShowText wins when it gives one.
     */
    protected String formatText(int position) {
        return String.valueOf(position);
    }

    private int clamp(int position) {
        return Math.max(min, Math.min(max, position));
    }

    private float barLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float positionToX(int position) {
        // When min equals max the ratio is 0, which avoids dividing by zero and puts the thumb at
        // the bar's left end. Example: range 10..1000 and position 100 give a ratio of 90/990,
        // about 0.09.
        float ratio = max == min ? 0f : (position - min) / (float) (max - min);
        return barLeft() + ratio * (barRight() - barLeft());
    }

    private int xToPosition(float x) {
        float width = barRight() - barLeft();
        // A width of zero or less (before layout) gives ratio 0 and so min. Touches left or right
        // of the bar clamp to min or max.
        float ratio = width <= 0 ? 0f : (x - barLeft()) / width;
        return clamp(Math.round(min + ratio * (max - min)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 44dp unless the parent's spec says otherwise.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(SizeUtil.INSTANCE.dp2px(44f), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar sits two thirds of the way down, leaving the upper part for the label.
        float barY = getHeight() * 2 / 3f;
        canvas.drawLine(barLeft(), barY, barRight(), barY, barPaint);
        float thumbX = positionToX(currPosition);
        canvas.drawLine(barLeft(), barY, thumbX, barY, activePaint);
        // The marker is drawn only when the default lies inside the range.
        if (defaultPosition >= min && defaultPosition <= max) {
            canvas.drawCircle(positionToX(defaultPosition), barY, thumbRadius / 3f, activePaint);
        }
        canvas.drawCircle(thumbX, barY, thumbRadius, thumbPaint);
        // The listener's text wins; a null falls back to formatText.
        String text = listener != null ? listener.getShowText(currPosition) : null;
        canvas.drawText(text != null ? text : formatText(currPosition), thumbX, barY - thumbRadius * 1.6f, textPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Computed for every action, since all the branches below use it.
        int position = xToPosition(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The no-argument onPreChange is asked first, and the positional one only if that
                // agrees. Either refusal returns false, so the rest of this gesture is not
                // delivered here.
                if (listener != null && (!listener.onPreChange() || !listener.onPreChange(position))) {
                    tracking = false;
                    return false;
                }
                tracking = true;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onDown(position);
                    listener.onBegin(position);
                }
                // onChange fires here only when the touch lands away from the current position.
                updatePosition(position);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    updatePosition(position);
                }
                return tracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    updatePosition(position);
                    if (listener != null) {
                        // Reports the final position, after the last update.
                        listener.onFreeze(currPosition);
                    }
                }
                // A release is consumed even when the gesture was refused.
                return true;
            default:
                return tracking;
        }
    }

    private void updatePosition(int position) {
        if (position != currPosition) {
            currPosition = position;
            if (listener != null) {
                listener.onChange(position);
            }
            invalidate();
        }
    }
}
