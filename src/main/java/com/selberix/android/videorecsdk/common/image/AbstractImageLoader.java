/*
 * Declares a fluent image-loading contract with no implementation of its own. Most configuration
 * and load methods return an AbstractImageLoader, so a caller can chain error, loaderOptions and
 * listener settings with one of the load variants. The chain then finishes with a void into call,
 * aimed either at an ImageView or at a View plus AbstractImageLoaderTarget callbacks. The load
 * variants differ only in the transformation parameters they take: corner radius and corners,
 * circle, blur radius or mask resource. clear, clearDiskCache and clearMemory take a Context and
 * return nothing, so they stand apart from the chain.
 */
package com.selberix.android.videorecsdk.common.image;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.selberix.android.videorecsdk.common.image.transformations.RoundedCornersTransformation;

public abstract class AbstractImageLoader {
    public abstract <R> AbstractImageLoader error(@NonNull Object model);

    public abstract AbstractImageLoader loaderOptions(@NonNull ImageLoaderOptions options);

    public abstract <R> AbstractImageLoader listener(@NonNull ImageLoaderRequestListener<R> listener);

    public abstract AbstractImageLoader loadRoundedImage(@NonNull Context context, @NonNull Object model,
                                                         int roundingRadius, boolean isClearCache);

    public abstract AbstractImageLoader loadRoundedImage(@NonNull Context context, @NonNull Object model,
                                                         int roundingRadius, boolean isClearCache,
                                                         RoundedCornersTransformation.CornerType cornerType);

    public abstract AbstractImageLoader loadCircleImage(@NonNull Context context, @NonNull Object model);

    public abstract AbstractImageLoader loadImage(@NonNull Context context, @NonNull Object model);

    public abstract AbstractImageLoader loadImageWithBlur(@NonNull Context context, @NonNull Object model, int blurRadius);

    public abstract AbstractImageLoader loadImageWithMask(@NonNull Context context,
                                                          @NonNull Object model,
                                                          @DrawableRes int maskResId);

    public abstract void clear(@NonNull Context context, @NonNull ImageView imageView);

    public abstract void into(@NonNull ImageView imageView);

    /**
     * Unlike the ImageView overload, takes an AbstractImageLoaderTarget whose type parameter T
     * fixes the resource type its callbacks receive.
     */
    public abstract <T> void into(@NonNull View view, @NonNull AbstractImageLoaderTarget<T> target);

    public abstract void clearDiskCache(@NonNull Context context);

    public abstract void clearMemory(@NonNull Context context);
}
