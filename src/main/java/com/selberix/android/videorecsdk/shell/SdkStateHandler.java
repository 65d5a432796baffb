package com.selberix.android.videorecsdk.shell;

/**
 * The host's listener for the SDK's editor and publish states, notified through StateProxy.
 */
public interface SdkStateHandler {
    void publishShowing();

    void publishSuccess();

    void publishCancel();

    void editorShowing();

    void editorSuccess();

    void editorCancel();
}
