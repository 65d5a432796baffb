/*
 * Keeps a synchronized table from keys to image file paths and decodes those files back into
 * bitmaps on request. saveBitmap writes a bitmap as a JPEG named after its string key under the
 * cache directory and returns the path, or null on failure, but does not record it. The caller
 * must pass that path to put before getBitmap can find it, and clear deletes every recorded file
 * and empties the table.
 */
package com.aliyun.svideo.sdk.internal.diskcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.common.utils.BitmapUtil;
import com.aliyun.common.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

public class BitmapDiskCache<K> {
    private String cacheDir;
    /**
     * Hashtable rejects null keys, so put, contains and getBitmap throw NullPointerException for a
     * null key.
     */
    private Hashtable<K, String> cacheMap = new Hashtable<K, String>();

    public BitmapDiskCache(String dir) {
        cacheDir = dir;
    }

    /**
     * Decodes from disk on every call and returns null when the key is unknown or its file no
     * longer exists.
     */
    public synchronized Bitmap getBitmap(K k) {
        Bitmap bmp = null;
        String value = cacheMap.get(k);
        if (!TextUtils.isEmpty(value)) {
            File file = new File(value);
            if (file.exists() && file.isFile()) {
                bmp = BitmapUtil.safeDecodeFile(value, (BitmapFactory.Options) null);
            }
        }
        return bmp;
    }

    public String saveBitmap(String key, Bitmap bmp) {
        String ret = null;
        synchronized (this) {
            if (bmp != null) {
                StringBuilder sb = new StringBuilder(cacheDir);
                sb.append(File.separator);
                sb.append(key);
                sb.append(".jpeg");
                try {
                    BitmapUtil.generateFileFromBitmap(bmp, sb.toString(), "image/jpeg");
                    ret = sb.toString();
                } catch (IOException e) {
                    Log.e("AliYunLog", "Create cache file failed!");
                }
            }
        }
        return ret;
    }


    public synchronized void clear() {
        if (cacheMap != null) {
            for (Map.Entry<K, String> entry : cacheMap.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    FileUtils.deleteFile(entry.getValue());
                }
            }
            cacheMap.clear();
        }
    }

    public synchronized void put(K k, String file) {
        if (file != null) {
            // The first path wins: a later put for the same key is ignored, and a null path is
            // never stored.
            if (!cacheMap.containsKey(k)) {
                cacheMap.put(k, file);
            }
        }
    }

    public synchronized boolean contains(K k) {
        return cacheMap.containsKey(k);
    }

}
