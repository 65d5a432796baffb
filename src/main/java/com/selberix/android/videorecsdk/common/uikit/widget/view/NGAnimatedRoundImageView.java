/*
 * Draws its image clipped to a rounded rectangle or a circle, with an optional border, by painting
 * a BitmapShader of the current bitmap instead of the normal ImageView drawing. onDraw builds the
 * geometry, paint and shader lazily whenever an image setter has cleared mRectF or the size has
 * changed. mShouldDrawRoundCorner then picks the path: it is true only when a bitmap could be
 * extracted, and otherwise drawing falls back to super.onDraw.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.selberix.android.videorecsdk.imageloader.ngimageloader.export.NGAnimatedImageView;

/**
 * <p>单个ImageView控件实现圆角、圆形头像展示</p>
 */
public class NGAnimatedRoundImageView extends NGAnimatedImageView {

    /**
     * The radius of the rounding.
     */
    private float mRoundPx = -1;

    /**
     * The radius of the drawable
     */
    private float mDrawableRadius;

    /**
     * The color of the border, the default is black
     */
    private int mBorderColor = Color.BLACK;

    /**
     * The width of border, the default is 0
     */
    private int mBorderWidth = 0;

    /**
     * The radius of the drawable bound
     */
    private float mBorderRadius;

    /**
     * Applied with COMPLEX_UNIT_PX, which returns the value unchanged, so this is 6 raw pixels on
     * every screen density.
     */
    private static final float DEFAULT_CORNER_RADIUS = 6;
    private static final int DEFAULT_BORDER_COLOR = Color.BLACK;
    private static final int DEFAULT_BORDER_WIDTH = 0;

    /**
     * Shape type of round rect
     */
    private static final int SHAPE_ROUND = 0;
    /**
     * Shape type of circle
     */
    private static final int SHAPE_CIRCLE = 1;

    /**
     * Shape type of image
     */
    private int mShapeType = SHAPE_ROUND;

    /**
     * In onDraw, whether to do round corner.
     */
    private boolean mShouldDrawRoundCorner;

    /**
     * Track device width and height changed;
     */
    private boolean mIsSizeChange = false;

    /**
     * Holds the bitmap, placed by its local matrix to cover mRectF.
     */
    private BitmapShader mShader;

    /**
     * Created anew each time the geometry is rebuilt, so no shader from an earlier image is left
     * on it.
     */
    private Paint mPaint;

    /**
     * Exists only if mBorderWidth is positive at construction; onDraw checks it for null before
     * drawing a border.
     */
    private Paint mBorderPaint;

    /**
     * Content area inside the padding and the border width; null marks that the shader must be
     * rebuilt on the next draw.
     */
    private RectF mRectF;

    /**
     * Expanded outward by half the border width because a stroke is centred on its path, so with a
     * 4 px border around an edge at 4 the stroke spans 0 to 4 and meets the image edge; odd widths
     * lose the half pixel to integer division.
     */
    private RectF mBorderRoundRectF;

    public NGAnimatedRoundImageView(Context context) {
        super(context);
        // The one-argument constructor sets the default radius directly.
        mRoundPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                DEFAULT_CORNER_RADIUS,
                context.getResources().getDisplayMetrics());
    }

    public NGAnimatedRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NGAnimatedRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // mRoundPx starts at -1 to mark it as unset, so the default is applied only then.
        if (mRoundPx < 0) {
            mRoundPx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX,
                    DEFAULT_CORNER_RADIUS,
                    context.getResources().getDisplayMetrics());
        }

        if (mBorderWidth > 0) {
            mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setAntiAlias(true);
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // If drawable changed, need lazy init please.
        mRectF = null;
        // setupPaintWithShader sets this again on the next draw, once it has looked for a bitmap.
        mShouldDrawRoundCorner = false;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // If drawable changed, need lazy init please.
        mRectF = null;
        mShouldDrawRoundCorner = false;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // If drawable changed, need lazy init please.
        mRectF = null;
        mShouldDrawRoundCorner = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 100x100 view with no padding and no border the rect is (0, 0, 100, 100).
        if (mRectF == null || mIsSizeChange) {
            // Include the padding.
            mRectF = new RectF(getPaddingLeft() + mBorderWidth, getPaddingTop() + mBorderWidth,
                    getWidth() - getPaddingRight() - mBorderWidth,
                    getHeight() - getPaddingBottom() - mBorderWidth);
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            setupPaintWithShader();
            // Cleared after the rebuild so later frames reuse the same shader until the image or
            // size changes again.
            mIsSizeChange = false;
        }

        if (mShouldDrawRoundCorner) {
            // The round rect shrinks its corner radius by the border width, floored at 0; with a
            // radius of 6 and a 4 px border the image corners use 2 and the border stroke uses 6 -
            // 2 = 4, so the image curve sits inside the border's curve.
            switch (mShapeType) {
                case SHAPE_CIRCLE:
                    // Draw circle.
                    canvas.drawCircle(mRectF.centerX(), mRectF.centerY(), mDrawableRadius, mPaint);
                    if (mBorderPaint != null && mBorderWidth > 0) {
                        canvas.drawCircle(mRectF.centerX(), mRectF.centerY(), mBorderRadius, mBorderPaint);
                    }
                    break;
                case SHAPE_ROUND:
                default:
                    // Draw round rect.
                    canvas.drawRoundRect(mRectF, Math.max(mRoundPx - mBorderWidth, 0), Math.max(mRoundPx - mBorderWidth, 0), mPaint);
                    if (mBorderPaint != null && mBorderWidth > 0 && mBorderRoundRectF != null) {
                        canvas.drawRoundRect(mBorderRoundRectF, Math.max(mRoundPx - mBorderWidth / 2, 0), Math.max(mRoundPx - mBorderWidth / 2, 0), mBorderPaint);
                    }
                    break;
            }
        } else {
            // No usable bitmap, so the image is drawn unclipped by ImageView.
            super.onDraw(canvas);
        }

    }

    /**
     * Before draw, init Paint and Shader.
     */
    private void setupPaintWithShader() {
        Bitmap image = null;
        Drawable drawable = getDrawable();
        // Only BitmapDrawable and TransitionDrawable yield a bitmap; any other drawable, or none
        // at all, leaves image null and turns round drawing off.
        if (drawable instanceof BitmapDrawable) {
            image = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof TransitionDrawable) {
            // Use the bitmap of the last layer
            int last = ((TransitionDrawable) drawable).getNumberOfLayers() - 1;
            // The last layer is cast to BitmapDrawable, so it must be one.
            Drawable secondDrawable = ((TransitionDrawable) drawable).getDrawable(last);
            image = ((BitmapDrawable) secondDrawable).getBitmap();
        }
        // Init matrix, bitmap shader, paint of background and border, drawablePadding, rectF .
        if (image != null) {
            Matrix m = new Matrix();
            if (mBorderWidth > 0) {
                // Centre-crop: the cross products compare aspect ratios without division. A
                // relatively wider image is scaled to the rect height and centred horizontally,
                // otherwise it is scaled to the width and centred vertically. Both scale factors
                // come from the same expression, so scaling is uniform.
                float normalized_scaleX = image.getWidth() * mRectF.height() > mRectF.width() * image.getHeight() ? mRectF
                        .height() / image.getHeight() : mRectF.width() / image.getWidth();
                float normalized_scaleY = image.getWidth() * mRectF.height() > mRectF.width() * image.getHeight() ? mRectF
                        .height() / image.getHeight() : mRectF.width() / image.getWidth();
                // Proportional scaling
                float normalized_dx = image.getWidth() * mRectF.height() > mRectF.width() * image.getHeight() ? mRectF
                        .width() * 0.5f - image.getWidth() * normalized_scaleX * 0.5f : 0;
                float normalized_dy = image.getWidth() * mRectF.height() > mRectF.width() * image.getHeight() ? 0
                        : mRectF.height() * 0.5f - image.getHeight() * normalized_scaleY * 0.5f;
                // Proportional scaling
                m.setScale(normalized_scaleX, normalized_scaleY);
                // Adding 0.5 before the int cast truncates toward zero. For example, a 200x100
                // image in a 90x90 rect with a 4 px border scales by 0.9 and gets dx -45, which
                // becomes -44, plus 4, giving a translation of (-40, 4).
                m.postTranslate((int) (normalized_dx + 0.5f) + mBorderWidth,
                        (int) (normalized_dy + 0.5f) + mBorderWidth);

                // Half the shorter side gives the circle; a 90x90 rect gives 45, and a 4 px border
                // gives a border radius of 47.
                mDrawableRadius = Math.min(mRectF.height() / 2, mRectF.width() / 2);
                mBorderRadius = mDrawableRadius + mBorderWidth / 2;

                // The border rect is built only for the round-rect shape; the circle border uses
                // mBorderRadius instead.
                if (mShapeType == SHAPE_ROUND) {
                    mBorderRoundRectF = new RectF(mRectF.left - mBorderWidth / 2,
                            mRectF.top - mBorderWidth / 2,
                            mRectF.right + mBorderWidth / 2,
                            mRectF.bottom + mBorderWidth / 2);
                }
            } else {
                // Without a border the bitmap is stretched to fill mRectF on each axis separately,
                // so 200x100 into 90x90 scales by 0.45 and 0.9, then moves to the rect's top-left.
                m.postScale(mRectF.width() / image.getWidth(), mRectF.height() / image.getHeight());
                m.postTranslate(mRectF.left, mRectF.top);
            }

            // CLAMP repeats the edge pixels wherever the shape reaches past the scaled bitmap.
            mShader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mShader.setLocalMatrix(m);
            mPaint.setShader(mShader);
            mShouldDrawRoundCorner = true;
        } else {
            mShouldDrawRoundCorner = false;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Device wight and height changed, image wight and height changed.
        mIsSizeChange = true;
        // The flag makes the next onDraw rebuild mRectF and the shader for the new size.
        super.onSizeChanged(w, h, oldw, oldh);
    }

}
