/*
 * Produces one-per-second video thumbnails, or a single photo thumbnail, sized thumbWidth by
 * thumbHeight, and keeps them in LruFrameBitmapCache and the disk cache. The constructor only
 * stores its arguments. For a video, times that have a disk file are decoded back into memory, and
 * the rest go to VideoTools. VideoTools frames are scaled with Glide and written to disk only.
 * Each Glide wait is capped at 500 ms and a failed frame is dropped.
 */
package com.selberix.android.videorecsdk.video.view;

import android.graphics.Bitmap;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.VideoProcessCallback;
import com.selberix.android.videorecsdk.common.VideoTools;
import com.selberix.android.videorecsdk.common.glide.Glide;
import com.selberix.android.videorecsdk.common.glide.load.engine.DiskCacheStrategy;
import com.selberix.android.videorecsdk.common.glide.request.FutureTarget;
import com.selberix.android.videorecsdk.common.glide.request.RequestOptions;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.diskcache.DiskCacheProvider;
import com.selberix.android.videorecsdk.diskcache.FileUtil;
import com.selberix.android.videorecsdk.diskcache.api.IWriter;
import com.selberix.android.videorecsdk.multitrack.TrackConfig;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 视频缩略图
 */
public class ViewFrameHelper {
    private final String path;
    private final int count;
    private final String type;
    private boolean needRefresh;
    public static final String TAG = "VideoFrameHelper";

    /**
     * A missing file is only logged.
     */
    public ViewFrameHelper(String path, int count, String fileType, boolean needRefresh) {
        this.path = path;
        this.count = count;
        this.type = fileType;
        this.needRefresh = needRefresh;
        if (!new File(this.path).exists()) {
            L.e("path is not exist " + this.path);
        }
    }

    /**
     * Loops i from 0 to count inclusive, so count 2 checks 0, 1000 and 2000 ms, count + 1 times in
     * all. Glide uses DiskCacheStrategy.NONE here, so only the module's own disk cache holds these
     * frames.
     */
    private final void fetchVideoFrames() {
        final List<Integer> frameTimes = new ArrayList<>();
        for (int i = 0; i <= count; i++) {
            String key = LruFrameBitmapCache.INSTANCE.getKey(path, 1000 * i);
            File file = DiskCacheProvider.INSTANCE.getDiskCache().get(key);
            if (file != null) {
                FutureTarget<Bitmap> submit =
                        Glide.with(CommonConst.sModuleContext.getApplicationContext()).asBitmap().apply(
                                new RequestOptions().centerCrop().skipMemoryCache(true).diskCacheStrategy(
                                        DiskCacheStrategy.NONE)
                        ).load(file).submit(
                                TrackConfig.INSTANCE.getThumbWidth(), TrackConfig.INSTANCE.getThumbHeight());
                Bitmap bitmap = null;
                try {
                    // A timeout or failure drops the frame: the time is not added to frameTimes,
                    // so it is not decoded again from the video.
                    bitmap = submit.get(500, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                }
                if (bitmap != null) {
                    LruFrameBitmapCache.INSTANCE.putBitmap(key, bitmap);
                }
            } else {
                int frameTime = 1000 * i;
                frameTimes.add(frameTime);
            }
        }

        // No missing time means nothing to decode; only needRefresh is set.
        if (frameTimes.isEmpty()) {
            this.needRefresh = true;
        } else {
            // VideoTools takes an int array, so the list is copied into one.
            int[] arrayFrameTimes = new int[frameTimes.size()];
            for (int i = 0; i < frameTimes.size(); i++) {
                arrayFrameTimes[i] = frameTimes.get(i);
            }
            VideoTools.getVideoFrames(
                    path, arrayFrameTimes, TrackConfig.INSTANCE.getThumbWidth(), -1, false,
                    new VideoProcessCallback() {
                        @Override
                        public final boolean processFrame(ByteBuffer frame, int width, int height, int timestamp) {
                            // A null frame is skipped, but the flag below is still returned.
                            if (frame != null) {
                                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                                // copyPixelsFromBuffer reads from the buffer's current position,
                                // so it is reset to 0 first; the cast calls Buffer.position(int),
                                // which every Java release has.
                                bitmap.copyPixelsFromBuffer(((Buffer) frame).position(0));
                                // The key uses the timestamp reported with the frame, not the
                                // requested time.
                                String key = LruFrameBitmapCache.INSTANCE.getKey(ViewFrameHelper.this.path, timestamp);
                                FutureTarget<Bitmap> submit = Glide.with(CommonConst.sModuleContext.getApplicationContext()).asBitmap().apply(
                                        new RequestOptions().centerCrop().skipMemoryCache(true).diskCacheStrategy(
                                                DiskCacheStrategy.NONE)
                                ).load(bitmap).submit(TrackConfig.INSTANCE.getThumbWidth(), TrackConfig.INSTANCE.getThumbHeight());
                                Bitmap vecBitmap = null;
                                try {
                                    vecBitmap = submit.get(500, TimeUnit.MILLISECONDS);
                                } catch (Exception e) {
                                }
                                // Frames decoded from the video go to disk only, not into the
                                // memory cache.
                                if (vecBitmap != null) {
                                    ViewFrameHelper.this.saveBitmapToDisk(key, vecBitmap);
                                }
                            }
                            // The value of getIsContinueLoadFrame is handed back to VideoTools
                            // after every frame.
                            return LruFrameBitmapCache.INSTANCE.getIsContinueLoadFrame();
                        }
                    }
            );
        }
    }

    /**
     * Writes the bitmap as JPEG into the file the disk cache hands to IWriter.
     */
    private final void saveBitmapToDisk(String key, Bitmap bitmap) {
        DiskCacheProvider.INSTANCE.getDiskCache().put(key, new IWriter() {
            @Override
            public boolean write(File file) {
                return FileUtil.INSTANCE.saveBmpToFile(bitmap, file, Bitmap.CompressFormat.JPEG);
            }
        });
    }

    /**
     * Loads the photo at path scaled to thumbWidth by thumbHeight and stores it under the time 0
     * key, in memory and on disk. On a failure or timeout nothing is stored and needRefresh keeps
     * its value.
     */
    private final void loadPhotoFrame() {
        FutureTarget<Bitmap> submit =
                Glide.with(CommonConst.sModuleContext.getApplicationContext()).asBitmap().apply(
                        new RequestOptions().centerCrop().skipMemoryCache(true).diskCacheStrategy(
                                DiskCacheStrategy.AUTOMATIC)
                ).load(path).submit(
                        TrackConfig.INSTANCE.getThumbWidth(), TrackConfig.INSTANCE.getThumbHeight());
        Bitmap bitmap = null;
        try {
            bitmap = submit.get(500, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
        }

        if (bitmap != null) {
            String key = LruFrameBitmapCache.INSTANCE.getKey(this.path, 0);
            LruFrameBitmapCache.INSTANCE.putBitmap(key, bitmap);
            needRefresh = true;
            saveBitmapToDisk(key, bitmap);
        }
    }
}
