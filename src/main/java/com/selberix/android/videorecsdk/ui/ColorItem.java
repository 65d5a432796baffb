/*
 * Immutable value pairing a color int with the callback to run when that color is picked.
 * ColorSelectAdapter treats INVALID_COLOR as a divider entry and 0 as the style entry, and for any
 * other color invokes the callback with that color.
 */
package com.selberix.android.videorecsdk.ui;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.arch.Unit;

public class ColorItem {

    private final int color;

    private final Function1<Integer, Unit> onColorSelectedListener;

    public ColorItem(int color, Function1<Integer, Unit> onColorSelectedListener) {
        this.color = color;
        this.onColorSelectedListener = onColorSelectedListener;
    }

    /**
     * copy
     */
    public final ColorItem copy(int color, Function1<Integer, Unit> onColorSelectedListener) {
        return new ColorItem(color, onColorSelectedListener);
    }

    /**
     * 获取color
     *
     * @return int
     */
    public final int getColor() {
        return color;
    }

    /**
     * 获取onColorSelectedListener
     *
     * @return Function1
     */
    public final Function1<Integer, Unit> getOnColorSelectedListener() {
        return onColorSelectedListener;
    }


    @Override
    public String toString() {
        return "ColorItem(color=" + color + ", onColorSelectedListener=" + onColorSelectedListener + ")";
    }
}
