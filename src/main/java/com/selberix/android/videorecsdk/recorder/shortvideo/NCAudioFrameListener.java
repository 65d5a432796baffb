package com.selberix.android.videorecsdk.recorder.shortvideo;

/**
 * Receiver for recorded PCM frames and for recording-thread failures.
 */
public interface NCAudioFrameListener {

    /**
     * 录音过程中接收音频PCM数据
     *
     * @param data PCM数据
     * @param sampleRate 采样率
     */
    void onAudioFrameAvailable(byte[] data, long sampleRate);

    /**
     * 录音线程错误
     * @param errCode 错误码
     */
    void onAudioRecordFailed(int errCode);
}
