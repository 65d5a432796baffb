// Stand-in for the short-video engine (renderer and codecs): transcoding needs the hardware codecs, so every transcode reports failure.
package com.selberix.android.videorecsdk.recorder.shortvideo.core;

import android.content.Context;

import com.selberix.android.videorecsdk.recorder.shortvideo.NCVideoSaveListener;

/**
 * Imitates the transcoder with setters that keep nothing; every transCode and transcode call
 * reports failure code 6 to a non-null listener, and the boolean forms return false.
 */
public class ShortVideoTranscoderCore {
    private static final int ERROR_UNSUPPORTED = 6;

    public ShortVideoTranscoderCore(Context context, String srcFilePath, String dstFilePath) {
    }

    public void setTrimRange(long beginUs, long endUs) {
    }

    public void setSpeed(double speed) {
    }

    public void setMaxFrameRate(int fps) {
    }

    public void setClipArea(int x, int y, int width, int height) {
    }

    public void transCode(NCVideoSaveListener listener) {
        fail(listener);
    }

    public boolean transcode(int width, int height, int bitrate, NCVideoSaveListener listener) {
        return fail(listener);
    }

    public boolean transcode(int width, int height, int bitrate, boolean reverse, NCVideoSaveListener listener) {
        return fail(listener);
    }

    public boolean transcode(int width, int height, int bitrate, int rotateBy, boolean reverse, NCVideoSaveListener listener) {
        return fail(listener);
    }

    public void cancelTranscode() {
    }

    private static boolean fail(NCVideoSaveListener listener) {
        if (listener != null) {
            listener.onSaveVideoFailed(ERROR_UNSUPPORTED);
        }
        return false;
    }
}
