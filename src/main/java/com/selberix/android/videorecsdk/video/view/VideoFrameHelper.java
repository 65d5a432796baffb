/*
 * Builds thumbnail bitmaps for a video or photo track and stores them in LruFrameBitmapCache, with
 * the disk cache behind it. When the file exists, the constructor starts one IO task. For a video,
 * that task reads one frame per second back from disk and collects the times with no usable file.
 * It asks the Aliyun thumbnail fetcher for those times, and each result is scaled with Glide on
 * another IO task before it is stored in memory and on disk. Progress is reported through
 * callBack, whose calls are thinned out as frames arrive; a photo gets a single frame under time
 * 0, and release() frees the fetcher.
 */
package com.selberix.android.videorecsdk.video.view;

import android.graphics.Bitmap;
import android.util.Log;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.UIHandler;
import com.selberix.android.videorecsdk.common.draft.utils.ElementContainer;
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
import com.selberix.android.videorecsdk.multitrack.TrackConfig;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunThumbnailFetcherFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 视频缩略图
 */
public class VideoFrameHelper {
    private final String path;
    private final int count;
    private final String type;
    private final int start;
    private boolean needRefresh;
    private Function1 callBack;
    public static final String TAG = "VideoFrameHelper";
    /**
     * Created in the constructor for videos, or later in loadVideoFrames if it is null there;
     * release() sets it to null, and requestFetchThumbnail checks for that before each request.
     */
    private AliyunIThumbnailFetcher mThumbnailFetcher;
    /**
     * Times in milliseconds still to be taken from the video; cleared and rebuilt on each
     * loadVideoFrames call.
     */
    private List<Integer> frameTimes = new ArrayList<>();
    /**
     * frameCount counts frames stored so far and mCount the number of times requested from the
     * fetcher; together they decide when callBack fires.
     */
    private int frameCount = 0, mCount = 0;

    /**
     * When the file is absent only the arguments are stored, so callBack is never called in that
     * case. A type other than "video" or "photo" starts a task that loads nothing.
     */
    public VideoFrameHelper(String path, int start, int count, String fileType, boolean needRefresh, Function1<? extends Boolean, String> callBack) {
        this.path = path;
        this.count = count;
        this.start = start;
        this.type = fileType;
        this.needRefresh = needRefresh;
        this.callBack = callBack;
        if (new File(this.path).exists()) {
            if ("video".equals(type)) {
                if (mThumbnailFetcher == null) {
                    mThumbnailFetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher();
                    mThumbnailFetcher.addVideoSource(this.path, 0, Integer.MAX_VALUE, 0);
                    mThumbnailFetcher.setParameters(TrackConfig.INSTANCE.getThumbHeight(), TrackConfig.INSTANCE.getThumbHeight(), AliyunIThumbnailFetcher.CropMode.Mediate, VideoDisplayMode.SCALE, 1);
                }
            }
            // Loading runs off the calling thread because each Glide get below blocks for up to
            // 500 ms.
            TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
                @Override
                public void run() {
                    //注：如果更换了相同路径的文件，可能会导致缓存frame不更新
                    if ("video".equals(type)) {
                        loadVideoFrames();
                    } else if ("photo".equals(type)) {
                        loadPhotoFrame();
                    }
                }
            });
        }
    }

    /**
     * Times step by 1000 ms from start: start 2000 and count 3 give 2000, 3000 and 4000. Each time
     * whose disk file decodes within 500 ms goes straight into the memory cache; every other time
     * is fetched from the video.
     */
    private final void loadVideoFrames() {
        frameTimes.clear();
        Log.d(TAG, "增加缓存 start:" + start + ",count = " + count);
        int end = 1000;
        for (int i = 0; i < count; i++) {
            // This local start shadows the field and holds the time of frame i.
            int start = this.start + end * i;
            String key = LruFrameBitmapCache.INSTANCE.getKey(path, start);
            File file = DiskCacheProvider.INSTANCE.getDiskCache().get(key);
            if (file != null) {
                FutureTarget<Bitmap> submit =
                        Glide.with(CommonConst.sModuleContext.getApplicationContext()).asBitmap().apply(
                                new RequestOptions().centerCrop().skipMemoryCache(true).diskCacheStrategy(
                                        DiskCacheStrategy.AUTOMATIC)
                        ).load(file).submit(
                                TrackConfig.INSTANCE.getThumbHeight(), TrackConfig.INSTANCE.getThumbHeight());
                Bitmap bitmap = null;
                try {
                    // A timeout or any other exception leaves bitmap null, so the time is fetched
                    // from the video instead.
                    bitmap = submit.get(500, TimeUnit.MILLISECONDS);
                } catch (Exception ignored) {
                }
                if (bitmap != null) {
                    Log.d(TAG, "从文件获得了缓存图,key" + key);
                    LruFrameBitmapCache.INSTANCE.putBitmap(key, bitmap);
                } else {
                    frameTimes.add(start);
                    Log.d(TAG, "glide缓存视频帧,缓存异常超时:" + "Thread" + Thread.currentThread().getName());
                }
            } else {
                frameTimes.add(start);
            }
        }

        // Every frame came from disk, so callBack is invoked at once, on this IO thread.
        if (frameTimes.isEmpty()) {
            Log.d(TAG, "video cacheKey isEmpty");
            this.needRefresh = true;
            this.callBack.invoke(true);
        } else {
            // mCount holds only the missing frames, so the callback thinning counts against them,
            // not against count.
            mCount = frameTimes.size();
            frameCount = 0;
            // Recreates the fetcher if it is null here, for example when release() ran before this
            // task.
            if (mThumbnailFetcher == null) {
                mThumbnailFetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher();
                mThumbnailFetcher.addVideoSource(this.path, 0, Integer.MAX_VALUE, 0);
                mThumbnailFetcher.setParameters(TrackConfig.INSTANCE.getThumbHeight(), TrackConfig.INSTANCE.getThumbHeight(), AliyunIThumbnailFetcher.CropMode.Mediate, VideoDisplayMode.SCALE, 1);
            }
            for (int i = 0; i < frameTimes.size(); i++) {
                int start = frameTimes.get(i);
                String key = LruFrameBitmapCache.INSTANCE.getKey(path, start);
                requestFetchThumbnail(key, start);
            }
        }
    }

    /**
     * Asks the fetcher for one frame at time index and stores it under key. key stays the same
     * across retries, so a frame taken at a later time is cached under the time first asked for.
     */
    private void requestFetchThumbnail(String key, final int index) {
        AliyunIThumbnailFetcher fetcher = mThumbnailFetcher;
        if (fetcher == null) {
            return;
        }
        // Time 0 is requested as 100 ms; every other time is passed unchanged.
        fetcher.requestThumbnailImage(new long[]{index == 0 ? 100 : index}, new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
            private int vecIndex = 500;

            @Override
            public void onThumbnailReady(Bitmap bitmap, long timestamp) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Scaling with Glide blocks for up to 500 ms, so it runs on a separate IO
                    // task.
                    TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
                        @Override
                        public void run() {
                            FutureTarget<Bitmap> submit =
                                    Glide.with(CommonConst.sModuleContext.getApplicationContext()).asBitmap().apply(
                                            new RequestOptions().centerCrop().skipMemoryCache(true).diskCacheStrategy(
                                                    DiskCacheStrategy.AUTOMATIC)
                                    ).load(bitmap).submit(
                                            TrackConfig.INSTANCE.getThumbHeight(), TrackConfig.INSTANCE.getThumbHeight());
                            ElementContainer.CommonElement<Bitmap> e = new ElementContainer.CommonElement<>();
                            try {
                                e.element = submit.get(500, TimeUnit.MILLISECONDS);
                            } catch (Exception ex) {
                                Log.d(TAG, "glide缓存视频帧,缓存异常超时:" + "Thread" + Thread.currentThread().getName());
                            }
                            if (e.element != null) {
                                frameCount++;
                                Log.d(TAG, key);
                                LruFrameBitmapCache.INSTANCE.putBitmap(key, e.element);
                                // callBack fires for each of the first nine frames, then on every
                                // tenth and on frame mCount - 1: with mCount 25 that is frames 1
                                // to 9, 10, 20 and 24.
                                if (frameCount < 10 ||
                                        frameCount % 10 == 0 ||
                                        frameCount == mCount - 1) {
                                    // needRefresh becomes true only when the count reaches mCount
                                    // - 1, and false on the other frames that fire.
                                    VideoFrameHelper.this.needRefresh = frameCount == mCount - 1;
                                    Log.d(TAG, String.valueOf(frameCount));
                                    /*说明还在抓这个视频帧*/
                                    if (LruFrameBitmapCache.INSTANCE.getIsContinueLoadFrame()) {
                                        VideoFrameHelper.this.callBack.invoke(true);
                                    }
                                }
                                //存到磁盘
                                saveBitmapToDisk(key, e.element);
                            }
                        }
                    });
                } else {
                    Log.d(TAG, "从视频提取帧出错:");
                    // A null or recycled bitmap is retried at a later time: +100 when index equals
                    // 0 or mCount - 1, otherwise +500. A failure at 3000 retries at 3500. Retries
                    // stop once the time reaches the video's length.
                    if (index == 0) {
                        vecIndex = 100;
                    } else if (index == mCount - 1) {
                        vecIndex = 100;
                    }

                    int newIndex = index + vecIndex;
                    if (newIndex < fetcher.getTotalDuration()) {
                        // After release() the retry ends at the null check in
                        // requestFetchThumbnail.
                        requestFetchThumbnail(key, newIndex);
                    }
                }
            }

            // Errors are ignored, so such a request is neither retried nor counted.
            @Override
            public void onError(int i) {

            }
        });
    }

    /**
     * The disk cache supplies the target file, IWriter writes the bitmap into it as JPEG, and the
     * result of saveBmpToFile is passed back to the cache.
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
     * Uses the key for time 0. A memory-cache hit only notifies. A miss decodes the file with
     * Glide within 500 ms, writes it to disk, then stores it and notifies on the UI thread. On
     * failure callBack is not called.
     */
    private final void loadPhotoFrame() {
        Log.e("ItemFrameView", path);
        String key = LruFrameBitmapCache.INSTANCE.getKey(this.path, 0);
        ElementContainer.CommonElement<Bitmap> e = new ElementContainer.CommonElement<>();
        e.element = LruFrameBitmapCache.INSTANCE.getBitmap(key);
        if (e.element == null) {
            FutureTarget<Bitmap> submit =
                    Glide.with(CommonConst.sModuleContext.getApplicationContext()).asBitmap().apply(
                            new RequestOptions().centerCrop().skipMemoryCache(true).diskCacheStrategy(
                                    DiskCacheStrategy.AUTOMATIC)
                    ).load(this.path).submit(
                            TrackConfig.INSTANCE.getThumbHeight(), TrackConfig.INSTANCE.getThumbHeight());
            try {
                e.element = submit.get(500, TimeUnit.MILLISECONDS);
            } catch (Exception ex) {
                Log.e("ItemFrameView", "glide缓存图片帧,缓存异常超时:" + ex.getClass().getName());
            }
            if (e.element != null) {
                needRefresh = false;
                saveBitmapToDisk(key, e.element);
                // The memory-cache update and callback run on the UI thread here, while the video
                // path calls back from its IO tasks.
                UIHandler.postOnUiThread(0, new Function0<Boolean>() {
                    @Override
                    public Boolean invoke() {
                        LruFrameBitmapCache.INSTANCE.putBitmap(key, e.element);
                        Log.d("ItemFrameView", "保存图片缓存");
                        callBack.invoke(true);
                        return null;
                    }
                });
            } else {
                this.needRefresh = false;
                Log.d("ItemFrameView", "无法获取图片的缓存");
            }
        } else {
            Log.d("ItemFrameView", "找到图片的缓存");
            UIHandler.postOnUiThread(0, new Function0<Boolean>() {
                @Override
                public Boolean invoke() {
                    VideoFrameHelper.this.callBack.invoke(true);
                    return null;
                }
            });
        }
    }

    /**
     * Calling again does nothing once the fetcher is null; later requests, including pending
     * retries, return early because requestFetchThumbnail finds no fetcher.
     */
    public void release() {
        if (mThumbnailFetcher != null) {
            mThumbnailFetcher.release();
            mThumbnailFetcher = null;
        }
    }
}
