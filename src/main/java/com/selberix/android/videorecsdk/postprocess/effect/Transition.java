/*
 * Holds a default duration and an overlap flag. Both are boxed, so each stays null until set, and
 * callers must check for null before unboxing.
 */
package com.selberix.android.videorecsdk.postprocess.effect;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

@TypeKeepRef
public class Transition {
    private Double mDefaultDura;
    private Boolean mIsOverlap;

    public Double getDefaultDura() {
        return mDefaultDura;
    }

    public void setDefaultDura(Double defaultDura) {
        mDefaultDura = defaultDura;
    }

    public Boolean getIsOverlap() {
        return mIsOverlap;
    }

    public void setIsOverlap(Boolean isOverlap) {
        mIsOverlap = isOverlap;
    }
}
