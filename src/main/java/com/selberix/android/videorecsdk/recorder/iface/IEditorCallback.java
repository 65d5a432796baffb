/*
 * Editor lifecycle callback: onStart, and onExit with one of three exit codes.
 */
package com.selberix.android.videorecsdk.recorder.iface;

public interface IEditorCallback {
    int EXIT_STATE_NOTHING = 1;
    int EXIT_STATE_OPEN_PRODUCT = 2;
    int EXIT_STATE_OPEN_DRAFT = 3;
    void onStart();
    void onExit(int exitState);
}
