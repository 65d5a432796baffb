/*
 * Wraps a single optional Transition. The field stays null until setTransition is called, so
 * getTransition can return null.
 */
package com.selberix.android.videorecsdk.postprocess.effect;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

@TypeKeepRef
public class EffectExtra {
    private Transition mTransition;

    public Transition getTransition() {
        return mTransition;
    }

    public void setTransition(Transition transition) {
        mTransition = transition;
    }
}
