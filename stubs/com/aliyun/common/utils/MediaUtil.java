// Stand-in for the Aliyun short-video SDK: media helpers, reading with MediaMetadataRetriever.
package com.aliyun.common.utils;

import android.media.MediaMetadataRetriever;

public class MediaUtil {
    /** Duration of the media file in ms, 0 when it can't be read. */
    public static long getDuration(String path) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }
}
