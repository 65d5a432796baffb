/*
 * Maps keys to cached image file paths, with every method synchronized on the instance. saveBitmap
 * encodes a bitmap to cacheDir/key.jpeg and returns that path, or null if encoding fails. Only put
 * records the path, and getBitmap decodes a recorded file afresh on each call. clear removes every
 * recorded file from disk and forgets all keys.
 */
package com.aliyun.svideo.sdk.internal.filecache;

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

public class BitmapFileCache<K> {
    private String cacheDir;
    /**
     * As a Hashtable, it throws NullPointerException for null keys in put, getBitmap and contains.
     */
    private Hashtable<K, String> cacheMap = new Hashtable<K, String>();

    public BitmapFileCache(String dir) {
        this.cacheDir = dir;
    }

    public synchronized void put(K key, String file) {

        if (file != null) {
            // An existing entry is never replaced, and null paths are skipped.
            if (!cacheMap.containsKey(key)) {
                cacheMap.put(key, file);
            }
        }
    }

    public synchronized String saveBitmap(String key, Bitmap bmp) {
        String ret = null;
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
        return ret;
    }

    public synchronized Bitmap getBitmap(K key) {
        Bitmap ret = null;
        String fileName = cacheMap.get(key);
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName);
            // A key whose file was deleted outside clear yields null rather than an error.
            if (file.exists() && file.isFile()) {
                ret = BitmapUtil.safeDecodeFile(fileName, (BitmapFactory.Options) null);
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

    public synchronized boolean contains(K key) {
        return cacheMap.containsKey(key);
    }
}
