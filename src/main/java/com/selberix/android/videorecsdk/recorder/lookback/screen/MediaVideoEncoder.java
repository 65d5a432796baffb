/*
 * Encodes screen frames as H.264 through a MediaCodec whose input surface the caller draws into,
 * and sends the compressed output to the shared ScreenRecordUtil muxer. Without a watermark, one
 * encoder thread drains mMediaCodec straight into the muxer. With a watermark set before prepare,
 * a second thread decodes mMediaCodec's output onto an OutputSurface that draws the watermark,
 * then re-encodes those frames through mVideoEncoder via an InputSurface. In that case the encoder
 * thread drains mVideoEncoder instead. Both threads loop while mIsCapturing, wait on mSync when
 * idle, and release their codecs and exit once mRequestStop is set with capture off; mSync also
 * guards mVideoEncoder and mOutputSurface between them.
 */
package com.selberix.android.videorecsdk.recorder.lookback.screen;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.support.annotation.NonNull;
import android.view.Surface;

import com.selberix.android.videorecsdk.recorder.lookback.media.InputSurface;
import com.selberix.android.videorecsdk.recorder.lookback.media.OutputSurface;
import com.selberix.android.videorecsdk.recorder.lookback.media.VideoInfo;
import com.selberix.android.videorecsdk.recorder.lookback.media.WaterMarkInfo;
import com.selberix.android.videorecsdk.recorder.lookback.media.filter.GPUImageFilter;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaVideoEncoder extends MediaEncoder {
    public static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video Coding
    /**
     * At 40 frames per second with IFRAME_INTERVAL of 1 second, a key frame comes about every 40
     * frames; BIT_RATE is 4,000,000 bits per second, i.e. 4 Mbit/s.
     */
    private static final int FRAME_RATE = 40;
    private static final int BIT_RATE = 4000000;
    private static final int IFRAME_INTERVAL = 1;

    /**
     * Input surface of mMediaCodec, created in prepare; it stays null until then.
     */
    private Surface mSurface;
    private int mWidth;
    private int mHeight;
    private OutputSurface mOutputSurface = null;
    private InputSurface mInputSurface = null;
    /**
     * Decoder that turns mMediaCodec's H.264 output back into frames rendered onto mOutputSurface.
     */
    private MediaCodec mWaterMarkCoder;
    private Context mContext;
    private WaterMarkInfo mWaterMarkInfo;
    private MediaCodec.BufferInfo mWaterMarkBufferInfo;
    /**
     * Second encoder fed with watermarked frames; when a watermark is set, its output, not
     * mMediaCodec's, reaches the muxer.
     */
    private MediaCodec mVideoEncoder;

    MediaVideoEncoder(ScreenRecordUtil record) {
        super(record);
    }

    /**
     * Only has effect if called before prepare, which checks mWaterMarkInfo to decide whether to
     * start the watermark thread.
     */
    void setWaterMark(@NonNull Context context, @NonNull WaterMarkInfo waterMarkInfo) {
        mContext = context;
        mWaterMarkInfo = waterMarkInfo;
    }

    Surface getSurface() {
        return mSurface;
    }

    /**
     * MediaCodec requires createInputSurface to be called between configure and start. Both
     * threads are started here, so the codec must already be running before they first touch it.
     */
    void prepare(int width, int height) throws IOException {
        mWidth = width;
        mHeight = height;
        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mMediaCodec.configure(getMediaFormat(width, height), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mSurface = mMediaCodec.createInputSurface();
        mMediaCodec.start();
        if (null != mWaterMarkInfo) {
            WaterMarkEncoderThread waterMarkEncoderThread = new WaterMarkEncoderThread();
            waterMarkEncoderThread.start();
        }
        EncoderThread encoderThread = new EncoderThread();
        encoderThread.start();
    }

    /**
     * COLOR_FormatSurface tells the encoder that frames arrive through a Surface rather than
     * through byte buffers.
     */
    public static MediaFormat getMediaFormat(int w, int h) {
        final MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, w, h);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        return format;
    }

    /**
     * Called on every loop pass of the watermark thread, but it builds the pipeline only once,
     * because mOutputSurface is set to non-null at the end.
     */
    private void waterMarkPrepare() throws IOException {
        if (null != mWaterMarkInfo && null == mOutputSurface) {
            mWaterMarkBufferInfo = new MediaCodec.BufferInfo();

            MediaFormat mediaFormat = getMediaFormat(mWidth, mHeight);
            mVideoEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
            // Constant-quality mode is tried first; if the encoder rejects it, configure throws
            // CodecException and the same format is retried with variable bitrate.
            mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ);
            try {
                mVideoEncoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            } catch (MediaCodec.CodecException e) {
                mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
                mVideoEncoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            }
            mInputSurface = new InputSurface(mVideoEncoder.createInputSurface());
            // This makes the surface current on the watermark thread, the same thread that later
            // calls swapBuffers in reencodeWithWaterMark.
            mInputSurface.makeCurrent();
            mVideoEncoder.start();

            // The decoder reuses the encoder's format for its MIME type and size, and renders to
            // the OutputSurface's surface rather than to byte buffers.
            mWaterMarkCoder = MediaCodec.createDecoderByType(MediaVideoEncoder.MIME_TYPE);
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.width = mWidth;
            videoInfo.height = mHeight;
            videoInfo.rotation = 0;
            mOutputSurface = new OutputSurface(mContext, videoInfo, mWaterMarkInfo);
            mOutputSurface.addGpuFilter(new GPUImageFilter());
            mWaterMarkCoder.configure(mediaFormat, mOutputSurface.getSurface(), null, 0);
            mWaterMarkCoder.start();
        }
    }

    private class EncoderThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (true) {
                if (mIsCapturing) {
                    if (null != mWaterMarkInfo) {
                        // The watermark thread releases mVideoEncoder and clears mOutputSurface
                        // under mSync.
                        synchronized (mSync) {
                            if (null != mOutputSurface) {
                                // mOutputSurface is non-null only after waterMarkPrepare has
                                // finished on the other thread and before teardown clears it.
                                // Until then, nothing is drained.
                                drainEncoder(mVideoEncoder);
                            }
                        }
                    } else {
                        drainEncoder(mMediaCodec);
                    }
                } else {
                    // Reached only when capture is off; without mRequestStop the thread sleeps
                    // until mSync is notified, then rechecks both flags.
                    if (mRequestStop) {
                        // With a watermark, mMediaCodec is also read by the watermark thread,
                        // which releases it once it has stopped using it.
                        if (null != mMediaCodec && null == mWaterMarkInfo) {
                            mMediaCodec.stop();
                            mMediaCodec.release();
                            mMediaCodec = null;
                        }
                        break;
                    }
                    synchronized (mSync) {
                        try {
                            mSync.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        }
    }

    private class WaterMarkEncoderThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (true) {
                if (mIsCapturing) {
                    try {
                        // Each pass makes the pipeline ready (a no-op after the first pass), then
                        // moves at most one encoded buffer through it.
                        waterMarkPrepare();
                        reencodeWithWaterMark();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    if (mRequestStop) {
                        if (null != mMediaCodec) {
                            mMediaCodec.stop();
                            mMediaCodec.release();
                            mMediaCodec = null;
                        }
                        // Releasing under mSync keeps the encoder thread from draining
                        // mVideoEncoder mid-release. The cleared mOutputSurface then makes its
                        // check skip the drain.
                        synchronized (mSync) {
                            mVideoEncoder.stop();
                            mWaterMarkCoder.stop();
                            mVideoEncoder.release();
                            mWaterMarkCoder.release();
                            mOutputSurface.release();
                            mInputSurface.release();
                            mVideoEncoder = null;
                            mWaterMarkCoder = null;
                            mOutputSurface = null;
                            mInputSurface = null;
                        }
                        break;
                    }
                    synchronized (mSync) {
                        try {
                            mSync.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes at most one encoded buffer from mMediaCodec without blocking and hands it to the
     * decoder, waiting up to 10,000 µs (10 ms) for a free input slot. It then renders every
     * decoded frame ready so far into mVideoEncoder.
     */
    private void reencodeWithWaterMark() {
        int encoderStatus = mMediaCodec.dequeueOutputBuffer(mWaterMarkBufferInfo, 0);
        if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
            // no output available yet
        } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            MediaFormat newFormat = mMediaCodec.getOutputFormat();
        } else if (encoderStatus >= 0) {
            ByteBuffer encodedData = mMediaCodec.getOutputBuffer(encoderStatus);
            int decoderStatus = mWaterMarkCoder.dequeueInputBuffer(10000);
            if (decoderStatus >= 0) {
                ByteBuffer inputBuf = mWaterMarkCoder.getInputBuffer(decoderStatus);
                if (inputBuf != null) {
                    inputBuf.clear();
                    inputBuf.put(encodedData);
                }
                // The size and timestamp come from the encoder dequeue above; the same BufferInfo
                // is overwritten by the decoder dequeue in the loop below.
                mWaterMarkCoder.queueInputBuffer(decoderStatus, 0, mWaterMarkBufferInfo.size, mWaterMarkBufferInfo.presentationTimeUs, 0);
            }
            // The bytes were already copied into the decoder's input, so the encoder buffer can go
            // back without rendering.
            mMediaCodec.releaseOutputBuffer(encoderStatus, false);
        }
        while (true) {
            int decoderStatus = mWaterMarkCoder.dequeueOutputBuffer(mWaterMarkBufferInfo, 0);
            if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat newFormat = mWaterMarkCoder.getOutputFormat();
            } else if (decoderStatus >= 0) {
                // A zero-size output holds no frame; releasing with render true sends the frame to
                // mOutputSurface's surface.
                boolean doRender = (mWaterMarkBufferInfo.size > 0);
                mWaterMarkCoder.releaseOutputBuffer(decoderStatus, doRender);
                if (doRender) {
                    // Waits for the frame to reach the surface texture and draws it with the
                    // watermark. It then stamps the EGL frame with the decoder's timestamp and
                    // submits it to mVideoEncoder.
                    mOutputSurface.awaitNewImage();
                    mOutputSurface.drawImage();
                    mInputSurface.setPresentationTime(mWaterMarkBufferInfo.presentationTimeUs);
                    mInputSurface.swapBuffers();
                }
            }
        }
    }


    /**
     * Loops until the codec has no output ready or an end-of-stream buffer is written.
     */
    private void drainEncoder(MediaCodec mediaCodec) {
        while (true) {
            final int encoderStatus = mediaCodec.dequeueOutputBuffer(mBufferInfo, 0);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The first format change registers this encoder's track and calls start; start
                // returns true only once every registered encoder has called it.
                if (!mRecord.isStarted()) {
                    final MediaFormat format = mediaCodec.getOutputFormat();
                    mTrackIndex = mRecord.addTrack(format);
                    if (mRecord.start()) {
                        synchronized (mSync) {
                            while (!mRecord.isStarted()) {
                                try {
                                    mRecord.wait(100);
                                } catch (final InterruptedException e) {
                                    continue;
                                }
                            }
                        }
                    }
                }

            } else if (encoderStatus < 0) {

            } else {
                final ByteBuffer encoderOutputBuffer = mediaCodec.getOutputBuffer(encoderStatus);
                if (encoderOutputBuffer == null) {
                    throw new RuntimeException("encoderOutputBuffer was null");
                }
                // Codec-config buffers are given size 0 so they are not written as samples.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    mBufferInfo.size = 0;
                }
                if (mBufferInfo.size != 0) {
                    // The codec's timestamp is replaced by getPTSUs before writing.
                    mBufferInfo.presentationTimeUs = getPTSUs();
                    try {
                        mRecord.writeSampleData(mTrackIndex, encoderOutputBuffer, mBufferInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mediaCodec.releaseOutputBuffer(encoderStatus, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
    }
}
