/*
 * Reads properties and frames of one media file through a MediaFile built from the path given to
 * the constructor. Every getter forwards to that object and returns its value unchanged, except
 * hasVideo and hasAudio, which turn a track format lookup into a boolean. Call release when done;
 * the field is not cleared, so later calls still reach the released MediaFile.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo;

import com.selberix.android.videorecsdk.recorder.shortvideo.tools.MediaFile;

/**
 * 便于获取到视频文件的各个属性，如时长，分辩率等
 */

public class NCMediaFile {

    /**
     * Created once per path and never replaced, so one NCMediaFile always describes the same file.
     */
    private MediaFile mMediaFile;

    public NCMediaFile(String filepath) {
        mMediaFile = new MediaFile(filepath);
    }

    public void release() {
        mMediaFile.release();
    }

    public boolean hasVideo() {
        // A file counts as having video only when the video track format is non-null; hasAudio
        // applies the same test to the audio format.
        return mMediaFile.getVideoMediaFormat() != null;
    }

    public boolean hasAudio() {
        return mMediaFile.getAudioMediaFormat() != null;
    }

    public String getFilepath() {
        return mMediaFile.getFilePath();
    }

    /**
     * 返回 毫秒
     */
    public long getDurationMs() {
        return mMediaFile.getMediaFileDurationMs();
    }

    public int getVideoWidth() {
        return mMediaFile.getVideoWidth();
    }

    public int getVideoHeight() {
        return mMediaFile.getVideoHeight();
    }

    public int getVideoFrameRate() {
        return mMediaFile.getFrameRate();
    }

    public int getVideoBitrate() {
        return mMediaFile.getBitRate();
    }

    public int getVideoIFrameInterval() {
        return mMediaFile.getFrameInterval();
    }

    public int getVideoRotation() {
        return mMediaFile.getVideoRotation();
    }

    public int getAudioChannels() {
        return mMediaFile.getChannelCount();
    }

    public int getAudioSampleRate() {
        return mMediaFile.getSampleRate();
    }

    public int getVideoFrameCount(boolean keyFrame) {
        // The keyFrame flag goes unchanged to getKeyFrameCount, which decides what is counted.
        return mMediaFile.getKeyFrameCount(keyFrame);
    }

    /**
     * Width and height go to MediaFile along with the time and flag; the two-argument overloads
     * below leave the size out.
     */
    public NCVideoFrame getVideoFrameByTime(long timeMs, boolean keyFrame, int width, int height) {
        return mMediaFile.getVideoFrameByTime(timeMs, keyFrame, width, height);
    }

    public NCVideoFrame getVideoFrameByIndex(int index, boolean keyFrame, int width, int height) {
        return mMediaFile.getVideoFrameByIndex(index, keyFrame, width, height);
    }

    public NCVideoFrame getVideoFrameByTime(long timeMs, boolean keyFrame) {
        return mMediaFile.getVideoFrameByTime(timeMs, keyFrame);
    }

    public NCVideoFrame getVideoFrameByIndex(int index, boolean keyFrame) {
        return mMediaFile.getVideoFrameByIndex(index, keyFrame);
    }
}
