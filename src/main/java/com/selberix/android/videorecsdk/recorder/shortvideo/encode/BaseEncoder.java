/*
 * Drives an Android MediaCodec encoder on its own thread. run() configures and starts the codec,
 * then repeatedly drains encoded output until the extractor is stopped and no input frames remain,
 * and finally stops and releases the codec. Producers feed raw bytes through dequeueInputBuffer
 * from other threads. That method, startEncode and stopEncode are synchronized so the codec is not
 * created or released mid-call. Subclasses supply the MIME type, format and track type. For VIDEO
 * the codec's input surface, the output format and each encoded buffer are handed to videoEncoder.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo.encode;

import static com.selberix.android.videorecsdk.recorder.shortvideo.tools.EventLog.EVENT_LOG_ENCODE;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

public abstract class BaseEncoder extends VideoFrameExtractor {
    protected MediaCodec mediaCodec = null;

    @Override
    public boolean seekTo(long seekTimeUs){
        EVENT_LOG_ENCODE.w(getExtractorName(), "unimplemented !");
        return false;
    }

    @Override
    public synchronized boolean dequeueInputBuffer(ByteBuffer byteBuffer, int size, long pts) {
        if (isStopped()) {
            EVENT_LOG_ENCODE.w(getExtractorName(), "stopMuxer is marked, not accepting anymore frames.");
            return false;
        }

        if (mediaCodec == null) {
            EVENT_LOG_ENCODE.w(getExtractorName(), "encoder is null.");
            return false;
        }
        // A negative presentation time drops the frame before any codec buffer is taken.
        long timeUs = getPresentationTimeUs(pts);
        if (timeUs < 0) return false;
        int inputIndex;
        try {
            // A timeout of -1 blocks until the codec frees an input buffer.
            inputIndex = mediaCodec.dequeueInputBuffer(-1);
        } catch (Exception e) {
            EVENT_LOG_ENCODE.e(getExtractorName(), "dequeueInputBuffer failed: " + e.getMessage());
            return false;
        }
        if (inputIndex < 0) {
            EVENT_LOG_ENCODE.e(getExtractorName(), "dequeueInputBuffer failed: " + inputIndex);
            return false;
        }

        ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
        ByteBuffer inputBuffer = inputBuffers[inputIndex];
        // If either buffer is null nothing is copied, but the index is still queued so the codec
        // gets its buffer back.
        if (inputBuffer != null && byteBuffer != null) {
            // The copy is clamped three ways. Example: position 0, size 5000, capacity 4096, input
            // remaining 8192 gives a limit of 4096.
            int limit = byteBuffer.position() + size;
            limit = Math.min(limit, byteBuffer.capacity());
            limit = Math.min(limit, inputBuffer.remaining());
            byteBuffer.limit(limit);

            inputBuffer.put(byteBuffer);
        }

        try {
            mediaCodec.queueInputBuffer(inputIndex, 0, size, timeUs, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Counted only after the codec accepted the buffer.
        addInputFrameCount();

        EVENT_LOG_ENCODE.d(getExtractorName(), "input frame: " + inputFrameCount + " buffer:" + byteBuffer + " size:" + size + " timestampUs:" + timeUs);
        return true;
    }

    protected abstract String getMimeType() ;

    protected abstract MediaFormat createMediaFormat() ;

    protected abstract FrameExtractorType getType();

    private synchronized boolean startEncode() {
        EVENT_LOG_ENCODE.i(getExtractorName(), "startEncode +");

        // Counters restart for every encoding session.
        inputFrameCount = 0;
        outputFrameCount = 0;

        MediaFormat mediaFormat = createMediaFormat();

        try {
            mediaCodec = MediaCodec.createEncoderByType(getMimeType());
            // No output surface or crypto; the flag selects encoding.
            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            if (getType() == FrameExtractorType.VIDEO) {
                // MediaCodec requires the input surface to be created between configure and start;
                // video frames then arrive through it rather than through byte buffers.
                Surface surface = mediaCodec.createInputSurface();
                if (videoEncoder != null) {
                    videoEncoder.setSurface(surface);
                }
            }
            mediaCodec.start();

            // start(true) or start(false) tells videoEncoder whether the codec came up.
            if (videoEncoder != null) {
                videoEncoder.start(true);
            }
        } catch (Exception e) {
            // Clearing the codec makes every later call return early instead of touching a failed
            // instance.
            mediaCodec = null;
            EVENT_LOG_ENCODE.e(getExtractorName(), "startMuxer encoder failed: " + e.toString());
            if (videoEncoder != null) {
                videoEncoder.start(false);
            }
            return false;
        } finally {
            EVENT_LOG_ENCODE.i(getExtractorName(), "startEncode -");
        }

        return true;
    }

    private synchronized void stopEncode() {
        EVENT_LOG_ENCODE.i(getExtractorName(), "stopEncode +");
        if (mediaCodec == null) {
            EVENT_LOG_ENCODE.w(getExtractorName(), "encoder is null.");
            return;
        }

        try {
            // Exceptions here are only logged, and videoEncoder is still told to stop below.
            mediaCodec.stop();
            mediaCodec.release();
            mediaCodec = null;
        } catch (Exception e) {
            EVENT_LOG_ENCODE.e(getExtractorName(), "encoder stopMuxer, stopMuxer failed: " + e.toString());
        }

        if (videoEncoder != null) {
            videoEncoder.stop();
        }
        EVENT_LOG_ENCODE.i(getExtractorName(), "stopEncode -");
    }

    //取出一个编码器输出buffer并交给videoEncoder
    protected void drainOutputBuffer() {
        if (mediaCodec == null) {
            EVENT_LOG_ENCODE.w(getExtractorName(), "encoder is null.");
            return;
        }
        int outputIndex;
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        try {
            outputIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 1000);
        } catch (Exception e) {
            EVENT_LOG_ENCODE.e(getExtractorName(), "dequeueOutputBuffer failed: " + e.toString());
            return;
        }

        if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            EVENT_LOG_ENCODE.i(getExtractorName(), "output buffers changed !");
        } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // The output format, carrying the codec-specific data, reaches videoEncoder before any
            // encoded frame.
            MediaFormat mediaFormat = mediaCodec.getOutputFormat();
            if (videoEncoder != null) {
                videoEncoder.startMuxer(mediaFormat);
            }
        } else if (outputIndex >= 0) {
            // Config buffers are not forwarded or counted, but they are still released below.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                EVENT_LOG_ENCODE.i(getExtractorName(), "ignoring BUFFER_FLAG_CODEC_CONFIG");
            } else {
                ByteBuffer byteBuffer = mediaCodec.getOutputBuffers()[outputIndex];
                // Restricts the buffer to the valid encoded bytes that bufferInfo describes.
                byteBuffer.position(bufferInfo.offset);
                byteBuffer.limit(bufferInfo.offset + bufferInfo.size);

                if (videoEncoder != null) {
                    videoEncoder.onVideoEncoded(byteBuffer, bufferInfo);
                }
                // Resets position and limit before the buffer goes back to the codec.
                byteBuffer.clear();
                addOutputFrameCount();
            }

            try {
                // Released without rendering, since the codec has no output surface.
                mediaCodec.releaseOutputBuffer(outputIndex, false);
            } catch (Exception e) {
                EVENT_LOG_ENCODE.e(getExtractorName(), "releaseOutputBuffer failed: " + e.toString());
                return;
            }
        }

        // Skips logging when nothing was ready, which would otherwise log on every poll.
        if (outputIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
            EVENT_LOG_ENCODE.d(getExtractorName(),
                    "output frame: " + outputFrameCount +
                            " index:" + outputIndex +
                            " key frame:" + ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) +
                            " eos:" + ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) +
                            " config:" + ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) +
                            " sync:" + ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_SYNC_FRAME) != 0) +
                            " time:" + bufferInfo.presentationTimeUs +
                            " size:" + bufferInfo.size);
        }
    }

    @Override
    public void run() {
        if (startEncode()) {
            // Draining continues after stop while input frames remain, so frames already queued
            // still reach videoEncoder.
            while (!isStopped() || hasRemainInputFrame()) {
                drainOutputBuffer();
            }
            stopEncode();
        } else {
            EVENT_LOG_ENCODE.e(getExtractorName(), "encoder startMuxer failed");
        }
    }

    /**
     * Chooses in startEncode whether an input surface is created.
     */
    public enum FrameExtractorType {
        VIDEO,
        AUDIO
    }
}
