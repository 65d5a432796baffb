/*
 * Reads video metadata through MediaMetadataRetriever into a VideoInfo, and computes an output
 * size with a 720 short side and even sides. readVideoInfo passes each metadata string through
 * parseInt, so a missing or non-numeric key becomes 0 instead of an error. Only a failure to open
 * the source, or another exception, yields null. getVideoSize is pure arithmetic on its arguments.
 */
package com.aliyun.svideo.base.utils;

import android.media.MediaMetadataRetriever;

/**
 * Reads a video's size, rotation, bitrate and duration, and works out the 720p output size.
 */
public class VideoInfoUtils {
    private static final int SHORT_SIDE_720P = 720;

    /** Durations are in us; null when the file can't be read. */
    public static VideoInfo readVideoInfo(String path) {
        // The retriever is released in the finally block on both the success path and the failure
        // path.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            VideoInfo info = new VideoInfo();
            info.width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            info.bitrate = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            // The container reports milliseconds, while VideoInfo holds microseconds; both
            // durations come from the same container value.
            long durationMs = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info.videoDuration = durationMs * 1000;
            info.audioDuration = durationMs * 1000;
            String frames = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
            // Example: 300 frames over 10000 ms gives 300 * 1000 / 10000 = 30 fps. A missing count
            // or a zero duration leaves fps unset, which also avoids a division by zero.
            if (frames != null && durationMs > 0) {
                info.fps = (int) Math.round(parseInt(frames) * 1000.0 / durationMs);
            }
            return info;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** The output size: the short side set to 720, the ratio kept, both sides even. */
    public static VideoSize getVideoSize(int width, int height) {
        VideoSize size = new VideoSize();
        // A zero or negative side returns the VideoSize exactly as constructed, without scaling.
        if (width <= 0 || height <= 0) {
            return size;
        }
        // Example: 854x480 gives a scale of 1.5. The width is 1281 / 2 = 640.5, which rounds to
        // 641 and doubles to 1282; the height comes out at 720.
        float scale = (float) SHORT_SIDE_720P / Math.min(width, height);
        size.width = Math.round(width * scale / 2) * 2;
        size.height = Math.round(height * scale / 2) * 2;
        return size;
    }

    /**
     * Returns 0 for null or unparsable text, so callers can assign the result without any null
     * checks.
     */
    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
