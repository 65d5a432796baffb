/*
 * Preloads bitmaps for a list of paths into the shared LruEffectFrameBitmapCache on an IO task,
 * then notifies a callback; getBitmap reads from that same cache. Set the callback before calling
 * load, because the worker thread reads the callBack field only after the loop finishes. Paths
 * that are already cached, fail to load or time out are skipped, so the cache may not end up
 * holding every path.
 */
package com.selberix.android.videorecsdk.common.utils;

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

import java.util.List;
import java.util.concurrent.TimeUnit;

public class EffectFrameHelper {

    /**
     * Read on the executor thread at the end of load, so the callback runs there and not on the
     * caller's thread.
     */
    private EffectCallBack callBack;

    public EffectFrameHelper() {

    }

    public void setCallBack(EffectCallBack callBack) {
        this.callBack = callBack;
    }

    public void load(final List<String> cacheFiles) {
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
            @Override
            public void run() {
                for (String item : cacheFiles) {
                    // Skips paths already in the cache, so calling load again does not decode them
                    // a second time.
                    if (LruEffectFrameBitmapCache.INSTANCE.isCachedPath(item)) {
                        continue;
                    }
                    // Skips Glide's memory cache, so the decoded bitmap is kept only in the LRU
                    // cache this class fills.
                    FutureTarget<Bitmap> future =
                            Glide.with(CommonConst.sModuleContext.getApplicationContext())
                                    .asBitmap()
                                    .apply(new RequestOptions().centerCrop()
                                            .skipMemoryCache(true)
                                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                                    .load(item).submit();
                    ElementContainer.CommonElement<Bitmap> bitmapElement = new ElementContainer.CommonElement<>();
                    try {
                        // Waits at most 500 ms for each path. A failure or timeout leaves element
                        // null and the path is skipped, so 10 slow paths can take about 5 s before
                        // the callback fires.
                        bitmapElement.element = future.get(500, TimeUnit.MILLISECONDS);
                    } catch (Exception e) {
                        Log.d("EffectFrameHelper", "glide缓存视频帧,缓存异常超时:" + "Thread" + Thread.currentThread().getName());
                    }
                    if (bitmapElement.element != null) {
                        Log.d("EffectFrameHelper", item);
                        LruEffectFrameBitmapCache.INSTANCE.putBitmap(item, bitmapElement.element);
                    }
                }
                // Fires with true once the loop ends, even if some paths were skipped, so true
                // does not mean every frame was cached.
                if (callBack != null) {
                    callBack.callback(true);
                }
            }
        });

    }

    /**
     * The result depends on whether load has already stored this path in the cache.
     */
    public Bitmap getBitmap(final String value) {
        return LruEffectFrameBitmapCache.INSTANCE.getBitmap(value);
    }

    public interface EffectCallBack {
        /**
         * @param result true 已经缓存
         */
        void callback(boolean result);
    }

}
