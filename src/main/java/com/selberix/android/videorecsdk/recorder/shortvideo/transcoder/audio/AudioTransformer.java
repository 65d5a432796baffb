/*
 * Thin wrapper that forwards PCM format conversion to the AudioTransformer singleton of the
 * com.qiniu.pili.droid library. init takes the input and output sample rate, channel count and bit
 * width and returns a handle. resample and destroy take that handle, so call init first, resample
 * any number of times, and destroy the handle once at the end.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo.transcoder.audio;

import java.nio.ByteBuffer;

public class AudioTransformer {
    /**
     * Every instance of this wrapper shares the same library singleton.
     */
    com.qiniu.pili.droid.shortvideo.transcoder.audio.AudioTransformer audioTransformer  = com.qiniu.pili.droid.shortvideo.transcoder.audio.AudioTransformer.getInstance();

    public long init(int sampleRateIn, int channelIn, int bitWidthIn, int sampleRateOut, int channelOut, int bitWidthOut) {
        return audioTransformer.init(sampleRateIn, channelIn, bitWidthIn, sampleRateOut, channelOut, bitWidthOut);
    }

    public int resample(long handler, ByteBuffer bufferIn, int offsetIn, int bytesIn, ByteBuffer bufferOut, int offsetOut, int bytesOut) {
        return audioTransformer.resample(handler, bufferIn,  offsetIn,  bytesIn, bufferOut, offsetOut, bytesOut) ;
    }

    public void destroy(long handler) {
        audioTransformer.destroy(handler);
    }
}
