// Stand-in for the native mp4 muxer the recorder uses (a device: no native muxer here, frames are dropped).
package com.qiniu.pili.droid.shortvideo.muxer;

import java.nio.ByteBuffer;

public class FFMP4Muxer {
    private long mNextFd = 1;

    /**
     * No file is opened at path here. The handle is just a counter, and every later call on it
     * returns a fixed value.
     */
    public long createFile(String path) { return mNextFd++; }
    public int addVideoStream(long fd, int width, int height, int gop, int bitRate, int fps, int flag, int rotation) { return 0; }
    public int addAudioStream(long fd, int sampleRate, int channels, int sampleBits, int bitRate, int flag) { return 1; }
    public int start(long fd) { return 0; }
    public int setSPSPPSHeader(long fd, ByteBuffer header, int size) { return 0; }
    public int setESDSHeader(long fd, ByteBuffer header, int size) { return 0; }
    public int writeVideoFrame(long fd, ByteBuffer frame, int size, boolean keyFrame, long pts, long dts) { return 0; }
    public int writeAudioFrame(long fd, ByteBuffer frame, int size, long pts, int index) { return 0; }
    public int closeFile(long fd) { return 0; }
}
