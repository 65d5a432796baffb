package com.selberix.android.videorecsdk.postprocess.sticker;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

/**
 * A sprite sheet's image file and its size.
 */
@TypeKeepRef
public class Meta {

    private String image;

    private SourceSize size;

    public SourceSize getSize() {
        return size;
    }
}
