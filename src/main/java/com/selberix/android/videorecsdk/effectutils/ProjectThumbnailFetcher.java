/*
 * Pulls single frames out of an edited project's video and caches them in memory and on disk. init
 * builds the shared fetcher from the project config JSON, and it must run before any request
 * because the fetcher exists only after init. requestFetchThumbnail asks for one frame and retries
 * further along on a bad bitmap. On an IO task it then resizes the frame with Glide to the init
 * size, puts it into LruEffectFrameBitmapCache under the key, fires the CallBack and writes a JPEG
 * copy to the disk cache. All callers share INSTANCE, so a later init replaces the project and
 * size for everyone.
 */
package com.selberix.android.videorecsdk.effectutils;

import android.graphics.Bitmap;
import android.util.Log;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.cache.ElementContainer;
import com.selberix.android.videorecsdk.common.cache.LruEffectFrameBitmapCache;
import com.selberix.android.videorecsdk.common.glide.Glide;
import com.selberix.android.videorecsdk.common.glide.load.engine.DiskCacheStrategy;
import com.selberix.android.videorecsdk.common.glide.request.FutureTarget;
import com.selberix.android.videorecsdk.common.glide.request.RequestOptions;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;
import com.selberix.android.videorecsdk.diskcache.DiskCacheProvider;
import com.selberix.android.videorecsdk.diskcache.FileUtil;
import com.selberix.android.videorecsdk.diskcache.api.IWriter;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunThumbnailFetcherFactory;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class ProjectThumbnailFetcher {
    public String projectId;
    /**
     * Target size for both the fetcher's setParameters and Glide's submit, so cached frames come
     * out at this size.
     */
    private int width;
    private int height;
    private AliyunIThumbnailFetcher mThumbnailFetcher;
    private String projectJsonPath;

    public static ProjectThumbnailFetcher INSTANCE = new ProjectThumbnailFetcher();

    public void init(int width, int height, String projectJsonPath, String projectId) {
        this.width = width;
        this.height = height;
        this.projectJsonPath = projectJsonPath;
        this.projectId = projectId;
        // A second init releases the previous fetcher before replacing it, so switching projects
        // does not keep two alive.
        if (mThumbnailFetcher != null) {
            mThumbnailFetcher.release();
            mThumbnailFetcher = null;
        }
        mThumbnailFetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher();
        mThumbnailFetcher.fromConfigJson(this.projectJsonPath);
        // 尺寸/裁剪模式/缩放模式
        mThumbnailFetcher.setParameters(this.width, this.height, AliyunIThumbnailFetcher.CropMode.Mediate, VideoDisplayMode.FILL, 1);
    }

    /**
     * 获取视频帧
     */
    public void requestFetchThumbnail(final String key, final int index, final CallBack callBack) {
        // One-element request in which index 0 is sent as 100, so index 0 asks for 100 and index
        // 250 asks for 250.
        long[] fetchingFrameArray = new long[]{
                (index == 0) ? 100 : index,
        };
        mThumbnailFetcher.requestThumbnailImage(fetchingFrameArray,
                new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
                    private int vecIndex = 100;

                    @Override
                    public void onThumbnailReady(final Bitmap bitmap, final long time) {
                        // A null or recycled bitmap starts a fresh request at index + 100, e.g.
                        // 300 then 400. Each retry builds a new callback, so the step stays 100.
                        // Retries stop once the index reaches the video's length.
                        if (bitmap == null || bitmap.isRecycled()) {
                            Log.d("VideoFrameHelper", "从视频提取帧出错:");
                            if (index == 0) {
                                vecIndex = 100;
                            }
                            if (index + vecIndex < mThumbnailFetcher.getTotalDuration()) {
                                requestFetchThumbnail(key, index + vecIndex, callBack);
                            }
                            return;
                        }
                        // Resizing and caching block on Glide, so they run as an IO task rather
                        // than inside the completion callback.
                        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
                            @Override
                            public void run() {
                                // Glide center-crops the frame to width x height, and
                                // skipMemoryCache leaves in-memory storage to
                                // LruEffectFrameBitmapCache.
                                FutureTarget<Bitmap> target = Glide.with(CommonConst.sModuleContext.getApplicationContext()).asBitmap().apply(
                                        new RequestOptions()
                                                .centerCrop()
                                                .skipMemoryCache(true)
                                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                ).load(bitmap).submit(ProjectThumbnailFetcher.this.width, ProjectThumbnailFetcher.this.height);
                                ElementContainer.CommonElement<Bitmap> temp = new ElementContainer.CommonElement<>();
                                try {
                                    // Waits at most 500 ms. On timeout or any other failure the
                                    // element stays null, so nothing is cached and callBack does
                                    // not run for this frame.
                                    temp.element = target.get(500, TimeUnit.MILLISECONDS);
                                } catch (Exception e) {
                                    Log.d("VideoFrameHelper", "glide缓存视频帧,缓存异常超时:Thread" + Thread.currentThread().getName());
                                }
                                if (temp.element != null) {
                                    Log.d("VideoFrameHelper", key);
                                    // The bitmap is in the memory cache before callBack runs, so a
                                    // listener can read it by key at once. The disk write comes
                                    // after the callback.
                                    LruEffectFrameBitmapCache.INSTANCE.putBitmap(key, temp.element);
                                    callBack.execute();
                                    saveBitmapToDiskCache(key, temp.element);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int errorCode) {
                    }
                });
    }


    public interface CallBack {
        void execute();
    }

    /**
     * Stores the frame in the disk cache under the same key as the memory cache. The writer
     * compresses it to JPEG into the file the cache supplies and reports saveBmpToFile's result.
     */
    private final void saveBitmapToDiskCache(final String key, final Bitmap bitmap) {
        DiskCacheProvider.INSTANCE.getDiskCache().put(key, new IWriter() {
            @Override
            public boolean write(File file) {
                return FileUtil.INSTANCE.saveBmpToFile(bitmap, file, Bitmap.CompressFormat.JPEG);
            }
        });
    }
}
