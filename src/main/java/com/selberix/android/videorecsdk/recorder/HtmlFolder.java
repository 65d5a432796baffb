/*
 * Keeps the assets/html directory under the plugin folder as static state for later lookups.
 */
package com.selberix.android.videorecsdk.recorder;

import java.io.File;

public class HtmlFolder {
    private static File sAssetFolder;

    public static void initAssetFolder(String pluginFolder) {
        sAssetFolder = new File(pluginFolder, "assets/html");
    }

    /**
     * Returns null until initAssetFolder has been called.
     */
    public static File getAssetFolder() {
        return sAssetFolder;
    }
}
