/*
 * Lets a content view react when a popup window covers or uncovers it.
 */
package com.selberix.android.videorecsdk.recorder.screenrecorder;

public interface IFixedMainView {
    void onPopupWindowCovered();

    void onPopupWindowUncovered();
}
