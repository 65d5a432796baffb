/*
 * Displayer that box-blurs the loaded bitmap in native code, then sets it on the target.
 */
package com.selberix.android.videorecsdk.imageloader.ngimageloader.export;

import android.graphics.Bitmap;

import com.selberix.android.videorecsdk.imageloader.facebook.imagepipeline.nativecode.NativeBlurFilter;

public class NGBoxBlurBitmapDisplayer implements NGBitmapDisplayer {

	/**
	 * Iteration count used when only a radius is given.
	 */
	private static final int	DEFAULT_ITERATIONS	= 3;

	private final int			mIterations;
	private final int			mBlurRadius;

	public NGBoxBlurBitmapDisplayer(int boxBlurRadius) {
		this(DEFAULT_ITERATIONS, boxBlurRadius);
	}

	public NGBoxBlurBitmapDisplayer(int iterations, int boxBlurRadius) {
		mIterations = iterations;
		mBlurRadius = boxBlurRadius;
	}

	@Override
	public void display(Bitmap bitmap, NGImageAware imageAware, NGLoadedFrom loadedFrom) {
		if (bitmap == null || imageAware == null) {
			return;
		}

		// setImageBitmap gets the same bitmap object that was passed to the blur call, not a copy.
		NativeBlurFilter.iterativeBoxBlur(bitmap, mIterations, mBlurRadius);

		imageAware.setImageBitmap(bitmap);
	}
}
