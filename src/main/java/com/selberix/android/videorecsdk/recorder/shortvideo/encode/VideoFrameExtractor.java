/*
 * Base for frame-processing tasks run as a Runnable. Subclasses seek and feed input buffers, while
 * the shared state counts frames in and out and turns timestamps into offsets from the first one.
 * The stop flag is volatile, so a stop requested from another thread is seen by the running loop.
 * The timestamp base is set under the object's lock on the first call.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo.encode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * 帧处理线程的基类：计数输入/输出帧，把时间戳换算成相对首帧的值，结果交给 videoEncoder
 */
public abstract class VideoFrameExtractor implements Runnable {
    protected VideoEncoder videoEncoder;
    protected long inputFrameCount;
    protected long outputFrameCount;
    private volatile boolean mStopped;
    private long mFirstPts = -1;

    public abstract boolean seekTo(long seekTimeUs);

    public abstract boolean dequeueInputBuffer(ByteBuffer byteBuffer, int size, long pts);

    public void stop() {
        mStopped = true;
    }

    protected boolean isStopped() {
        return mStopped;
    }

    /**
     * 相对第一帧的时间戳（微秒）；早于第一帧的为负
     */
    protected synchronized long getPresentationTimeUs(long pts) {
        // The first pts seen becomes the base. For example, if the first pts is 1000000, a later
        // pts of 1033333 returns 33333 and the first frame itself returns 0.
        if (mFirstPts < 0) {
            mFirstPts = pts;
        }
        return pts - mFirstPts;
    }

    protected void addInputFrameCount() {
        inputFrameCount++;
    }

    protected void addOutputFrameCount() {
        outputFrameCount++;
    }

    /**
     * True while some counted input frame has no matching output yet, for example after 5 inputs
     * and 3 outputs.
     */
    protected boolean hasRemainInputFrame() {
        return outputFrameCount < inputFrameCount;
    }

    protected String getExtractorName() {
        return getClass().getSimpleName();
    }

    /**
     * 编码结果的接收方
     */
    public interface VideoEncoder {
        void setSurface(Surface surface);

        void start(boolean success);

        void stop();

        void startMuxer(MediaFormat mediaFormat);

        void onVideoEncoded(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);
    }
}
