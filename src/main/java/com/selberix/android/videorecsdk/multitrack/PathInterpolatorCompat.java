/*
 * Holds two shared cubic-bezier interpolators, ease-in and ease-out. Each is created once and
 * returned by its getter.
 */
package com.selberix.android.videorecsdk.multitrack;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Shared cubic-bezier curves for docker transitions.
 */
public final class PathInterpolatorCompat {

    /**
     * The control points (0.42, 0) and (1, 1) start slowly; EASE_OUT's (0, 0) and (0.58, 1) end
     * slowly.
     */
    private static final Interpolator EASE_IN = new PathInterpolator(0.42f, 0f, 1f, 1f);
    private static final Interpolator EASE_OUT = new PathInterpolator(0f, 0f, 0.58f, 1f);

    private PathInterpolatorCompat() {
    }

    public static Interpolator getEaseIn() {
        return EASE_IN;
    }

    public static Interpolator getEaseOut() {
        return EASE_OUT;
    }
}
