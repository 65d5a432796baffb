package com.qu.preview.callback;

/**
 * Told the picture size chosen for the camera (the recorder registers it; no event is sent here yet).
 */
public interface OnChoosePictureSizeCallBack {
}
