/*
 * Callback invoked with the newly selected index when it changes.
 */
package com.selberix.android.videorecsdk.ui;

public interface OnCurrentIndexChangedListener {
    /**
     * @param index 当前选中的index
     */
    void onCurrentIndexChanged(int index);
}
