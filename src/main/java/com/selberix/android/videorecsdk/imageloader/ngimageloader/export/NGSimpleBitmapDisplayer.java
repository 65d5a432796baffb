/*
 * Passes a non-null bitmap to a non-null target unchanged, with no effect, and ignores loadedFrom.
 */
package com.selberix.android.videorecsdk.imageloader.ngimageloader.export;

import android.graphics.Bitmap;

public final class NGSimpleBitmapDisplayer implements NGBitmapDisplayer {

	@Override
	public void display(Bitmap bitmap, NGImageAware imageAware, NGLoadedFrom loadedFrom) {
		if(bitmap != null && imageAware != null) {
			imageAware.setImageBitmap(bitmap);
		}
	}
}
