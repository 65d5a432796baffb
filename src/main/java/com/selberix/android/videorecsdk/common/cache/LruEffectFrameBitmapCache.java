/*
 * A process-wide cache of effect-frame bitmaps. putBitmap stores a bitmap under a key from getKey
 * or getSpecialKey and records the key in cachePaths. Keys with the special prefix are also listed
 * so that clearSpecialKey can remove them together. All state is static, so INSTANCE only gives
 * access to it, and a volatile flag lets threads signal whether frame loading should go on.
 */
package com.selberix.android.videorecsdk.common.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LruEffectFrameBitmapCache {
    public static final LruEffectFrameBitmapCache INSTANCE = new LruEffectFrameBitmapCache();

    // 帧原始图像内存cache
    private static LruCache<String, Bitmap> bitmapCache = new LruCache<>(2000);
    // 已缓存的key列表
    private static List<String> cachePaths = new ArrayList<>();
    //定义continueLoadFrame标志位，用于判断是否需要继续加载帧
    private static volatile boolean continueLoadFrame = true;
    //存放有元素跟踪的特殊key表
    private static List<String> specialKeys = new ArrayList<>();

    private LruEffectFrameBitmapCache() {
    }


    public final void addCachePath(String key) {
        cachePaths.add(key);
    }

    public final void clearCache() {
        bitmapCache.evictAll();
        cachePaths.clear();
    }

    /**
     * 移除所有特殊key对应的缓存
     */
    public final void clearSpecialKey() {
        Iterator<String> iterator = specialKeys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            bitmapCache.remove(key);
            cachePaths.remove(key);
            iterator.remove();
        }
    }


    public final Bitmap getBitmap(String key) {
        return bitmapCache.get(key);
    }

    public final boolean getIsContinueLoadFrame() {
        return continueLoadFrame;
    }

    /**
     * For example, path "/x" with frame 3 gives "/x#3".
     */
    public final String getKey(String effectCachePath, int frame) {
        return effectCachePath + '#' + frame;
    }

    /**
     * Example: "effect_key#t1#m2#5"; putBitmap recognises this prefix and adds the key to
     * specialKeys.
     */
    public final String getSpecialKey(String trackId, String materialId, int frame) {
        return "effect_key#" + trackId + "#" + materialId + "#" + frame;
    }

    /**
     * True only when the key was recorded and its bitmap is still in the LRU; eviction removes the
     * bitmap but leaves the key in cachePaths.
     */
    public final boolean isCachedPath(String key) {
        return cachePaths.contains(key) && bitmapCache.get(key) != null;
    }

    public final void putBitmap(String key, Bitmap bitmap) {
        bitmapCache.put(key, bitmap);
        this.addCachePath(key);
        if (key.startsWith("effect_key#"))
            specialKeys.add(key);
    }

    public final void setIsContinueLoadFrame(boolean flag) {
        continueLoadFrame = flag;
    }
}
