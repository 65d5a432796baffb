/*
 * Reads a video's duration, rotation, height and width. It asks the platform
 * MediaMetadataRetriever first and falls back to a NativeParser when the retriever gives nothing
 * usable. open points both readers at the same file and records the path, and before open is ever
 * called every getter logs an error and returns 0. Each getter stores its parsed value in a
 * SparseArray under a hash of the value name plus the current path, so repeat calls skip both
 * readers. release frees both readers.
 */
package com.aliyun.metadata;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.aliyun.common.logger.Logger;
import com.duanqu.transcode.NativeParser;

import java.io.File;

/**
 * 视频元数据读取
 */
public class VideoMetadataReader {

    private final MediaMetadataRetriever retriever;
    private final NativeParser nativeParser;
    private String sourcePath;
    /**
     * Holds parsed values boxed as Long or Integer and keyed by cacheKey; entries for an earlier
     * path stay here but are no longer looked up once the path changes.
     */
    private SparseArray valueCache;

    public VideoMetadataReader() {
        retriever = new MediaMetadataRetriever();
        nativeParser = new NativeParser();
        valueCache = new SparseArray();
    }

    /**
     * 打开源数据
     */
    public boolean open(String path) {
        try {
            // The path is recorded before either reader is set up, so it stays set even when open
            // returns false, and the getters will still query the readers afterwards.
            sourcePath = path;
            File file = new File(path);
            // Any exception from either reader is caught below and turns into a false result.
            retriever.setDataSource(file.getAbsolutePath());
            nativeParser.init(path);
        } catch (Exception e) {
            Log.e("AliYunLog", "failure " + path + e.getMessage() + "， file:" + sourcePath, e);
            return false;
        }

        return true;
    }

    /**
     * 获取视频时长
     */
    public long getDuration() {
        long duration = 0L;
        int key = this.cacheKey("duration");
        Object cached = this.valueCache.get(key);
        // A hit skips both readers; only successful reads are stored, so a failed read is retried
        // on the next call.
        if(null != cached) {
            duration = ((Long)cached).longValue();
        } else if(null != this.sourcePath) {
            // The retriever's duration is in milliseconds. An empty result falls back to the
            // native parser.
            String valueStr = this.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if(!TextUtils.isEmpty(valueStr)) {
                // A non-numeric string throws NumberFormatException out of this method, as in the
                // other getters.
                duration = Long.parseLong(valueStr);
                this.valueCache.put(key, Long.valueOf(duration));
            } else {
                valueStr = this.nativeParser.getValue(3);
                // A result of the string unknown or an empty value from the native parser leaves
                // duration at 0 and stores nothing.
                if(!"unknown".equals(valueStr) && !TextUtils.isEmpty(valueStr)) {
                    // The native value is divided by 1000 with integer truncation, so 5000999
                    // yields 5000.
                    duration = Long.valueOf(valueStr).longValue() / 1000L;
                    this.valueCache.put(key, Long.valueOf(duration));
                } else {
                    Logger.getDefaultLogger().e("Retrieve video duration failed");
                }
            }
        } else {
            Logger.getDefaultLogger().e("Has no video source,so duration is 0");
        }

        return duration;
    }

    /**
     * 获取视频旋转角度
     */
    public int getRotation() {
        int rotation = 0;
        int key = this.cacheKey("rotation");
        Object cached = this.valueCache.get(key);
        if(null != cached) {
            // The cast matches the Integer stored below for this key.
            rotation = ((Integer)cached).intValue();
        } else if(null != this.sourcePath) {
            // The retriever's video rotation is in degrees.
            String valueStr = this.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if(!TextUtils.isEmpty(valueStr)) {
                rotation = Integer.parseInt(valueStr);
                this.valueCache.put(key, Integer.valueOf(rotation));
            } else {
                // Native value 14 is accepted under the same unknown-or-empty rule as in
                // getDuration, with no unit conversion.
                valueStr = this.nativeParser.getValue(14);
                if(!"unknown".equals(valueStr) && !TextUtils.isEmpty(valueStr)) {
                    rotation = Integer.valueOf(valueStr).intValue();
                    this.valueCache.put(key, Integer.valueOf(rotation));
                } else {
                    Logger.getDefaultLogger().e("Retrieve video rotation failed");
                }
            }
        } else {
            Logger.getDefaultLogger().e("Has no video source,so rotation is 0");
        }

        return rotation;
    }

    /**
     * 获取视频高度
     */
    public int getHeight() {
        int height = 0;
        int key = this.cacheKey("height");
        Object cached = this.valueCache.get(key);
        if(null != cached) {
            height = ((Integer)cached).intValue();
        } else if(null != this.sourcePath) {
            // Unlike the other getters, an "unknown" result here also falls back to the native
            // parser.
            String valueStr = this.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if(!"unknown".equals(valueStr) && !TextUtils.isEmpty(valueStr)) {
                height = Integer.parseInt(valueStr);
                this.valueCache.put(key, Integer.valueOf(height));
            } else {
                // Native value 7 is used as is when the retriever gave unknown or nothing.
                valueStr = this.nativeParser.getValue(7);
                if(!"unknown".equals(valueStr) && !TextUtils.isEmpty(valueStr)) {
                    height = Integer.valueOf(valueStr).intValue();
                    this.valueCache.put(key, Integer.valueOf(height));
                } else {
                    Logger.getDefaultLogger().e("Retrieve video height failed");
                }
            }
        } else {
            Logger.getDefaultLogger().e("Has no video source,so duration is 0");
        }

        return height;
    }

    /**
     * 获取视频宽度
     */
    public int getWidth() {
        int width = 0;
        int key = this.cacheKey("width");
        Object cached = this.valueCache.get(key);
        if(null != cached) {
            width = ((Integer)cached).intValue();
        } else if(null != this.sourcePath) {
            String valueStr = this.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            // Only an empty or null retriever result falls back here; the string unknown would
            // reach parseInt.
            if(!TextUtils.isEmpty(valueStr)) {
                width = Integer.parseInt(valueStr);
                this.valueCache.put(key, Integer.valueOf(width));
            } else {
                // Native value 6 is used without conversion under the same unknown-or-empty rule.
                valueStr = this.nativeParser.getValue(6);
                if(!"unknown".equals(valueStr) && !TextUtils.isEmpty(valueStr)) {
                    width = Integer.valueOf(valueStr).intValue();
                    this.valueCache.put(key, Integer.valueOf(width));
                } else {
                    Logger.getDefaultLogger().e("Retrieve video duration failed");
                }
            }
        } else {
            Logger.getDefaultLogger().e("Has no video source,so duration is 0");
        }

        return width;
    }

    /**
     * Frees the retriever, ignoring its IOException, then releases and disposes the native parser;
     * the cache and the recorded path are left as they are.
     */
    public void release() {
        if(null != this.retriever) {
            try {
                this.retriever.release();
            } catch (java.io.IOException ignored) {
            }
        }

        if(null != this.nativeParser) {
            this.nativeParser.release();
            this.nativeParser.dispose();
        }
    }

    /**
     * 缓存键：取值名称与源路径组合后的哈希
     */
    private int cacheKey(String valueName) {
        // For example, the name width with path /sdcard/a.mp4 hashes the string
        // width/sdcard/a.mp4, and a null path contributes the text null.
        return (valueName + this.sourcePath).hashCode();
    }
}
