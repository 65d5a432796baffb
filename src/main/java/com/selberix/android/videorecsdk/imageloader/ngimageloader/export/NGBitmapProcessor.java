package com.selberix.android.videorecsdk.imageloader.ngimageloader.export;

import android.graphics.Bitmap;

/**
 * Processes a loaded bitmap before any {@link NGBitmapDisplayer Displayer} is used on it.
 * Here you can do some additional changes with Bitmap.
 * 
 */
public interface NGBitmapProcessor {
	/**
	 * Processes bitmap (crop, round, blur etc.)
	 * 
	 * @param bitmap Original bitmap
	 */
	void process(Bitmap bitmap);
}
