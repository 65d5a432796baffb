/*
 * Single no-argument callback for an animation finishing.
 */
package com.selberix.android.videorecsdk.common.uikit.animation;

public interface AnimationCallback {
    void onAnimationEnd();
}
