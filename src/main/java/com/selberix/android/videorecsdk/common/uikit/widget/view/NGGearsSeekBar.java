/*
 * Seek bar snapped to a fixed number of evenly spaced levels: it draws a track with one dot per
 * level behind the standard bar, and when a drag ends it moves the thumb to the nearest level and
 * reports it. init reads the level count, default level, start progress and a smoothing choice
 * from styled attributes, scales the progress range by the smoothing factor and sets the bar's
 * max. The bar registers itself as its own change listener, which is how onStopTrackingTouch gets
 * called to snap.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.selberix.android.videorecsdk.common.R;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;

public class NGGearsSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    private GearsSeekBarListener mSeekBarListener;

    /**
     * Spacing everywhere divides by mLevelCount - 1, so at least two levels are needed.
     */
    private int mLevelCount = 4;
    private int mDefaultLevel = 0;
    private float mStartProgress = 0;
    private float mMaxProgress = 100;

    /**
     * Factor applied to the progress range to give finer or coarser thumb steps; init sets it from
     * the smooth_level attribute.
     */
    private double mSmoothLevel = 1;

    public NGGearsSeekBar(Context context) {
        this(context, null);
    }

    public NGGearsSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NGGearsSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public NGGearsSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NGGearsSeekBar);
        mLevelCount = typedArray.getInteger(R.styleable.NGGearsSeekBar_level_count, mLevelCount);
        mDefaultLevel = typedArray.getInteger(R.styleable.NGGearsSeekBar_default_level, mDefaultLevel);
        mStartProgress = typedArray.getFloat(R.styleable.NGGearsSeekBar_start_progress, mStartProgress);
        int smoothAction = typedArray.getInteger(R.styleable.NGGearsSeekBar_smooth_level, 1);
        typedArray.recycle();

        // Attribute 1 keeps factor 1, 2 doubles it and any other value halves it. Example: the
        // default range 0..100 becomes max 200 with factor 2 and max 50 with factor 0.5.
        switch (smoothAction){
            case 1:
                break;
            default:
                mSmoothLevel = 0.5f;
                break;
            case 2:
                mSmoothLevel = 2;
                break;
        }
        mMaxProgress *= mSmoothLevel;
        mStartProgress *= mSmoothLevel;
        // Max is the width of the scaled range, so progress 0 stands for mStartProgress.
        setMax(Math.round(mMaxProgress - mStartProgress));
        if (mDefaultLevel != 0) {
            setLevel(mDefaultLevel);
        }

        // A SeekBar holds one change listener, so a later outside call to
        // setOnSeekBarChangeListener replaces this one and stops the snapping.
        setOnSeekBarChangeListener(this);
    }

    private Paint mPaint = new Paint();

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        drawBg(canvas);
        super.onDraw(canvas);
    }

    private void drawBg(Canvas canvas) {
        mPaint.setAntiAlias(true);
        //线
        int lineWidth = ViewUtils.dpToPxInt(getContext(), 1);
        // Content width split into mLevelCount - 1 intervals puts the first dot at the left
        // padding and the last at the right padding edge. Example: 300 px of content with 4 levels
        // gives 100 px between dots.
        float gap = (getWidth() - getPaddingLeft() - getPaddingRight()) * 1.0f / (mLevelCount - 1);
        float y = getHeight() * 1.0f / 2;
        //圆点
        float radius = ViewUtils.dpToPx(getContext(), 4);
        float x = getPaddingLeft();
        //画布部分：
        mPaint.setColor(0x66D8D8D8);
        // Track bar 2 * lineWidth tall, centred vertically across the content width.
        canvas.drawRect(x, y - lineWidth, getWidth() - getPaddingRight(), y + lineWidth, mPaint);
        //圆点部分：
        mPaint.setColor(Color.WHITE);
        for (int i = 0; i < mLevelCount; ++i) {
            canvas.drawCircle(x, y, radius, mPaint);
            x += gap;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Finds the level whose window, one gap wide and centred on it, contains the released
     * position. Example with range 0..100, factor 1 and 4 levels: gap 33.33, windows (-16.67,
     * 16.67], (16.67, 50] and so on; progress 40 lands in level 1, the thumb moves to 33 and the
     * listener gets round(33.33 / 1) = 33. The value passed is the level's centre in unscaled
     * units, not its index.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        float gap = (mMaxProgress - mStartProgress) / (mLevelCount - 1);
        float min = mStartProgress - gap / 2;
        float max = min + gap;
        float p = seekBar.getProgress() + mStartProgress;
        for (int i = 0; i < mLevelCount; ++i) {
            if (p > min && p <= max) {
                setLevel(i);
                if (mSeekBarListener != null) {
                    mSeekBarListener.onSeekBarChange((int) Math.round((min + gap / 2) / mSmoothLevel));
                }
                break;
            }
            min += gap;
            max += gap;
        }
    }

    public void setOnGearsSeekBarListener(GearsSeekBarListener seekBarListener) {
        mSeekBarListener = seekBarListener;
    }

    /**
     * Moves the thumb to level * (max / (mLevelCount - 1)), rounded; example: max 100 with 4
     * levels puts level 2 at 67. Levels above mLevelCount return without change, and the gears
     * listener is not called from here.
     */
    public void setLevel(int level) {
        if (level > mLevelCount) {
            return;
        }
        float gap = 1.0f * getMax() / (mLevelCount - 1);
        setProgress(Math.round(level * gap));
    }

    public interface GearsSeekBarListener {
        void onSeekBarChange(int level);
    }
}
