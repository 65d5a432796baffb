/*
 * Holds the state that an encoder shares with its recording threads and the muxer: the codec, its
 * reusable BufferInfo, the track index, and the mSync monitor with the volatile flags the threads
 * poll. The constructor registers the encoder with the muxer, and startRecording and stopRecording
 * switch those flags.
 */
package com.selberix.android.videorecsdk.recorder.lookback.screen;

import android.media.MediaCodec;

public abstract class MediaEncoder {
    static final int TIMEOUT_USEC = 10000;
    int mTrackIndex;
    final Object mSync = new Object();
    volatile boolean mIsCapturing;
    volatile boolean mRequestStop;
    final ScreenRecordUtil mRecord;
    MediaCodec mMediaCodec;
    android.media.MediaCodec.BufferInfo mBufferInfo;

    MediaEncoder(ScreenRecordUtil muxer) {
        // Stays -1 until the encoder adds its track to the muxer.
        mTrackIndex = -1;
        mRecord = muxer;
        mBufferInfo = new android.media.MediaCodec.BufferInfo();
        muxer.addEncoder(this);
    }

    public void startRecording() {

        synchronized (mSync) {
            // Waiters wake only after this synchronized block exits, so they already see the
            // updated flags.
            mSync.notifyAll();
            mIsCapturing = true;
            mRequestStop = false;
        }
    }


    public void stopRecording() {

        mIsCapturing = false;
        mRequestStop = true;
        mRecord.stop();

    }

    void frameAvailableSoon() {
        synchronized (mSync) {
            if (mIsCapturing && !mRequestStop) {
                mSync.notifyAll();
            }
        }
    }

    long getPTSUs() {
        // Microseconds from a monotonic clock, not wall-clock time.
        return System.nanoTime() / 1000L;
    }
}
