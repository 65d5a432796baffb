/*
 * Wraps an IMuxer that writes encoded audio and video samples into one MP4 file. It starts with
 * SystemMP4Muxer and swaps in SWFFMP4Muxer when that one fails to start. Callers call start first,
 * then feed samples through encodeVideo or encodeAudio, and end with cancel. start, cancel and
 * encode lock on this object, so writes from different threads cannot interleave with each other
 * or with a swap.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.selberix.android.videorecsdk.recorder.shortvideo.tools.EventLog;

import java.nio.ByteBuffer;

public class AMixer {

    /**
     * start replaces this muxer on failure, and the replacement stays in use for every later call
     * on this instance.
     */
    private IMuxer muxer = new SystemMP4Muxer();

    public synchronized boolean start(String filePath, MediaFormat videoMediaFormat, MediaFormat audioMediaFormat) {
        return start(filePath, videoMediaFormat, audioMediaFormat, 0);
    }

    public synchronized boolean start(String filePath, MediaFormat videoMediaFormat, MediaFormat audioMediaFormat,
                                      int ratation) {
        boolean startOK = muxer.startMuxer(filePath, videoMediaFormat, audioMediaFormat, ratation);
        if (!startOK) {
            // 系统混合器启动失败时改用ffmpeg软混
            EventLog.EVENT_LOG_MUXER.d("MP4Muxer",
                    "SystemMP4Muxer start failed, will switch to SWFFMP4Muxer");
            // The failed system muxer is stopped first. This releases any MediaMuxer it created,
            // and may delete its partial file, before the software muxer recreates the same path.
            muxer.stopMuxer();
            muxer = new SWFFMP4Muxer();
            startOK = muxer.startMuxer(filePath, videoMediaFormat, audioMediaFormat, ratation);
        }
        return startOK;
    }

    public synchronized boolean cancel(){
        return muxer.stopMuxer();
    }

    public int getVideoIndex() {
        return muxer.getVideoIndex();
    }

    public int getAudioIndex() {
        return muxer.getAudioIndex();
    }

    public synchronized void encode(int tackIndex, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        muxer.writeMedia(tackIndex, byteBuffer, bufferInfo);
    }

    public void encodeVideo(ByteBuffer videoByteBuffer, MediaCodec.BufferInfo videoBufferInfo) {
        encode(getVideoIndex(), videoByteBuffer, videoBufferInfo);
        EventLog.EVENT_LOG_MUXER.d("AMixer", "encodeVideo," + videoBufferInfo.presentationTimeUs);
    }

    public void encodeAudio(ByteBuffer audioByteBuffer, MediaCodec.BufferInfo audioBufferInfo) {
        encode(getAudioIndex(), audioByteBuffer, audioBufferInfo);
        EventLog.EVENT_LOG_MUXER.d("AMixer", "encodeAudio," + audioBufferInfo.presentationTimeUs);
    }
}
