package com.selberix.android.videorecsdk.postprocess.sticker;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

/**
 * Where a trimmed frame sits in its untrimmed source, in pixels.
 */
@TypeKeepRef
public class SpriteSourceSize {

    private float x;

    private float y;

    private float w;

    private float h;
}
