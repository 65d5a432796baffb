/*
 * Writes one MP4 file through a MediaMuxer shared by at most one video and one audio encoder.
 * Callers pick encoders with using, then call setWaterMark, prepare, getSurface, startRecording
 * and stopRecording, each forwarded to whichever encoders exist. Each encoder thread calls
 * addTrack and then start; the muxer starts only when every registered encoder has called start,
 * and writeSampleData drops samples until then. stop counts encoders down and stops and releases
 * the muxer when the count reaches zero.
 */
package com.selberix.android.videorecsdk.recorder.lookback.screen;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.Surface;

import com.selberix.android.videorecsdk.recorder.lookback.media.WaterMarkInfo;

import java.io.IOException;
import java.nio.ByteBuffer;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScreenRecordUtil {

    public static final int RECORD_TYPE_VIDEO = 1;
    public static final int RECORD_TYPE_AUDIO = 2;

    private final MediaMuxer mMediaMuxer;
    private int mEncoderCount, mStartedCount;
    private boolean mIsStarted;
    private MediaVideoEncoder mVideoEncoder;
    private MediaAudioEncoder mAudioEncoder;

    public ScreenRecordUtil(@NonNull String path) throws IOException {
        mMediaMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        mIsStarted = false;
    }

    /**
     * Flags are bits, so type 3 requests both. The created encoders are not stored here; the
     * fields are set only through addEncoder.
     */
    public void using(int type) {
        if ((type & RECORD_TYPE_VIDEO) == RECORD_TYPE_VIDEO) {
            new MediaVideoEncoder(this);
        }
        if ((type & RECORD_TYPE_AUDIO) == RECORD_TYPE_AUDIO) {
            new MediaAudioEncoder(this);
        }
    }

    public void setWaterMark(@NonNull Context context, @NonNull WaterMarkInfo waterMarkInfo) {
        if (null != mVideoEncoder) {
            mVideoEncoder.setWaterMark(context, waterMarkInfo);
        }
    }

    @Nullable
    public Surface getSurface() {
        if (null != mVideoEncoder) {
            return mVideoEncoder.getSurface();
        }
        return null;
    }

    public void prepare(int width, int height) throws IOException {
        if (null != mVideoEncoder) {
            mVideoEncoder.prepare(width, height);
        }
        if (null != mAudioEncoder) {
            mAudioEncoder.prepare();
        }
    }

    public void startRecording() {
        if (null != mVideoEncoder) {
            mVideoEncoder.startRecording();
        }
        if (null != mAudioEncoder) {
            mAudioEncoder.startRecording();
        }
    }

    /**
     * The fields are cleared, so later getSurface calls return null and prepare or startRecording
     * do nothing.
     */
    public void stopRecording() {
        if (null != mVideoEncoder) {
            mVideoEncoder.stopRecording();
            mVideoEncoder = null;
        }
        if (null != mAudioEncoder) {
            mAudioEncoder.stopRecording();
            mAudioEncoder = null;
        }
    }

    void addEncoder(MediaEncoder mediaEncoder) {
        if (mediaEncoder instanceof MediaVideoEncoder) {
            if (mVideoEncoder != null) {
                throw new IllegalArgumentException("Video encoder already added.");
            }
            mVideoEncoder = (MediaVideoEncoder) mediaEncoder;
        } else if (mediaEncoder instanceof MediaAudioEncoder) {
            if (mAudioEncoder != null) {
                throw new IllegalArgumentException("Video encoder already added.");
            }
            mAudioEncoder = (MediaAudioEncoder) mediaEncoder;
        } else {
            throw new IllegalArgumentException("unsupported encoder");
        }
        // Recomputed from both fields, e.g. video plus audio gives 2.
        mEncoderCount = (mVideoEncoder != null ? 1 : 0) + (mAudioEncoder == null ? 0 : 1);
    }

    int addTrack(@NonNull MediaFormat mediaFormat) {
        return mMediaMuxer.addTrack(mediaFormat);
    }

    /**
     * With two encoders, the first call brings mStartedCount to 1 and returns false. The second
     * brings it to 2, starts the muxer, wakes threads waiting on this object, and returns true.
     * With one encoder, the first call starts it.
     */
    synchronized boolean start() {
        mStartedCount++;
        if ((mEncoderCount > 0) && (mStartedCount == mEncoderCount)) {
            mMediaMuxer.start();
            mIsStarted = true;
            notifyAll();
        }
        return mIsStarted;
    }

    synchronized void stop() {
        mStartedCount--;
        // Once released the muxer cannot be reused; mIsStarted becoming false makes further stop
        // calls only decrement the count.
        if (mIsStarted && (mStartedCount <= 0)) {
            mMediaMuxer.stop();
            mMediaMuxer.release();
            mIsStarted = false;
        }
    }

    synchronized boolean isStarted() {
        return mIsStarted;
    }

    /**
     * write encoded data to muxer
     *
     * @param trackIndex
     * @param byteBuf
     * @param info
     */
    synchronized void writeSampleData(final int trackIndex, final ByteBuffer byteBuf, final MediaCodec.BufferInfo info) {
        // Samples arriving before the muxer has started, or after it stopped, are silently
        // dropped.
        if ((mStartedCount > 0) && mIsStarted) {
            mMediaMuxer.writeSampleData(trackIndex, byteBuf, info);
        }
    }
}
