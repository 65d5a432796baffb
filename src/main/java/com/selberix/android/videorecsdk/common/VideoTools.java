package com.selberix.android.videorecsdk.common;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.selberix.android.videorecsdk.common.stat.log.L;

import java.nio.ByteBuffer;

/**
 * Video frame extraction.
 */
public class VideoTools {

    /**
     * Decodes the frames at the given times (milliseconds) one by one, scaled to width (height -1
     * keeps the aspect ratio), and hands each to the callback until it returns false. Runs on the
     * calling thread. A time that cannot be decoded is passed on as a null frame.
     *
     * @param precise true for the frame closest to each time, false for the nearest key frame
     */
    public static void getVideoFrames(String path, int[] timesMs, int width, int height, boolean precise,
                                      VideoProcessCallback callback) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int option = precise ? MediaMetadataRetriever.OPTION_CLOSEST : MediaMetadataRetriever.OPTION_CLOSEST_SYNC;
            for (int time : timesMs) {
                Bitmap frame = retriever.getFrameAtTime(time * 1000L, option);
                ByteBuffer buffer = null;
                int w = 0;
                int h = 0;
                if (frame != null) {
                    w = width > 0 ? width : frame.getWidth();
                    h = height > 0 ? height : Math.max(1, Math.round((float) w * frame.getHeight() / frame.getWidth()));
                    Bitmap scaled = Bitmap.createScaledBitmap(frame, w, h, true).copy(Bitmap.Config.ARGB_8888, false);
                    buffer = ByteBuffer.allocate(scaled.getByteCount());
                    scaled.copyPixelsToBuffer(buffer);
                    buffer.rewind();
                }
                if (!callback.processFrame(buffer, w, h, time)) {
                    break;
                }
            }
        } catch (Exception e) {
            L.e(e);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
