package com.selberix.android.videorecsdk.imageloader.ngimageloader.export;

/**
 * Why an image could not be loaded.
 */
public class NGFailReason {
}
