package com.selberix.android.videorecsdk.common;

import java.nio.ByteBuffer;

/**
 * Receives decoded video frames from VideoTools.
 */
public interface VideoProcessCallback {

    /**
     * @param frame     ARGB_8888 pixels, width * height * 4 bytes
     * @param timestamp the frame's time in milliseconds
     * @return false to stop decoding the remaining frames
     */
    boolean processFrame(ByteBuffer frame, int width, int height, int timestamp);
}
