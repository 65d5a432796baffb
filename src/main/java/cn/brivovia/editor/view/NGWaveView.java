/*
 * Draws a row of rounded bars, like a waveform, on top of the layout's children. The instance
 * initializer sets the bar width, gap and corner radius in dp. Each size change makes
 * onSizeChanged store the dimensions and fill mWaveArray with one random height fraction per bar
 * that fits across the width. dispatchDraw then paints those bars centred vertically, so every
 * resize gives new random heights.
 */
package cn.brivovia.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;

import java.util.Random;

public class NGWaveView extends FrameLayout {
    private float[] mWaveArray;
    private int mWaveW = 4;
    private int mWaveOffset = 4;
    private final float MIN_WAVE_RATE = 0.25f;
    private int mWidth;
    private int mHeight;
    private int mWaveHeight;
    private int mRadius = 0;
    private Paint mPaint = new Paint();
    private RectF mRect = new RectF();

    {
        init();
    }

    public NGWaveView(Context context) {
        super(context);
    }

    public NGWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NGWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init() {
        mWaveW = ViewUtils.dpToPxInt(getContext(), 2);
        mWaveOffset = ViewUtils.dpToPxInt(getContext(), 2);
        mRadius = ViewUtils.dpToPxInt(getContext(), 0.5f);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#4A5772"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // Bars never exceed half the view height.
        mWaveHeight = (int) (mHeight * 0.5);
        generateWaveArray();
    }

    private void generateWaveArray() {
        // Only whole bars count. With 4 px bars and 4 px gaps, a width of 100 gives 100 / 8 = 12
        // bars. A width below one bar plus gap gives 0 bars.
        int count =   mWidth / (mWaveW + mWaveOffset);
        mWaveArray = new float[count];
        Random random = new Random();
        for (int i = 0; i < count; i++) {
            mWaveArray[i] = random.nextFloat();
            // nextFloat is in [0, 1). Values below 0.25 are raised by 0.25, so every fraction ends
            // up in [0.25, 1).
            if (mWaveArray[i] < MIN_WAVE_RATE) {
                mWaveArray[i] += MIN_WAVE_RATE;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the bars sit on top of them.
        super.dispatchDraw(canvas);
        // This covers drawing before the first size change and widths too small for any bar.
        if (mWaveArray == null || mWaveArray.length <= 0) {
            return;
        }
        int i = 0;
        for (float item : mWaveArray) {
            // Example: height 40 gives mWaveHeight 20. An item of 0.5 gives waveH 10, top (40 -
            // 10) / 2 = 15 and bottom 25.
            int waveH = (int) (mWaveHeight * item);
            // Bar i starts at i * (gap + width), so each gap comes after its bar and the row
            // starts flush left.
            int left = i * (mWaveOffset + mWaveW);
            int right = left + mWaveW;
            int top = (mHeight - waveH) / 2;
            int bottom = top + waveH;
            mRect.set(left, top, right, bottom);
            canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
            i++;
        }
    }
}
