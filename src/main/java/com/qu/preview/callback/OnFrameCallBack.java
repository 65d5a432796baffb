package com.qu.preview.callback;

/**
 * Told the camera's preview frames (the recorder registers it; no event is sent here yet).
 */
public interface OnFrameCallBack {
}
