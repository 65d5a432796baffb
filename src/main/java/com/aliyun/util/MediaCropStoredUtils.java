/*
 * Keeps cropping parameters in memory in two process-wide maps, one for zoom and one for duration,
 * each keyed by a caller-chosen name. Every method is synchronized on the class, so reads, writes
 * and clear never interleave across threads.
 */
package com.aliyun.util;

import com.aliyun.svideo.bean.MediaCroppedParam;

import java.util.HashMap;

public class MediaCropStoredUtils {

    /**
     * Entries stay until clear() runs. Putting an existing name replaces its entry, and getting an
     * unknown name returns null.
     */
    private static HashMap<String, MediaCroppedParam> storedZoomData = new HashMap<>();
    private static HashMap<String, MediaCroppedParam> storedDurationData = new HashMap<>();

    public static synchronized void putZoomParam(String name, MediaCroppedParam data) {
        storedZoomData.put(name, data);
    }

    public static synchronized MediaCroppedParam getZoomParam(String name) {
        return storedZoomData.get(name);
    }

    public static synchronized void putDurationParam(String name, MediaCroppedParam data) {
        storedDurationData.put(name, data);
    }

    public static synchronized MediaCroppedParam getDurationParam(String name) {
        return storedDurationData.get(name);
    }

    public static synchronized void clear() {
        storedZoomData.clear();
        storedDurationData.clear();
    }

}
