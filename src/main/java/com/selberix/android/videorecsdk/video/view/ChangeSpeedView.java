/*
 * A slider subclass that fixes its range, default marker and starting position at construction and
 * formats its label as a speed.
 */
package com.selberix.android.videorecsdk.video.view;

import android.content.Context;
import android.util.AttributeSet;

import com.selberix.android.videorecsdk.ui.SliderView;

import java.util.Locale;

/**
 * Speed slider: positions are speed * 100 (100 is the original speed), from 0.1x to 10x, shown
 * in 0.1 steps.
 */
public class ChangeSpeedView extends SliderView {

    public ChangeSpeedView(Context context) {
        this(context, null, 0);
    }

    public ChangeSpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setRange(10, 1000);
        setDefaultPosition(100);
        setCurrPosition(100);
    }

    @Override
    protected String formatText(int position) {
        // Integer division drops the last digit first: 155 becomes 15, then 1.5, then "1.5x", so
        // labels step in tenths.
        return String.format(Locale.US, "%.1fx", position / 10 / 10f);
    }
}
