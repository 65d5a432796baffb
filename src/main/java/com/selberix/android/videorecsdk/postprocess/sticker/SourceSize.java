/*
 * Holds a width and a height in pixels as the floats w and h, readable only through getters.
 */
package com.selberix.android.videorecsdk.postprocess.sticker;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

/**
 * A size in pixels.
 */
@TypeKeepRef
public class SourceSize {

    private float w;

    private float h;

    public float getW() {
        return w;
    }

    public float getH() {
        return h;
    }
}
