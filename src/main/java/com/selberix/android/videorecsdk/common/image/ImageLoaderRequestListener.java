package com.selberix.android.videorecsdk.common.image;

/**
 * R is the type handed to onResourceReady. The failure callback gets the model as a String, while
 * AbstractImageLoader accepts any Object model.
 */
public interface ImageLoaderRequestListener<R> {

    /**
     * Called when a load fails.
     *
     * @param model             The model object being loaded.
     * @param isFirstResource   Whether this is the first resource handled by this callback.
     */
    boolean onLoadFailed(String model, boolean isFirstResource);

    /**
     * Called when a resource has been loaded.
     *
     * @param resource          The loaded resource.
     * @param isFirstResource   Whether this is the first resource handled by this callback.
     */
    boolean onResourceReady(R resource, boolean isFirstResource);
}
