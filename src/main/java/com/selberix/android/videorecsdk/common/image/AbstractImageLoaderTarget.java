/*
 * Receives load callbacks for a resource of type R. Only onResourceReady is abstract; the start,
 * failure and clear hooks are empty, so subclasses override just the ones they need.
 */
package com.selberix.android.videorecsdk.common.image;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public abstract class AbstractImageLoaderTarget<R> {
    public abstract void onResourceReady(@NonNull R resource);

    public void onLoadStarted() {
    }

    public void onLoadFailed(@Nullable Drawable errorDrawable) {
    }

    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
