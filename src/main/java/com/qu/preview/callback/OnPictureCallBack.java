package com.qu.preview.callback;

/**
 * Told a picture taken (the recorder registers it; no event is sent here yet).
 */
public interface OnPictureCallBack {
}
