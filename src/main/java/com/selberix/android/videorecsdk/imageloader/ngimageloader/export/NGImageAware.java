package com.selberix.android.videorecsdk.imageloader.ngimageloader.export;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Represents display image target for {@link IImageLoader}
 * 
 */
public interface NGImageAware {
	
	/**
	 * Displayers place their result through these setters. NGBoxBlurBitmapDisplayer uses
	 * setImageBitmap, while NGCornerBitmapDisplayer wraps the bitmap in a drawable and uses
	 * setImageDrawable.
	 */
	boolean setImageDrawable(Drawable drawable);
	
	boolean setImageBitmap(Bitmap bitmap);

	/**
	 * Returns id for image view.<br />
	 * In most implementations this method can just return {@link View#getId()}.
	 */
	int getId();

	/**
	 * Returns wrapped view
	 * 
	 * @return View wrapped view. Can return <b>null</b> if target view is collected by GC
	 *         ({@link java.lang.ref.WeakReference WeakReference})
	 */
	View getWrappedView();

	/**
	 * Returns width that image should fit to. It's desirable (but not obligatory) to return here not <a
	 * href=
	 * "http://developer.android.com/guide/practices/screens_support.html#dips-pels">dp</a> but actual pixel size for
	 * more precise decoding of image.
	 */
	int getWidth();

	/**
	 * Returns height that image should fit to. It's desirable (but not obligatory) to return here not <a
	 * href=
	 * "http://developer.android.com/guide/practices/screens_support.html#dips-pels">dp</a> but actual pixel size for
	 * more precise decoding of image.
	 */
	int getHeight();

	/** Returns whether this aware view is collected by GC */
	boolean isCollected();

}
