package com.selberix.android.videorecsdk.imageloader.ngimageloader.export;

import android.graphics.Bitmap;

/**
 * Displays a loaded bitmap in a {@link NGImageAware}. Implementations can apply their own
 * effects when displaying.
 * 
 */
public interface NGBitmapDisplayer {
	/**
	 * Displays bitmap in {@link NGImageAware ImageAware}
	 * @param bitmap     Bitmap to display
	 * @param imageAware {@link NGImageAware Image aware view}
	 * @param loadedFrom From where bitmap code was loaded
	 */
	void display(Bitmap bitmap, NGImageAware imageAware, NGLoadedFrom loadedFrom);
}
