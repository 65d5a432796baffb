package com.qu.preview.callback;

/**
 * Told the recorded audio (the recorder registers it; no event is sent here yet).
 */
public interface OnAudioCallBack {
}
