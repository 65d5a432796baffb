/*
 * An ImageView that loads an image from a URL through a shared image loader and ties that image to
 * its own lifecycle. Every attach, visibility and temporary-detach callback ends in attachImage or
 * detachImage, and the mIsAttach flag makes repeated calls do nothing. On attach, the view asks
 * the loader to lock the bitmap for mURL, and it starts displayImage only if the lock fails and no
 * load has run since the last detach. Detach unlocks the bitmap and resets both flags. Later draws
 * and drawable changes retry the lock while the view stays attached.
 */
package com.selberix.android.videorecsdk.imageloader.ngimageloader.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.selberix.android.videorecsdk.imageloader.ngimageloader.utils.L;

public class NGImageView extends ImageView implements INGImageViewAdapter {
	/**
	 * Set true by loadImage and cleared by detachImage. Being volatile, a write from one thread is
	 * visible to reads on another.
	 */
	protected volatile boolean mHasLoadImage = false;
	protected boolean mIsAttach = false;
	/**
	 * Holds the last result of lockBitmap. loadImage and detachImage reset it to false, which lets
	 * onDraw and setImageDrawable try the lock again.
	 */
	protected boolean mIsLockBitmap;

	protected String mURL;
	protected NGDisplayImageOptions mOptions;
	protected NGImageLoadingListener mLoadingListener;
	protected NGImageLoadingProgressListener mProgressListener;

	/**
	 * Every constructor sets this to the NGImageLoader singleton, so all views share one loader.
	 */
	protected IImageLoader mImageLoader;

	public NGImageView(Context context) {
		super(context);
		mIsLockBitmap = false;
		mImageLoader = NGImageLoader.getInstance();
	}

	public NGImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		mIsLockBitmap = false;
		mImageLoader = NGImageLoader.getInstance();
	}

	public NGImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mIsLockBitmap = false;
		mImageLoader = NGImageLoader.getInstance();
	}

	/**
	 * Becoming visible attaches and anything else detaches; the mIsAttach guard makes the overlap
	 * with onWindowVisibilityChanged harmless.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE) {
			attachImage();
		} else {
			detachImage();
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE) {
			attachImage();
		} else {
			detachImage();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attachImage();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detachImage();
	}

	@Override
	public void onStartTemporaryDetach() {
		super.onStartTemporaryDetach();
		detachImage();
	}

	@Override
	public void onFinishTemporaryDetach() {
		super.onFinishTemporaryDetach();
		attachImage();
	}

	/**
	 * The lock is retried on each draw until it succeeds; once mIsLockBitmap is true, drawing
	 * skips the loader call.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
        if (mIsAttach && !mIsLockBitmap && !TextUtils.isEmpty(mURL)) {
            mIsLockBitmap = mImageLoader.lockBitmap(this, mURL);
            if (L.isLog()) {
                L.i("%d lock=%s, url=%s", hashCode(), String.valueOf(mIsLockBitmap), mURL);
            }
        }
		super.onDraw(canvas);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	/**
	 * The bitmap is wrapped in NGBitmapDrawable so that it goes through setImageDrawable's lock
	 * check below.
	 */
	@Deprecated
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		setImageDrawable(new NGBitmapDrawable(super.getResources(), bitmap));
	}

	@Deprecated
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
        // Only drawables accepted by canLockDrawable trigger a lock, and a subclass can widen this
        // by overriding that method.
        if (mIsAttach && canLockDrawable(drawable) && !TextUtils.isEmpty(mURL)) {
            mIsLockBitmap = mImageLoader.lockBitmap(this, mURL);
            if (L.isLog()) {
				L.i("%d lock=%s, url=%s", hashCode(), String.valueOf(mIsLockBitmap), mURL);
			}
		}
	}

    protected boolean canLockDrawable(Drawable drawable){
        return drawable instanceof NGBitmapChecker;
    }

	@Override
	public boolean isAnimatedImage() {
		return false;
	}

	@Deprecated
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
	}

	@Deprecated
	@Override
	public void setBackgroundResource(int resId) {
		super.setBackgroundResource(resId);
	}

	@Deprecated
    @Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
	}

	/**
	 * Example: the view is attached with mURL "a" and lockBitmap returns false. If no load has run
	 * since the last detach, displayImage is issued. If a load already ran, only the lock attempt
	 * happens.
	 */
	protected void attachImage() {
		if (mIsAttach) {
			return;
		}
		mIsAttach = true;
		if (TextUtils.isEmpty(mURL)) {
			return;
		}
		mIsLockBitmap = mImageLoader.lockBitmap(this, mURL);
		if (!mIsLockBitmap && !mHasLoadImage) {
			loadImage();
		}
		if (L.isLog()) {
			L.i("%d lock=%s, url=%s", hashCode(), String.valueOf(mIsLockBitmap), mURL);
		}
	}

	/**
	 * The view unlocks mURL and clears mHasLoadImage, so the next attach reloads whenever the lock
	 * fails.
	 */
	protected void detachImage() {
		if (!mIsAttach) {
			return;
		}
		mIsAttach = false;
		mImageLoader.unlockBitmap(this, mURL);
		mIsLockBitmap = false;
		mHasLoadImage = false;
		if (L.isLog()) {
			L.i("%d unlock url=%s", hashCode(), mURL);
		}
	}

	public final void setImageURL(String url) {
        setImageURL(url, null);
	}
	
	public final void setImageURL(String url, NGDisplayImageOptions options) {
        setImageURL(url, options, null, null);
	}
	
	public final void setImageURL(String url, NGDisplayImageOptions options, NGImageLoadingListener loadingListener) {
        setImageURL(url, options, loadingListener, null);
	}
	
	/**
	 * isForce is true for an empty url or for a url different from mURL. For the same url, a load
	 * happens only when none has run since the last detach. Example: calling setImageURL("a")
	 * twice while attached loads once.
	 */
	public final void setImageURL(String url, NGDisplayImageOptions options, NGImageLoadingListener loadingListener, NGImageLoadingProgressListener progressListener) {
        boolean isForce = false;
        if (TextUtils.isEmpty(url)) {
            // This has to run before mURL is overwritten, because it unlocks the previous URL.
            mImageLoader.unlockBitmap(this, mURL);
            isForce = true;
        } else if (!url.equals(mURL)) {
            isForce = true;
        }
		mURL = url;
		mOptions = options;
		mLoadingListener = loadingListener;
		mProgressListener = progressListener;
		if (isForce || !mHasLoadImage) {
			loadImage();
		}
	}

	/**
	 * Unlike setImageURL, this method always calls loadImage, even when url equals mURL.
	 */
	public final void forceLoadImage(String url, NGDisplayImageOptions options, NGImageLoadingListener loadingListener, NGImageLoadingProgressListener progressListener) {
		if (TextUtils.isEmpty(url))  {
			mImageLoader.unlockBitmap(this, mURL) ;
		}
		mURL = url;
		mOptions = options;
		mLoadingListener = loadingListener;
		mProgressListener = progressListener;
		loadImage();
	}

	/**
	 * Both flags are set before displayImage is called, so the next attached draw or
	 * setImageDrawable tries the lock again.
	 */
	private final void loadImage() {
		L.i("%d reload url=%s", hashCode(), mURL);
		mHasLoadImage = true;
		mIsLockBitmap = false;
		mImageLoader.displayImage(mURL, this, mOptions, mLoadingListener, mProgressListener);
	}

	public final boolean isURLEmpty() {
		return TextUtils.isEmpty(mURL);
	}
	
	public String getURL() {
		return mURL;
	}

	@Override
	public boolean isAttach() {
		return mIsAttach;
	}

	@Override
	public boolean isLockBitmap() {
		return mIsLockBitmap;
	}

}
