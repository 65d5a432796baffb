/*
 * Process-wide store of thumbnail bitmaps, plus records of which paths and reference ids already
 * have frame loading started. All state is static and reached through INSTANCE, so every view
 * shares it. clearCache empties all of it at once.
 */
package com.selberix.android.videorecsdk.video.view;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LruFrameBitmapCache {

    public static final LruFrameBitmapCache INSTANCE = new LruFrameBitmapCache();

    private static LruCache<String, Bitmap> frameBitmaps;

    /**
     * The list may hold the same path more than once, because each addCachePath call appends.
     */
    private static List<String> cachedPaths;

    /**
     * Volatile, so a change made on one thread is seen by threads reading it later.
     */
    private static volatile boolean continueLoadFrame;

    /**
     * Maps each path to the reference ids registered for it.
     */
    private static HashMap<String, List<String>> sPeriodSegment;

    static {
        // LruCache without a sizeOf override counts entries, so this holds 1000 bitmaps whatever
        // their byte size.
        frameBitmaps = new LruCache<>(1000);
        cachedPaths = new ArrayList<>();
        continueLoadFrame = true;
        sPeriodSegment = new HashMap<>();
    }

    private LruFrameBitmapCache() {
    }

    public final void addCachePath(String path) {
        cachedPaths.add(path);
    }

    public final void addCachePath(String path, String referenceId) {
        if (sPeriodSegment.containsKey(path)) {
            List<String> pairList = sPeriodSegment.get(path);
            pairList.add(referenceId);
        } else {
            List<String> pairList = new ArrayList<>();
            pairList.add(referenceId);
            sPeriodSegment.put(path, pairList);
        }
        cachedPaths.add(path);
    }


    public final void clearCache() {
        frameBitmaps.evictAll();
        cachedPaths.clear();
        sPeriodSegment.clear();
    }

    public final Bitmap getBitmap(String key) {
        return frameBitmaps.get(key);
    }

    public final boolean getIsContinueLoadFrame() {
        return continueLoadFrame;
    }

    /**
     * Keys have the form path#time, for example "a.mp4#1600".
     */
    public final String getKey(String path, int time) {
        return path + "#" + time;
    }

    public final boolean isCachedPath(String path) {
        return cachedPaths.contains(path);
    }

    /**
     * True only if both the path and this reference id were registered. A path added through the
     * one-argument overload gets an empty id list here, so the result is false.
     */
    public final boolean isCachedPath(String path, String referenceId) {
        if (cachedPaths.contains(path)) {
            List<String> pairList;
            if (sPeriodSegment.containsKey(path)) {
                pairList = sPeriodSegment.get(path);
            } else {
                pairList = new ArrayList<>();
                sPeriodSegment.put(path, pairList);
            }
            return pairList.contains(referenceId);
        }
        return false;
    }

    public final void putBitmap(String key, Bitmap bitmap) {
        frameBitmaps.put(key, bitmap);
    }

    public final void setIsContinueLoadFrame(boolean continueLoad) {
        continueLoadFrame = continueLoad;
    }
}
