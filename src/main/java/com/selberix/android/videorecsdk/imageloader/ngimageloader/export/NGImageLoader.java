/*
 * Entry point that returns the IImageLoader from NGImageLoaderImpl.getInstance(), so callers
 * depend only on the exported interface.
 */
package com.selberix.android.videorecsdk.imageloader.ngimageloader.export;

import com.selberix.android.videorecsdk.imageloader.ngimageloader.core.NGImageLoaderImpl;

/**
 * 加载类
 * 
 */
public final class NGImageLoader {
    public static final String VERSION = "3.2.1";
    public static final String BUILD = "191030104043";

    public static IImageLoader getInstance() {
        return NGImageLoaderImpl.getInstance();
    }
}
