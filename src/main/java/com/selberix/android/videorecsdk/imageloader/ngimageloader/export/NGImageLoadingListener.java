package com.selberix.android.videorecsdk.imageloader.ngimageloader.export;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 图片加载状态监听
 *
 */
public interface NGImageLoadingListener {

    /**
     * Each callback gets the requested URI together with the view of that load, so one listener
     * can serve several loads and tell them apart.
     */
    void onLoadingStarted(String imageUri, View view);
    /**
     * Called when image loading failed.
     *
     * @param imageUri Image URI
     * @param view     View for image
     * @param failReason {@linkplain NGFailReason failCause} describes why image loading failed
     */
    void onLoadingFailed(String imageUri, View view, NGFailReason failReason);

    /**
     * Called when image is loaded successfully.
     *
     * @param imageUri    Image URI
     * @param view        View for image
     * @param loadedImage Loaded bitmap
     */
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    /**
     * Called when image loading task was cancelled.
     *
     */
    void onLoadingCancelled(String imageUri, View view);

}
