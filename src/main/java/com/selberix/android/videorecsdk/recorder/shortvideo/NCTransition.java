/*
 * Base for a timed view animation. Subclasses build the Animator, and the start and duration in
 * milliseconds give the end time: for example, 1000 + 500 = 1500.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo;

import android.animation.Animator;
import android.view.View;

public abstract class NCTransition {
    protected long startTimeMs;
    protected long durationMs;

    public NCTransition(long startTimeMs, long durationMs) {
        this.startTimeMs = startTimeMs;
        this.durationMs = durationMs;
    }

    public abstract Animator createAnimator(View view);

    public long getEndTimeMs() {
        return startTimeMs + durationMs;
    }

    public long getStartTimeMs() {
        return startTimeMs;
    }
}
