/*
 * Caches bitmaps as JPEG files in one directory and keeps an in-memory map from caller keys to
 * file paths. A put either writes the bitmap and records its path or records a path it is given. A
 * get decodes the file again only if it still exists. A clear deletes every recorded file and
 * empties the map. All public methods are synchronized on the instance, so map updates and file
 * writes run one at a time.
 */
package com.aliyun.svideo.sdk.internal.pool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.common.utils.BitmapUtil;
import com.aliyun.common.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * 硬盘缓存池
 *
 * @param <K> 池中的Bitmap绑定到特定的标志中
 */
public class BitmapDiskPool<K> {

    /**
     * Hashtable rejects null keys, so passing a null key to put, get or contains throws
     * NullPointerException.
     */
    private Hashtable<K, String> mBitmapPool = new Hashtable<K, String>();
    /* cache目录 */
    private String mCacheDir;

    public BitmapDiskPool(String cacheDir) {
        mCacheDir = cacheDir;
    }

    /**
     * 添加Bitmap到缓存池中
     *
     * @param key 键值
     * @param fileName 文件名称
     * @param bmp 缓存的Bitmap
     */
    public synchronized void put(K key, String fileName, Bitmap bmp) {
        // The first entry for a key wins: a repeated key skips the file write, so a newer bitmap
        // under it is not cached, and a failed write records nothing.
        if (!mBitmapPool.containsKey(key)) {
            String path = generateCacheFile(fileName, bmp);
            if (path != null) {
                mBitmapPool.put(key, path);
            }
        }
    }

    public synchronized void put(K key, String path) {
        // The path is not checked for existence here; get checks the file later.
        if (path != null && !mBitmapPool.containsKey(key)) {
            mBitmapPool.put(key, path);
        }
    }

    /**
     * 生成Cache文件
     *
     * @param fileName 文件名称
     * @param bmp 缓存的Bitmap
     */
    public synchronized String generateCacheFile(String fileName, Bitmap bmp) {
        if (bmp != null) {
            // File names are not made unique, so cacheDir "/c" with fileName "a" always gives
            // "/c/a.jpeg" for any caller using "a".
            StringBuilder builder = new StringBuilder(mCacheDir).append(File.separator).append(fileName)
                                                                .append(".jpeg");
            try {
                BitmapUtil.generateFileFromBitmap(bmp, builder.toString(), "image/jpeg");
                return builder.toString();
            } catch (IOException ex) {
                // On failure the method returns null, so put records no entry.
                Log.e("AliYunLog", "Create cache file failed!");
            }
        }
        return null;
    }

    /**
     * 根据Key，从缓存池中获取对应的缓存的图片
     *
     * @param key 键值
     */
    public synchronized Bitmap get(K key) {
        String path = mBitmapPool.get(key);
        // Covers a missing key, because the map returns null for it.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            // If the file was removed from outside, this returns null while contains(key) still
            // reports true.
            if (file.exists() && file.isFile()) {
                //安全解码
                return BitmapUtil.safeDecodeFile(path, (BitmapFactory.Options) null);
            }
        }
        return null;
    }

    /**
     * 删除所有缓存文件
     */
    public synchronized void clear() {
        if (mBitmapPool != null) {
            Iterator<Map.Entry<K, String>> it = mBitmapPool.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<K, String> e = it.next();
                // Paths registered through put(key, path) are deleted too, even though this pool
                // did not write them.
                if (!TextUtils.isEmpty(e.getValue())) {
                    FileUtils.deleteFile(e.getValue());
                }
            }
            mBitmapPool.clear();
        }
    }

    /**
     * 检查一下，我们缓存池中是否包含我们传进来的Key
     *
     * @param key 键值
     */
    public synchronized boolean contains(K key) {
        return mBitmapPool.containsKey(key);
    }

}
