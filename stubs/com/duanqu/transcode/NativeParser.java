// Stand-in for the Aliyun short-video SDK: the media parser; reads with MediaMetadataRetriever, and counts GIF frames from the file.
package com.duanqu.transcode;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class NativeParser {
    /** Keys of getValue: 3 duration (us), 4 frame count, 6 width, 7 height, 14 rotation. */
    public static final int KEY_DURATION = 3, KEY_FRAME_COUNT = 4, KEY_WIDTH = 6, KEY_HEIGHT = 7, KEY_ROTATION = 14;
    private String mPath;
    private long mDurationUs;
    private int mFrames, mWidth, mHeight, mRotation;

    public int init(String path) {
        mPath = path;
        if (path.toLowerCase().endsWith(".gif")) {
            readGif(new File(path));
            return 0;
        }
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            mDurationUs = num(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
            mWidth = (int) num(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mHeight = (int) num(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            mRotation = (int) num(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // The frame-count key is only known to MediaMetadataRetriever from API 28. On older
            // devices it yields null, which num turns into 0 frames.
            mFrames = (int) num(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT));
            return 0;
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Counts the graphic control blocks of a GIF and adds up their delays (1/100 s each). */
    private void readGif(File file) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] b = new byte[(int) file.length()];
            int n = 0;
            while (n < b.length) {
                int r = in.read(b, n, b.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            if (n >= 10) {
                mWidth = (b[6] & 0xff) | (b[7] & 0xff) << 8;
                mHeight = (b[8] & 0xff) | (b[9] & 0xff) << 8;
            }
            for (int i = 0; i + 5 < n; i++) {
                if ((b[i] & 0xff) == 0x21 && (b[i + 1] & 0xff) == 0xF9 && b[i + 2] == 4) {
                    mFrames++;
                    mDurationUs += ((b[i + 4] & 0xff) | (b[i + 5] & 0xff) << 8) * 10_000L;
                }
            }
        } catch (Exception ignored) {
        }
    }

    public String getValue(int key) {
        switch (key) {
            case KEY_DURATION: return String.valueOf(mDurationUs);
            case KEY_FRAME_COUNT: return String.valueOf(mFrames);
            case KEY_WIDTH: return String.valueOf(mWidth);
            case KEY_HEIGHT: return String.valueOf(mHeight);
            case KEY_ROTATION: return String.valueOf(mRotation);
            default: return null;
        }
    }

    public void release() { }
    public void dispose() { mPath = null; }

    private static long num(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
