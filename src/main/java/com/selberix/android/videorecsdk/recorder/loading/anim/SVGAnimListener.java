/*
 * Callbacks fired when start runs and when a one-shot run ends by itself.
 */
package com.selberix.android.videorecsdk.recorder.loading.anim;

public interface SVGAnimListener {
    void onStart();
    void onStop();
}
