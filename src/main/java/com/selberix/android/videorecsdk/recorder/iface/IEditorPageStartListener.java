/*
 * Listener with one callback, onStart, that takes no arguments and returns nothing.
 */
package com.selberix.android.videorecsdk.recorder.iface;

public interface IEditorPageStartListener {
    void onStart();
}
