/*
 * Opens a media file once and records its first video and first audio track formats, plus the
 * timestamps of every video sample, with sync samples also kept in a second list. The numeric
 * getters read those formats and return 0 when the format or key is missing. Duration and rotation
 * are read again through MediaUtils on each call. Frame lookups by index turn a stored timestamp
 * into milliseconds and query a retriever that stays open for the object's life, so release must
 * be called when done.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo.tools;

import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.selberix.android.videorecsdk.recorder.shortvideo.NCVideoFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体文件信息：音视频轨道格式、尺寸、码率、帧率、关键帧位置，以及按时间/序号取帧。
 * 读不到的数值为 0，没有的轨道格式为 null。
 */
public class MediaFile {
    private final String mFilePath;
    /**
     * Opened in the constructor and kept open until release; every frame lookup reuses it.
     */
    private final MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
    private MediaFormat mVideoFormat;
    private MediaFormat mAudioFormat;
    /** 视频帧的时间戳（微秒）：全部帧与关键帧 */
    private final List<Long> mFrameTimes = new ArrayList<>();
    private final List<Long> mKeyFrameTimes = new ArrayList<>();

    public MediaFile(String filePath) {
        mFilePath = filePath;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(filePath);
            mRetriever.setDataSource(filePath);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Only the first video track is selected, so the sample walk below reads that
                // track's samples alone; later video tracks are ignored.
                if (mime != null && mime.startsWith("video/") && mVideoFormat == null) {
                    mVideoFormat = format;
                    extractor.selectTrack(i);
                } else if (mime != null && mime.startsWith("audio/") && mAudioFormat == null) {
                    mAudioFormat = format;
                }
            }
            // getSampleTime returns -1 once samples run out, which ends the walk; with no video
            // track the loop never runs and both lists stay empty.
            while (mVideoFormat != null && extractor.getSampleTime() >= 0) {
                mFrameTimes.add(extractor.getSampleTime());
                if ((extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                    mKeyFrameTimes.add(extractor.getSampleTime());
                }
                extractor.advance();
            }
        } catch (Exception e) {
            // A failure keeps whatever was collected before it; the object stays usable, and its
            // getters then return 0 or null.
            EventLog.EVENT_LOG_EDITOR.e("MediaFile", "open failed: " + filePath + ", " + e);
        } finally {
            // The extractor is needed only while the timestamp lists are built.
            extractor.release();
        }
    }

    public void release() {
        try {
            mRetriever.release();
        } catch (Exception ignored) {
        }
    }

    public MediaFormat getVideoMediaFormat() {
        return mVideoFormat;
    }

    public MediaFormat getAudioMediaFormat() {
        return mAudioFormat;
    }

    public String getFilePath() {
        return mFilePath;
    }

    /**
     * Reads fresh metadata on each call instead of using the stored track formats.
     */
    public long getMediaFileDurationMs() {
        return MediaUtils.getDuration(mFilePath);
    }

    public int getVideoWidth() {
        return getInt(mVideoFormat, MediaFormat.KEY_WIDTH);
    }

    public int getVideoHeight() {
        return getInt(mVideoFormat, MediaFormat.KEY_HEIGHT);
    }

    public int getFrameRate() {
        return getInt(mVideoFormat, MediaFormat.KEY_FRAME_RATE);
    }

    public int getBitRate() {
        return getInt(mVideoFormat, MediaFormat.KEY_BIT_RATE);
    }

    public int getFrameInterval() {
        return getInt(mVideoFormat, MediaFormat.KEY_I_FRAME_INTERVAL);
    }

    public int getVideoRotation() {
        return MediaUtils.getVideoRotation(mFilePath);
    }

    public int getChannelCount() {
        return getInt(mAudioFormat, MediaFormat.KEY_CHANNEL_COUNT);
    }

    public int getSampleRate() {
        return getInt(mAudioFormat, MediaFormat.KEY_SAMPLE_RATE);
    }

    /**
     * Counts key frames when keyFrame is true, otherwise all collected video samples.
     */
    public int getKeyFrameCount(boolean keyFrame) {
        return (keyFrame ? mKeyFrameTimes : mFrameTimes).size();
    }

    public NCVideoFrame getVideoFrameByTime(long timeMs, boolean keyFrame) {
        return getVideoFrameByTime(timeMs, keyFrame, 0, 0);
    }

    public NCVideoFrame getVideoFrameByIndex(int index, boolean keyFrame) {
        return getVideoFrameByIndex(index, keyFrame, 0, 0);
    }

    public NCVideoFrame getVideoFrameByIndex(int index, boolean keyFrame, int width, int height) {
        List<Long> times = keyFrame ? mKeyFrameTimes : mFrameTimes;
        if (index < 0 || index >= times.size()) {
            return null;
        }
        // Rounds microseconds up to whole milliseconds, e.g. 33366 us becomes 34 ms, so the
        // request is not placed before the stored sample.
        return getVideoFrameByTime((times.get(index) + 999) / 1000, keyFrame, width, height);
    }

    public NCVideoFrame getVideoFrameByTime(long timeMs, boolean keyFrame, int width, int height) {
        // keyFrame picks the sync frame at or before the time; otherwise the frame closest to it.
        Bitmap bitmap = mRetriever.getFrameAtTime(timeMs * 1000,
                keyFrame ? MediaMetadataRetriever.OPTION_PREVIOUS_SYNC : MediaMetadataRetriever.OPTION_CLOSEST);
        return bitmap == null ? null : new NCVideoFrame();
    }

    private static int getInt(MediaFormat format, String key) {
        // Covers both a missing track and a missing key, e.g. a video format without
        // KEY_FRAME_RATE gives 0.
        return format != null && format.containsKey(key) ? format.getInteger(key) : 0;
    }
}
