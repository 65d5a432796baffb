/*
 * Read-only capture settings for the microphone, where each getter returns its field's initial
 * value because nothing here changes them. The source, channel and format values are MediaRecorder
 * and AudioFormat platform constants, so they can be passed directly to the audio recording APIs.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo;

import android.media.AudioFormat;
import android.media.MediaRecorder;

/**
 * 麦克风采集参数，默认：MIC、44100 Hz、单声道、16 位 PCM，不开降噪与回声消除，按采样数平滑音频时间戳
 */
public class NCMicrophoneSetting {
    private int mAudioSource = MediaRecorder.AudioSource.MIC;
    private int mSampleRate = 44100;
    private int mChannelConfig = AudioFormat.CHANNEL_IN_MONO;
    private int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private boolean mNSEnabled;
    private boolean mAECEnabled;
    private boolean mAudioPtsOptimizeEnabled = true;

    public int getAudioSource() {
        return mAudioSource;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getChannelConfig() {
        return mChannelConfig;
    }

    public int getAudioFormat() {
        return mAudioFormat;
    }

    public boolean isNSEnabled() {
        return mNSEnabled;
    }

    public boolean isAECEnabled() {
        return mAECEnabled;
    }

    public boolean isAudioPtsOptimizeEnabled() {
        return mAudioPtsOptimizeEnabled;
    }
}
