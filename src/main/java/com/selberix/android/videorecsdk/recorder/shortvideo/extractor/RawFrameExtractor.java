/*
 * Runs one MediaCodec decoder on a thread started by startMuxer, feeding it samples from the given
 * extractor until the stream ends or a stop is requested. The volatile started and stopRequested
 * flags are shared between callers and that thread. startMuxer and stopMuxerDecoder lock the
 * object, and so does the thread's cleanup, so a requested release happens either at once when no
 * thread is running or by the thread as it finishes. The surface must be set before startMuxer,
 * because the decoder is configured with it only once.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo.extractor;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.selberix.android.videorecsdk.recorder.shortvideo.tools.FrameExtractor;

import java.nio.ByteBuffer;

/**
 * Decodes the selected track of an extractor on its own thread. Each decoded frame is handed to
 * the DecoderCallBack first and then released, rendered to the surface when one is set, so the
 * callback can hold the decoder back until playback reaches the frame. With looping on, the
 * track starts again from the beginning when it ends.
 */
public class RawFrameExtractor {
    private static final String TAG = "RawFrameExtractor";
    /**
     * Each dequeue waits at most 10 ms, so the loop rechecks stopRequested regularly even when no
     * buffer is free.
     */
    private static final long TIMEOUT_US = 10000;

    public interface DecoderCallBack {
        void onDecoded(ByteBuffer buffer, int size, long offset, long timestampUs, boolean isEnd);
    }

    private final MediaExtractor extractor;
    private final MediaFormat format;
    private DecoderCallBack decoderCallBack;
    private Surface surface;
    private boolean looping;
    /**
     * True from startMuxer until the decoding thread's cleanup runs; isStopped simply returns its
     * negation.
     */
    private volatile boolean started;
    private volatile boolean stopRequested;
    private FrameExtractor.ReleaseCallback releaseCallback;
    private Thread thread;

    public RawFrameExtractor(MediaExtractor extractor, MediaFormat format) {
        this.extractor = extractor;
        this.format = format;
    }

    public void setDecoderCallBack(DecoderCallBack decoderCallBack) {
        this.decoderCallBack = decoderCallBack;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setAudioMixLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isStopped() {
        return !started;
    }

    public synchronized void startMuxer() {
        // A second call while the thread runs does nothing. Clearing stopRequested first lets a
        // restart after a stop decode again.
        if (started) {
            return;
        }
        stopRequested = false;
        started = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                decode();
            }
        }, TAG);
        thread.start();
    }

    /**
     * Asks the decoding thread to stop after the frame it is on; the extractor is kept.
     */
    public void stopMuxer() {
        stopRequested = true;
    }

    /**
     * Stops decoding and releases the extractor; callback is told when that is done.
     */
    public synchronized void stopMuxerDecoder(FrameExtractor.ReleaseCallback callback) {
        releaseCallback = callback;
        stopRequested = true;
        // With no thread running, nothing else would release the extractor, so it is released
        // here. Otherwise the thread's finally block does it once decoding ends.
        if (!started) {
            release();
        }
    }

    private void decode() {
        MediaCodec codec = null;
        try {
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            // With a surface, decoded frames are rendered to it and output buffers are not read.
            // Flag 0 configures the codec as a decoder.
            codec.configure(format, surface, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (!stopRequested) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(inIndex), 0);
                        // At end of input with looping on, the extractor rewinds to the sync
                        // sample at or before time 0 and refills the same input buffer. End of
                        // stream is therefore queued only if that read also fails.
                        if (size < 0 && looping) {
                            extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                            size = extractor.readSampleData(codec.getInputBuffer(inIndex), 0);
                        }
                        if (size < 0) {
                            // A zero-length buffer flagged as end of stream tells the decoder that
                            // no more input follows. inputDone then stops further input dequeues
                            // while the remaining output drains.
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    // Raw bytes are passed only when there is no surface. With a surface, the
                    // callback gets null and can rely on the timestamp alone.
                    ByteBuffer buffer = surface == null ? codec.getOutputBuffer(outIndex) : null;
                    if (decoderCallBack != null) {
                        decoderCallBack.onDecoded(buffer, info.size, info.offset, info.presentationTimeUs, end);
                    }
                    // An empty buffer, such as one carrying only the end flag, is released without
                    // being rendered.
                    codec.releaseOutputBuffer(outIndex, surface != null && info.size > 0);
                    if (end) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "decode", e);
        } finally {
            if (codec != null) {
                try {
                    // stop can throw after a configure or start failure, so it is guarded to
                    // ensure release still runs.
                    codec.stop();
                } catch (Exception ignored) {
                }
                codec.release();
            }
            // Pairs with stopMuxerDecoder's lock: started is cleared first, then any release
            // requested while the thread was running is carried out here.
            synchronized (this) {
                started = false;
                if (releaseCallback != null) {
                    release();
                }
            }
        }
    }

    private void release() {
        extractor.release();
        // The callback is taken and cleared before it is invoked, so a later release call does not
        // notify it a second time.
        FrameExtractor.ReleaseCallback callback = releaseCallback;
        releaseCallback = null;
        if (callback != null) {
            callback.stopped();
        }
    }
}
