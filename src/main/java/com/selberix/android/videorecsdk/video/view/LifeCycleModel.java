/*
 * Base class with an overridable onCleared hook that does nothing by default.
 */
package com.selberix.android.videorecsdk.video.view;

public abstract class LifeCycleModel {
    protected void onCleared() {
    }
}
