/*
 * Base for the two MP4 muxers. It holds the track indices assigned at start, the output path, and
 * the last presentation time written per track. A value of -1 means no track was added or no
 * sample has been written yet.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * 混合音视频流为MP4的混合器
 */

abstract public class IMuxer {
    protected int videoIndex = -1;
    protected int audioIndex = -1;
    protected String path;
    protected long videoPts = -1;
    protected long audioPts = -1;

    public int getVideoIndex() {
        return videoIndex;
    }

    public int getAudioIndex() {
        return audioIndex;
    }

    abstract public boolean startMuxer(String filePath, MediaFormat videoMediaFormat, MediaFormat audioMediaFormat,
                                       int ratation);

    abstract public boolean stopMuxer();

    abstract public void writeMedia(int track, ByteBuffer byteBuffer, MediaCodec.BufferInfo info);
}
