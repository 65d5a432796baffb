/*
 * Shows a loaded bitmap with a separately rounded radius at each of the four corners, optionally
 * inset by a margin. display wraps the bitmap in a CornerDrawable and hands it to the target. The
 * drawable scales the bitmap through a BitmapShader so that it covers its bounds center-cropped,
 * then fills a rounded path with that shader. onBoundsChange must run (through setBounds) before
 * draw, because it sets the drawing rect and the shader matrix that draw uses.
 */
package com.selberix.android.videorecsdk.imageloader.ngimageloader.export;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Displays bitmap with a separate radius for each corner of {@link NGImageAware}
 * 
 */
public class NGCornerBitmapDisplayer implements NGBitmapDisplayer {
	protected final int	cornerLeftTopRadius;
	protected final int	cornerRightTopRadius;
	protected final int	cornerRightBottomRadius;
	protected final int	cornerLeftBottomRadius;
	/**
	 * Pixels trimmed from every edge, both of the bitmap and of the drawn area. The four-radius
	 * constructor sets it to 0.
	 */
	protected final int	margin;

	public NGCornerBitmapDisplayer(int cornerLeftTopRadius, int cornerRightTopRadius, int cornerRightBottomRadius,
			int cornerLeftBottomRadius) {
		this(cornerLeftTopRadius, cornerRightTopRadius, cornerRightBottomRadius, cornerLeftBottomRadius, 0);
	}

	public NGCornerBitmapDisplayer(int cornerLeftTopRadius, int cornerRightTopRadius, int cornerRightBottomRadius,
			int cornerLeftBottomRadius, int marginPixels) {
		this.cornerLeftTopRadius = cornerLeftTopRadius;
		this.cornerRightTopRadius = cornerRightTopRadius;
		this.cornerRightBottomRadius = cornerRightBottomRadius;
		this.cornerLeftBottomRadius = cornerLeftBottomRadius;
		this.margin = marginPixels;
	}

	@Override
	public void display(Bitmap bitmap, NGImageAware imageAware, NGLoadedFrom loadedFrom) {
		if (bitmap == null || imageAware == null) {
			return;
		}

		imageAware.setImageDrawable(new CornerDrawable(bitmap, cornerLeftTopRadius, cornerRightTopRadius,
				cornerRightBottomRadius, cornerLeftBottomRadius, margin));
	}

	public int getCornerLeftTopRadius() {
		return cornerLeftTopRadius;
	}

	public int getCornerRightTopRadius() {
		return cornerRightTopRadius;
	}

	public int getCornerRightBottomRadius() {
		return cornerRightBottomRadius;
	}

	public int getCornerLeftBottomRadius() {
		return cornerLeftBottomRadius;
	}

	public static class CornerDrawable extends Drawable implements NGBitmapChecker {
		/**
		 * Drawing area: the bounds inset by margin on every side, set in onBoundsChange.
		 */
		protected final RectF		mRect		= new RectF();
		/**
		 * Where the bitmap's source rect lands in bounds coordinates after cover scaling; on one
		 * axis it may extend past the bounds.
		 */
		protected final RectF		mCorpRect	= new RectF();

		protected final float		cornerLeftTopRadius;
		protected final float		cornerRightTopRadius;
		protected final float		cornerRightBottomRadius;
		protected final float		cornerLeftBottomRadius;

		protected final int			margin;

		private final Bitmap		mBitmap;

		protected final BitmapShader bitmapShader;
		protected final RectF		mBitmapRect;
		protected final Paint		paint;

		public CornerDrawable(Bitmap bitmap, int cornerLeftTopRadius, int cornerRightTopRadius,
				int cornerRightBottomRadius, int cornerLeftBottomRadius, int margin) {
			this.cornerLeftTopRadius = cornerLeftTopRadius;
			this.cornerRightTopRadius = cornerRightTopRadius;
			this.cornerRightBottomRadius = cornerRightBottomRadius;
			this.cornerLeftBottomRadius = cornerLeftBottomRadius;
			this.margin = margin;
			this.mBitmap = bitmap;

			bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

			// Source area of the bitmap with margin removed on each side. For a 100x100 bitmap
			// with margin 10, this is 10,10 to 90,90.
			mBitmapRect = new RectF(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);

			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(bitmapShader);
		}

		@Override
		public boolean isRecycledBitmap() {
			return mBitmap != null ? mBitmap.isRecycled() : false;
		}

		@Override
		public Bitmap getBitmap() {
			return mBitmap;
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			mRect.set(margin, margin, bounds.width() - margin, bounds.height() - margin);
			// scale the bitmap to cover the bounds, keeping its aspect ratio and centering it
			if (bounds.width() * 1.0f / bounds.height() > mBitmapRect.width() * 1.0f / mBitmapRect.height()) {
				// Bounds that are wider in ratio than the bitmap: the widths are matched and the
				// height overflows. Example with bounds 200x100, bitmap 100x100 and margin 0: the
				// height becomes 100*200/100 = 200, so mCorpRect is 0,-50 to 200,150 and 50 pixels
				// are cut at the top and at the bottom.
				float tempBitmapHeight = mBitmapRect.height() * bounds.width() * 1.0f / mBitmapRect.width();
				mCorpRect.set(margin, margin - (tempBitmapHeight - bounds.height()) / 2, bounds.width() - margin,
						(bounds.height() + tempBitmapHeight) / 2 - margin);
			} else {
				// Bounds with the same or a taller ratio: the heights are matched and the width
				// overflows equally on both sides.
				float tempBitmapWidth = mBitmapRect.width() * bounds.height() * 1.0f / mBitmapRect.height();
				mCorpRect.set(margin - (tempBitmapWidth - bounds.width()) / 2, margin, (bounds.width() + tempBitmapWidth)
						/ 2 - margin, bounds.height() - margin);
			}
			Matrix matrix = new Matrix();
			// FILL maps the margin-trimmed bitmap area exactly onto mCorpRect. When margin is 0
			// both rects share one aspect ratio, so the scale is uniform.
			matrix.setRectToRect(mBitmapRect, mCorpRect, Matrix.ScaleToFit.FILL);
			bitmapShader.setLocalMatrix(matrix);
		}

		/**
		 * The path is rebuilt on every draw. It runs straight edges between the corners, and each
		 * corner is a quarter arc inside a square whose side is twice that corner's radius.
		 */
		@Override
		public void draw(Canvas canvas) {
			final Path path = new Path();
			path.moveTo(mRect.left + cornerLeftTopRadius, mRect.top);
			path.lineTo(mRect.right - cornerRightTopRadius, mRect.top);
			path.arcTo(new RectF(mRect.right - 2 * cornerRightTopRadius, mRect.top, mRect.right, mRect.top
					+ 2 * cornerRightTopRadius), -90, 90);
			path.lineTo(mRect.right, mRect.bottom - cornerRightBottomRadius);
			path.arcTo(new RectF(mRect.right - 2 * cornerRightBottomRadius, mRect.bottom - 2 * cornerRightBottomRadius,
					mRect.right, mRect.bottom), 0, 90);
			path.lineTo(mRect.left + cornerLeftBottomRadius, mRect.bottom);
			path.arcTo(new RectF(mRect.left, mRect.bottom - 2 * cornerLeftBottomRadius, mRect.left + 2
					* cornerLeftBottomRadius, mRect.bottom), 90, 90);
			path.lineTo(mRect.left, mRect.top - cornerLeftTopRadius);
			path.arcTo(new RectF(mRect.left, mRect.top, mRect.left
					+ 2 * cornerLeftTopRadius, mRect.top + 2 * cornerLeftTopRadius), 180, 90);
			path.close();
			canvas.drawPath(path, paint);
		}

		/**
		 * Always translucent, because the rounded corners leave pixels uncovered.
		 */
		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}

		/**
		 * Alpha and the color filter go to the shader paint, so they apply to the whole drawn
		 * image.
		 */
		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
			paint.setColorFilter(cf);
		}
	}
}
