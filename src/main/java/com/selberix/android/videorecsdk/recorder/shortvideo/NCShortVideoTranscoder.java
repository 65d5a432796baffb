/*
 * Front for transcoding one source file into one destination. The constructor builds an
 * NCMediaFile on the source for the deprecated getters, then a ShortVideoTranscoderCore on both
 * paths. Every transcode overload, the frame-rate cap, the clip area and cancel go to that core,
 * which reports through the save listener.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo;

import android.content.Context;

import com.selberix.android.videorecsdk.recorder.shortvideo.core.ShortVideoTranscoderCore;

public class NCShortVideoTranscoder {
    private ShortVideoTranscoderCore mShortVideoTranscoderCore;
    private NCMediaFile mMediaFile;

    public NCShortVideoTranscoder(Context context, String srcFilePath, String dstFilePath) {
        mMediaFile = new NCMediaFile(srcFilePath);
        // None of the getters below needs the file kept open, so it is released here.
        mMediaFile.release();
        mShortVideoTranscoderCore = new ShortVideoTranscoderCore(context, srcFilePath, dstFilePath);
    }

    public boolean transcode(int dstWidth, int dstHeight, int dstBitrate, NCVideoSaveListener saveListener) {
        // Uses the core's defaults for reverse and rotation and returns the core's result
        // unchanged.
        return mShortVideoTranscoderCore.transcode(dstWidth, dstHeight, dstBitrate, saveListener);
    }

    public boolean transcode(int dstWidth, int dstHeight, int dstBitrate, boolean reverse, NCVideoSaveListener saveListener) {
        // Adds reverse playback; rotation is not set in this form.
        return mShortVideoTranscoderCore.transcode(dstWidth, dstHeight, dstBitrate, reverse, saveListener);
    }

    /**
     * 转码视频
     *
     * @param dstWidth  目标视频的宽度
     * @param dstHeight 目标视频的高度
     * @param bitrate   目标视频的码率
     * @param rotateBy  旋转角度
     * @param reverse   是否倒放
     * @return 是否开始转码
     */
    public boolean transcode(int dstWidth, int dstHeight, int bitrate, int rotateBy, boolean reverse, NCVideoSaveListener saveListener) {
        return mShortVideoTranscoderCore.transcode(dstWidth, dstHeight, bitrate, rotateBy, reverse, saveListener);
    }

    public void setMaxFrameRate(int fps) {
        // Upper limit on frame rate in frames per second, forwarded to the core.
        mShortVideoTranscoderCore.setMaxFrameRate(fps);
    }

    public void setClipArea(int x, int y, int width, int height) {
        // Clip rectangle passed as x, y, width, height in that order.
        mShortVideoTranscoderCore.setClipArea(x, y, width, height);
    }


    public void cancelTranscode() {
        mShortVideoTranscoderCore.cancelTranscode();
    }

    @Deprecated
    public long getSrcDurationMs() {
        // The deprecated getters read from the NCMediaFile created in the constructor, not from
        // the core.
        return mMediaFile.getDurationMs();
    }

    @Deprecated
    public int getSrcWidth() {
        return mMediaFile.getVideoWidth();
    }

    @Deprecated
    public int getSrcHeight() {
        return mMediaFile.getVideoHeight();
    }

    @Deprecated
    public int getSrcBitrate() {
        return mMediaFile.getVideoBitrate();
    }
}
