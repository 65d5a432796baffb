package com.qu.preview.callback;

/**
 * Told the camera's texture (the recorder registers it; no event is sent here yet).
 */
public interface OnTextureIdCallBack {
}
