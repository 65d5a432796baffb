// Stand-in for the short-video engine (renderer and codecs): its process-wide setup and output files.
package com.selberix.android.videorecsdk.recorder.shortvideo.core;

import android.content.Context;

import java.io.File;

public class ShortVideoCore {
    public static void init(Context context) {
    }

    /** Makes the parent folder and returns the path unchanged. */
    public static String makeFile(Context context, String path) {
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return path;
    }
}
