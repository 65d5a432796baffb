package com.selberix.android.videorecsdk.imageloader.ngimageloader.export;

/**
 * Settings of the image loader; the defaults apply.
 */
public class NGImageLoaderConfiguration {
}
