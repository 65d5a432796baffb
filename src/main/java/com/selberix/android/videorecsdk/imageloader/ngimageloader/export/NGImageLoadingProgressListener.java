package com.selberix.android.videorecsdk.imageloader.ngimageloader.export;

import android.view.View;

/**
 * Listener for getting state of downloading progress.
 *
 */
public interface NGImageLoadingProgressListener {
    /**
     * Is called when downloading progress changed.
     *
     * @param imageUri   Source image URI
     * @param view       View for image
     * @param current    Downloaded bytes count
     * @param total      Total bytes for download image
     */
    void onProgressUpdate(String imageUri, View view, int current, int total);
}
