package com.selberix.android.videorecsdk.imageloader.ngimageloader.export;

/**
 * How an image is displayed; the loader's defaults apply.
 */
public class NGDisplayImageOptions {
}
