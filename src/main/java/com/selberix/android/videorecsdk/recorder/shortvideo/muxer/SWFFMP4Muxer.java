/*
 * Writes an MP4 through the native FFMP4Muxer and serves as the fallback when the system muxer
 * cannot start. startMuxer opens a native file handle and adds a video and/or audio stream from
 * the given formats, filling missing keys with defaults. It then starts the native muxer and
 * passes it the codec config headers. writeMedia routes each sample by track index to the video or
 * audio writer, and stopMuxer closes the handle. All three are synchronized per instance, while
 * the native object is shared by every instance.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.EventLog;
import com.qiniu.pili.droid.shortvideo.muxer.FFMP4Muxer;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 软混实现混合器, 系统Muxer启动失败时再使用软混混合器
 */

public class SWFFMP4Muxer extends IMuxer {
    private static final String TAG = "SWFFMP4Muxer";

    /**
     * Native file handle. 0 means not opened or already closed, and -1 means createFile failed.
     * writeMedia and stopMuxer act only on other values.
     */
    private long fd = 0;

    /**
     * Created by the first constructor call and reused afterwards; each instance keeps its own fd.
     */
    private static FFMP4Muxer nativeFFMP4MuxerNative = null;

    public SWFFMP4Muxer() {
        if (nativeFFMP4MuxerNative == null) {
            nativeFFMP4MuxerNative = new FFMP4Muxer();
        }
        EventLog.EVENT_LOG_MUXER.i(TAG, "new SWFFMP4Muxer()");
    }


    @Override
    synchronized public boolean startMuxer(String filePath, MediaFormat videoMediaFormat, MediaFormat audioMediaFormat,
                                           int ratation) {
        boolean startOK = false;
        EventLog.EVENT_LOG_MUXER.i(TAG, "startMuxer +");

        File file = new File(filePath);
        // Any old file at the path is removed first, so the output starts empty.
        if (file.exists() && file.isFile()) {
            file.delete();
            EventLog.EVENT_LOG_MUXER.i(TAG, "delete existed file: " + filePath);
        }

        try {
            this.path = filePath;
            fd = nativeFFMP4MuxerNative.createFile(path);

            // startOK turns false if either stream gets a negative index. In that case the native
            // start and the header writes below are skipped.
            if (fd != -1) {
                startOK = true;

                if (videoMediaFormat != null) {
                    EventLog.EVENT_LOG_MUXER.i(TAG, "video format : " + videoMediaFormat);
                    int width = videoMediaFormat.getInteger(MediaFormat.KEY_WIDTH);
                    int height = videoMediaFormat.getInteger(MediaFormat.KEY_HEIGHT);

                    int bitrate = 0;
                    if (videoMediaFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                        bitrate = videoMediaFormat.getInteger(MediaFormat.KEY_BIT_RATE);
                    }

                    // The defaults of 2 and 30 apply when the format lacks an I-frame interval or
                    // frame rate.
                    int gop = 2;
                    if (videoMediaFormat.containsKey(MediaFormat.KEY_I_FRAME_INTERVAL)) {
                        gop = videoMediaFormat.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL);
                    }

                    int fps = 30;
                    if (videoMediaFormat.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        fps = videoMediaFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                    }
                    int vBitRate = gop*fps;
                    int flag = 0; // TODO 可以考虑使用flag做优化，当前没有使用
                    // flag is always 0 here, and ratation is forwarded unchanged.
                    videoIndex = nativeFFMP4MuxerNative.addVideoStream(fd, width, height,
                            gop, vBitRate, fps, flag, ratation);
                    if (videoIndex < 0)
                        startOK = false;

                    EventLog.EVENT_LOG_MUXER.i(TAG, "addTrack video track: " + videoIndex);
                }

                if (audioMediaFormat != null) {
                    EventLog.EVENT_LOG_MUXER.i(TAG, "audio format : " + audioMediaFormat);

                    // Defaults are 44100 Hz, one channel, 16-bit samples and 64000 bit/s. A bit
                    // rate in the format replaces the default only when it is positive, so 0 keeps
                    // 64000.
                    int sampleRateInHz = 44100;
                    if (audioMediaFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                        sampleRateInHz = audioMediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    }

                    int channel = 1;
                    if (audioMediaFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                        channel = audioMediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    }

                    int sampleBit = 16;
                    // bit-width is looked up by a raw key string rather than a MediaFormat
                    // constant.
                    if (audioMediaFormat.containsKey("bit-width")) {
                        sampleBit = audioMediaFormat.getInteger("bit-width");
                    }
                    int aBitRate = 64000;
                    if (audioMediaFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                        int bitRate = audioMediaFormat.getInteger(MediaFormat.KEY_BIT_RATE);
                        if (bitRate > 0) {
                            aBitRate = bitRate;
                        }
                    }
                    int flag = 0; // TODO 可以考虑使用flag做优化，当前没有使用
                    audioIndex = nativeFFMP4MuxerNative.addAudioStream(fd, sampleRateInHz, channel,
                            sampleBit, aBitRate, flag);
                    if (audioIndex < 0)
                        startOK = false;

                    EventLog.EVENT_LOG_MUXER.i(TAG, "addTrack audio track: " + audioIndex);
                }

                if (startOK) {
                    // The native muxer is started before either header is set.
                    nativeFFMP4MuxerNative.start(fd);

                    if (videoMediaFormat != null) {
                        EventLog.EVENT_LOG_MUXER.i(TAG, "write video csd from format: " + videoMediaFormat);
                        ByteBuffer csd0 = videoMediaFormat.getByteBuffer("csd-0");
                        ByteBuffer csd1 = videoMediaFormat.getByteBuffer("csd-1");
                        // Both csd-0 and csd-1 are required. If either is missing, the method
                        // returns false at once, after the native start, and fd stays open until
                        // stopMuxer closes it.
                        if (csd0 == null  || csd1 == null) {
                            EventLog.EVENT_LOG_MUXER.e(TAG, "video format error : no " + (csd0 == null ? "csd-0" : "csd-1") );
                            return false;
                        }
                        // The header is csd-0 followed by csd-1, sized to their remaining bytes.
                        // For example, 20 bytes of csd-0 and 8 of csd-1 give a 28-byte buffer, and
                        // 28 is passed as its length.
                        ByteBuffer ppsSPS = ByteBuffer.allocateDirect(csd0.remaining() + csd1.remaining());
                        ppsSPS.put(csd0);
                        ppsSPS.put(csd1);

                        ((Buffer) csd0).clear();
                        ((Buffer) csd1).clear();
                        ((Buffer) ppsSPS).clear();

                        // The puts advanced every buffer's position, so the clears above reset
                        // each position to 0. This lets the header be read from its start and lets
                        // the format's buffers be read again.
                        nativeFFMP4MuxerNative.setSPSPPSHeader(fd, ppsSPS, ppsSPS.capacity());
                    }

                    if (audioMediaFormat != null) {
                        EventLog.EVENT_LOG_MUXER.i(TAG, "write audio csd from format: " + audioMediaFormat);
                        ByteBuffer csd0 = audioMediaFormat.getByteBuffer("csd-0");
                        // Audio csd-0 is not null-checked. If it is absent, the
                        // NullPointerException reaches the catch below and the method returns
                        // false.
                        ByteBuffer esds = ByteBuffer.allocateDirect(csd0.remaining());
                        esds.put(csd0);

                        ((Buffer) csd0).clear();
                        ((Buffer) esds).clear();

                        nativeFFMP4MuxerNative.setESDSHeader(fd, esds, esds.capacity());

                    }
                }

            } else {
                EventLog.EVENT_LOG_MUXER.e(TAG, "muxer create failed!");
                startOK = false;
            }

        } catch (Exception e) {
            // Any exception, including one from a native call, makes start report failure; the
            // finally block only logs.
            L.e(e);
            EventLog.EVENT_LOG_MUXER.e(TAG, e.toString());
            startOK =false;
        } finally {
            EventLog.EVENT_LOG_MUXER.i(TAG, "startMuxer -");
        }
        return startOK;
    }

    @Override
    synchronized public boolean stopMuxer() {
        boolean ret = false;
        EventLog.EVENT_LOG_MUXER.i(TAG, "stopMuxer +");
        // Only a handle that was actually opened is closed. Resetting fd to 0 makes a second call
        // return false.
        if (fd != 0 && fd != -1) {
            nativeFFMP4MuxerNative.closeFile(fd);
            fd = 0;
            ret = true;
            EventLog.EVENT_LOG_MUXER.i(TAG, "stopMuxer -");
        }
        return ret;
    }

    @Override
    synchronized public void writeMedia(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        // Samples are dropped while no file is open.
        if (fd == 0 || fd == -1) {
            EventLog.EVENT_LOG_MUXER.w(TAG, "write failed, mMediaMuxer == null or trackIndex < 0 !");
            return;
        }

        // Unlike SystemMP4Muxer, timestamps are not checked for falling back here; the last pts is
        // only recorded.
        if (videoIndex == trackIndex) {
            videoPts = bufferInfo.presentationTimeUs;

            // The key-frame bit from the codec flags is passed along, and presentationTimeUs is
            // given for both timestamp arguments.
            boolean isKeyFrame = ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
            nativeFFMP4MuxerNative.writeVideoFrame(fd, byteBuf, bufferInfo.size, isKeyFrame,
                    bufferInfo.presentationTimeUs, bufferInfo.presentationTimeUs);

        } else if (audioIndex == trackIndex) {
            audioPts = bufferInfo.presentationTimeUs;

            // Audio samples are written with their presentation time and the constant 1152. A
            // trackIndex that matches neither stream falls through with no write and no log.
            nativeFFMP4MuxerNative.writeAudioFrame(fd, byteBuf, bufferInfo.size, bufferInfo.presentationTimeUs
                    , 1152); // TODO timestamp 测试可以用AudioRecord第一发送包的timestamp作为同步基准点
        }
    }
}
