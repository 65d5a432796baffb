/*
 * Holds a sprite-sheet region as four floats, x and y for its corner and w and h for its size,
 * readable only through getters.
 */
package com.selberix.android.videorecsdk.postprocess.sticker;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

/**
 * A region of a sprite sheet, in pixels.
 */
@TypeKeepRef
public class Frame {

    private float x;

    private float y;

    private float w;

    private float h;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getW() {
        return w;
    }

    public float getH() {
        return h;
    }
}
