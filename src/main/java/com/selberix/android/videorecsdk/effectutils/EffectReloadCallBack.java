/*
 * One-method listener that TransitionFrameHelper calls with true once a frame is cached.
 */
package com.selberix.android.videorecsdk.effectutils;

public interface EffectReloadCallBack {
    void callback(boolean result);
}
