/*
 * Reads single metadata values from a path or a file descriptor, using a new retriever for each
 * call. The text is turned into a number, with 0 returned when the value is missing, unreadable or
 * not numeric.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo.tools;

import android.media.MediaMetadataRetriever;

import java.io.FileDescriptor;

/**
 * 读取媒体文件元数据；读不出时时长为 0、旋转为 0
 */
public class MediaUtils {

    /**
     * 时长，毫秒
     */
    public static long getDuration(String path) {
        return parse(read(path, null, MediaMetadataRetriever.METADATA_KEY_DURATION));
    }

    public static long getDuration(FileDescriptor fd) {
        return parse(read(null, fd, MediaMetadataRetriever.METADATA_KEY_DURATION));
    }

    /**
     * 视频旋转角度（0/90/180/270）
     */
    public static int getVideoRotation(String path) {
        // Rotation text such as "90" parses as a long and is narrowed to int.
        return (int) parse(read(path, null, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
    }

    /**
     * path wins when both are given; fd is used only when path is null. Any failure is logged and
     * returns null.
     */
    private static String read(String path, FileDescriptor fd, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path != null) {
                retriever.setDataSource(path);
            } else {
                retriever.setDataSource(fd);
            }
            return retriever.extractMetadata(key);
        } catch (Exception e) {
            EventLog.EVENT_LOG_EDITOR.e("MediaUtils", "read metadata failed: " + e);
            return null;
        } finally {
            // The release is wrapped so an exception there cannot replace the value or null
            // already being returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static long parse(String value) {
        try {
            // e.g. "12500" gives 12500; null or "abc" give 0.
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
