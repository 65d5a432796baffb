/*
 * Maps a file path's extension to a media type string and logs each lookup.
 */
package com.selberix.android.videorecsdk.common.draft.utils;

import android.util.Log;

public class MetaDataTypeUtil {
    public static final MetaDataTypeUtil INSTANCE;
    /**
     * Matching ignores case, so "clip.MP4" gives "video"; a path ending in ".png" or "jpeg" gives
     * "photo", and anything else gives "".
     */
    public final String getMaterialVideoMetaType(String path) {
        String meteType ="";
        if (path.toLowerCase().endsWith(".mp4")) {
            meteType = "video";
        }
        else if (path.toLowerCase().endsWith(".png") || path.toLowerCase().endsWith("jpeg")) {
            meteType = "photo";
        }
        Log.d("MetaDataTypeUtil", "getMaterialVideoMetaType " + path + " --> " + meteType);
        return meteType;
    }

    static {
        INSTANCE = new MetaDataTypeUtil();
    }
}
