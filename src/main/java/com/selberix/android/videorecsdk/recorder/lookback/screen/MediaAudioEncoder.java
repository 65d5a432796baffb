/*
 * Records mono 16-bit PCM from the default audio source at 44.1 kHz, encodes it to AAC-LC with
 * MediaCodec and writes the result as a track into the shared ScreenRecordUtil. prepare() starts
 * the codec and an EncoderThread that drains encoded output, and startRecording() starts an
 * AudioThread that reads PCM and queues it as codec input. The two threads coordinate through
 * mSync and the volatile mIsCapturing and mRequestStop flags inherited from MediaEncoder. The
 * audio thread wakes the encoder thread after each read. The encoder thread waits while nothing is
 * being captured and stops and releases the codec once a stop is requested.
 */
package com.selberix.android.videorecsdk.recorder.lookback.screen;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encoder for audio
 */

public class MediaAudioEncoder extends MediaEncoder {
    private static final String MIME_TYPE = "audio/mp4a-latm";
    private static final int SAMPLE_RATE = 44100;
    /**
     * 131072 is 128 * 1024 bits per second.
     */
    private static final int BIT_RATE = 131072;

    private AudioThread mAudioThread;

    MediaAudioEncoder(ScreenRecordUtil muxer) {

        super(muxer);
    }

    /**
     * If no encoder supports AAC, this returns without creating mMediaCodec or the EncoderThread,
     * and encodeAudio then queues nothing because its loop requires a non-null codec.
     */
    void prepare() throws IOException {


        MediaCodecInfo audioCodecInfo = selectAudioCodec(MIME_TYPE);
        if (audioCodecInfo == null) {
            return;
        }

        // The channel count of 1 matches the CHANNEL_IN_MONO that AudioRecord uses below.
        final MediaFormat audioFormat = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);

        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mMediaCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mMediaCodec.start();
        // Started before startRecording; until then it blocks in mSync.wait() because neither flag
        // is set.
        EncoderThread encoderThread = new EncoderThread();
        encoderThread.start();
    }

    @Override
    public void startRecording() {


        super.startRecording();
        // Only one AudioThread exists at a time; stopRecording clears the reference, so a later
        // start creates a fresh thread.
        if (mAudioThread == null) {
            mAudioThread = new AudioThread();
            mAudioThread.start();
        }
    }

    @Override
    public void stopRecording() {

        super.stopRecording();
        mAudioThread = null;
    }


    /**
     * Splits length bytes across as many codec input buffers as needed, all stamped with the same
     * timestamp taken before the loop. For example, 3532 bytes with 2048-byte input buffers are
     * queued as 2048 and then 1484. A zero or negative length, such as an AudioRecord error code,
     * queues nothing. mSync is held for the whole loop, and each dequeue waits up to TIMEOUT_USEC.
     */
    private void encodeAudio(byte[] data, int length) {
        long pts = getPTSUs();
        if (mIsCapturing) {
            int ix = 0;
            int encoderStatus = 0;
            synchronized (mSync) {
                while (mIsCapturing && !mRequestStop && ix < length && mMediaCodec != null) {
                    encoderStatus = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
                    if (encoderStatus >= 0) {
                        ByteBuffer inputBuffer = mMediaCodec.getInputBuffer(encoderStatus);
                        if (inputBuffer != null) {
                            inputBuffer.clear();
                            int sz = inputBuffer.remaining();
                            // Clamps the last chunk to the bytes still left, so ix never passes
                            // length.
                            if (ix + sz >= length) {
                                sz = length - ix;
                            }
                            if (sz > 0 && data != null) {
                                inputBuffer.put(data, ix, sz);
                            }
                            ix += sz;
                            mMediaCodec.queueInputBuffer(encoderStatus, 0,
                                    sz,
                                    pts, 0);
                        }
                    }
                }
            }
        }

    }


    /**
     * Returns the first encoder in MediaCodecList order that lists mimeType (compared without
     * case), or null if there is none.
     */
    private static MediaCodecInfo selectAudioCodec(String mimeType) {
        MediaCodecInfo result = null;

        final int numCodecs = MediaCodecList.getCodecCount();

        for (int i = 0; i < numCodecs; i++) {
            final MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {

                continue;
            }
            final String[] types = codecInfo.getSupportedTypes();
            for (String type : types) {

                if (type.equalsIgnoreCase(mimeType)) {

                    result = codecInfo;

                    return result;
                }
            }
        }
        return result;
    }


    /**
     * Drains output while capturing, sleeps on mSync while idle, and leaves the loop only when a
     * stop is requested and capturing has ended.
     */
    private class EncoderThread extends Thread {
        @Override
        public void run() {
            super.run();


            while (true) {
                if (mIsCapturing) {
                    encodeFrame();
                } else {
                    if (mRequestStop) {
                        break; // while (true)
                    } else {
                        synchronized (mSync) {
                            try {
                                mSync.wait();
                            } catch (InterruptedException e) {
                                // do nothing
                            }
                        }
                    }
                }
            }
            if (mMediaCodec != null) {
                // The codec is released under mSync, the same lock encodeAudio holds while it
                // checks mMediaCodec for null and uses it, so input is not queued into a released
                // codec.
                synchronized (mSync) {
                    mMediaCodec.stop();
                    mMediaCodec.release();
                    mMediaCodec = null;
                }
            }


        }
    }


    /**
     * Dequeues with a zero timeout, so it does not block. Statuses such as "try again later" fall
     * through and the loop polls again. It returns on an end-of-stream buffer or once mRequestStop
     * is set.
     */
    private void encodeFrame() {
        int encoderStatus = 0;
        while (true) {
            try {
                encoderStatus = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 0);
            } catch (Exception e) {
            }
            if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The track is added and start() is called only while the muxer reports not
                // started. A true result from start() leads to a wait until isStarted() becomes
                // true.
                if (!mRecord.isStarted()) {
                    final MediaFormat format = mMediaCodec.getOutputFormat();

                    mTrackIndex = mRecord.addTrack(format);

                    if (mRecord.start()) {
                        // we should wait until muxer is ready
                        synchronized (mSync) {
                            while (!mRecord.isStarted())
                                try {
                                    mRecord.wait(100);
                                } catch (final InterruptedException e) {
                                }
                        }
                    }
                }
            } else if (encoderStatus >= 0) {

                ByteBuffer encoderOutputBuffer = mMediaCodec.getOutputBuffer(encoderStatus);

                if (encoderOutputBuffer == null) {
                    throw new RuntimeException("encoderOutputBuffer was null");
                }
                // Codec-config data is dropped as a sample because it is already carried by the
                // output format passed to addTrack.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {

                    mBufferInfo.size = 0;
                }

                if (mBufferInfo.size != 0) {

                    // The codec's timestamp is replaced by the current monotonic time in
                    // microseconds at the moment of writing.
                    mBufferInfo.presentationTimeUs = getPTSUs();
                    try {
                        mRecord.writeSampleData(mTrackIndex, encoderOutputBuffer,
                                mBufferInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // The buffer goes back to the codec whether or not it was written.
                mMediaCodec.releaseOutputBuffer(encoderStatus, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break; // out of while
                }
            }


            if (mRequestStop) {
                break;
            }
        }
    }

    /**
     * Owns the AudioRecord for its whole life and releases it when capture ends or fails.
     */
    private class AudioThread extends Thread {

        @Override
        public void run() {
            super.run();

            try {
                final int min_buffer_size = AudioRecord.getMinBufferSize(
                        SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                int buffer_size;
                // Rounds up to a multiple of 4 bytes; for example, 3530 becomes (882 + 1) * 4 =
                // 3532, and 3528 stays as it is.
                if (min_buffer_size % 4 != 0) {
                    buffer_size = (min_buffer_size / 4 + 1) * 4;
                } else {
                    buffer_size = min_buffer_size;
                }
                final AudioRecord audioRecord = new AudioRecord(
                        MediaRecorder.AudioSource.DEFAULT, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, buffer_size);
                // If capturing has not begun when the thread runs, the recorder is stopped and
                // released without reading anything.
                if (mIsCapturing) {

                    byte[] buf = new byte[buffer_size];
                    audioRecord.startRecording();

                    while (!mRequestStop) {
                        if (mIsCapturing) {
                            // read blocks until the buffer fills or an error occurs; a negative
                            // result reaches encodeAudio, which then queues nothing.
                            final int readBytes = audioRecord.read(buf, 0, buf.length);
                            encodeAudio(buf, readBytes);
                            frameAvailableSoon();
                        } else {
                            synchronized (mSync) {
                                try {

                                    mSync.wait();
                                } catch (final InterruptedException e) {
                                    // An interrupt during the idle wait ends the thread.
                                    break;
                                }
                            }
                        }

                    }
                    frameAvailableSoon();
                }
                audioRecord.stop();
                audioRecord.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
