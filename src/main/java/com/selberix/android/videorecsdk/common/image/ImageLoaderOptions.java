/*
 * Holds the settings an image load reads: placeholder and error drawables, output format flags,
 * caching flags, scaling, shape transforms and a target size. The constructor is private, so
 * instances come from the nested Builder, whose methods write straight into one options object and
 * return the Builder for chaining. Public setters and getters stay available afterwards, so an
 * options object remains mutable after build. Defaults leave every effect off: resource ids at -1,
 * radii at 0, flags false, thumbnail multiplier 1.0, corners ALL and override size 0 by 0.
 */
package com.selberix.android.videorecsdk.common.image;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;

import com.selberix.android.videorecsdk.common.image.transformations.RoundedCornersTransformation;

/**
 * AG Image Loader Options use Builder mode
 *
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class ImageLoaderOptions {

    /**
     * Resource ID of placeholder
     */
    @DrawableRes
    private int mHolderDrawableId = -1;
    /**
     * Placeholder Drawable object
     */
    private Drawable mHolderDrawable;
    /**
     * Resource ID of Error
     */
    @DrawableRes
    private int mErrorDrawableId = -1;
    /**
     * is as Bitmap
     */
    private boolean mIsAsBitmap = false;
    /**
     * is as Gif
     */
    private boolean mIsAsGif = false;
    /**
     * is cross fade
     */
    private boolean mIsCrossFade = false;
    /**
     * size multiplier
     */
    private float mThumbnail = 1.0f;
    /**
     * is center crop
     */
    private boolean mIsCenterCrop = false;
    /**
     * is skip memory cache
     */
    private boolean mIsSkipMemoryCache = false;
    /**
     * is skip disk cache
     */
    private boolean mIsSkipDiskCache = false;
    /**
     * is circle
     */
    private boolean mIsCircle = false;
    /**
     * round radius
     */
    private int mRoundRadius = 0;

    // Defaults to ALL, so options built with roundRadius alone and no cornerType call keep the ALL
    // value.
    private RoundedCornersTransformation.CornerType mCornerType = RoundedCornersTransformation.CornerType.ALL;
    /**
     * blur radius
     */
    private int mBlurRadius = 0;
    /**
     * Mask resource ID
     */
    @DrawableRes
    private int mMaskResId = -1;

    // Created here rather than left null because Builder.override writes x and y into this object,
    // and width and height both start at 0. getOverridePoint hands out this same Point, so
    // changing it changes the options, and a null passed to setOverridePoint makes a later
    // override call throw NullPointerException.
    private Point mOverridePoint = new Point();

    // Private so that outside code gets instances only through Builder.
    private ImageLoaderOptions() {
    }

    public int getHolderDrawableId() {
        return mHolderDrawableId;
    }

    public void setHolderDrawableId(int mHolderDrawableId) {
        this.mHolderDrawableId = mHolderDrawableId;
    }

    public Drawable getHolderDrawable() {
        return mHolderDrawable;
    }

    public void setHolderDrawable(Drawable mHolderDrawable) {
        this.mHolderDrawable = mHolderDrawable;
    }

    public int getErrorDrawableId() {
        return mErrorDrawableId;
    }

    public void setErrorDrawableId(int mErrorDrawableId) {
        this.mErrorDrawableId = mErrorDrawableId;
    }

    public boolean isAsBitmap() {
        return mIsAsBitmap;
    }

    // One-way switch: no method sets the flag back to false, and setting it does not clear
    // mIsAsGif.
    public void asBitmap() {
        this.mIsAsBitmap = true;
    }

    public boolean isAsGif() {
        return mIsAsGif;
    }

    public void asGif() {
        this.mIsAsGif = true;
    }

    public boolean isCrossFade() {
        return mIsCrossFade;
    }

    public void setCrossFade(boolean mIsCrossFade) {
        this.mIsCrossFade = mIsCrossFade;
    }

    public float getThumbnail() {
        return mThumbnail;
    }

    // Accepts any float with no range check; 1.0f stays in place when thumbnail is never called.
    public void setThumbnail(float mThumbnail) {
        this.mThumbnail = mThumbnail;
    }

    public boolean isCenterCrop() {
        return mIsCenterCrop;
    }

    public void setCenterCrop(boolean mIsCenterCrop) {
        this.mIsCenterCrop = mIsCenterCrop;
    }

    public boolean isSkipMemoryCache() {
        return mIsSkipMemoryCache;
    }

    public void setSkipMemoryCache(boolean mIsSkipMemoryCache) {
        this.mIsSkipMemoryCache = mIsSkipMemoryCache;
    }

    public boolean isSkipDiskCache() {
        return mIsSkipDiskCache;
    }

    public void setSkipDiskCache(boolean mIsSkipDiskCache) {
        this.mIsSkipDiskCache = mIsSkipDiskCache;
    }

    public boolean isCircle() {
        return mIsCircle;
    }

    public void setCircle(boolean mIsCircle) {
        this.mIsCircle = mIsCircle;
    }

    public int getRoundRadius() {
        return mRoundRadius;
    }

    public void setRoundRadius(int mRoundRadius) {
        this.mRoundRadius = mRoundRadius;
    }

    public RoundedCornersTransformation.CornerType getCornerType() {
        return mCornerType;
    }

    public void setCornerType(RoundedCornersTransformation.CornerType cornerType) {
        this.mCornerType = cornerType;
    }

    public int getBlurRadius() {
        return mBlurRadius;
    }

    public void setBlurRadius(int mBlurRadius) {
        this.mBlurRadius = mBlurRadius;
    }

    public int getMaskResId() {
        return mMaskResId;
    }

    public void setMaskResId(int mMaskResId) {
        this.mMaskResId = mMaskResId;
    }

    public Point getOverridePoint() {
        return mOverridePoint;
    }

    public void setOverridePoint(Point mOverridePoint) {
        this.mOverridePoint = mOverridePoint;
    }

    public static final class Builder {

        /**
         * The one options object that every Builder call writes to; being final, a Builder never
         * starts a fresh one.
         */
        private final ImageLoaderOptions mLoaderOptions;

        public Builder() {
            mLoaderOptions = new ImageLoaderOptions();
        }

        /**
         * Sets only the id. The Drawable overload below fills a separate field, so both can be set
         * at once and this class picks neither.
         */
        public Builder placeholder(@DrawableRes int holderDrawableId) {
            this.mLoaderOptions.mHolderDrawableId = holderDrawableId;
            return this;
        }

        public Builder placeholder(Drawable holderDrawable) {
            this.mLoaderOptions.mHolderDrawable = holderDrawable;
            return this;
        }

        public Builder crossFade() {
            this.mLoaderOptions.mIsCrossFade = true;
            return this;
        }

        public Builder centerCrop() {
            this.mLoaderOptions.mIsCenterCrop = true;
            return this;
        }

        public Builder circle() {
            this.mLoaderOptions.mIsCircle = true;
            return this;
        }

        public Builder thumbnail(float sizeMultiplier) {
            this.mLoaderOptions.mThumbnail = sizeMultiplier;
            return this;
        }

        public Builder asBitmap() {
            this.mLoaderOptions.mIsAsBitmap = true;
            return this;
        }

        public Builder asGif() {
            this.mLoaderOptions.mIsAsGif = true;
            return this;
        }

        public Builder roundRadius(int roundRadius) {
            this.mLoaderOptions.mRoundRadius = roundRadius;
            return this;
        }

        public Builder cornerType(RoundedCornersTransformation.CornerType cornerType) {
            this.mLoaderOptions.mCornerType = cornerType;
            return this;
        }


        public Builder blurRadius(int blurRadius) {
            this.mLoaderOptions.mBlurRadius = blurRadius;
            return this;
        }

        public Builder maskResId(@DrawableRes int maskResId) {
            this.mLoaderOptions.mMaskResId = maskResId;
            return this;
        }

        public Builder error(@DrawableRes int errorDrawableId) {
            this.mLoaderOptions.mErrorDrawableId = errorDrawableId;
            return this;
        }

        /**
         * Writes into the existing Point rather than replacing it, so a Point fetched earlier with
         * getOverridePoint sees the new size; for example, override(200, 100) leaves x=200 and
         * y=100.
         */
        public Builder override(int width, int height) {
            this.mLoaderOptions.mOverridePoint.x = width;
            this.mLoaderOptions.mOverridePoint.y = height;
            return this;
        }

        /**
         * Sets only the disk flag; the memory flag is set separately by skipMemoryCache.
         */
        public Builder skipDiskCacheCache() {
            this.mLoaderOptions.mIsSkipDiskCache = true;
            return this;
        }

        public Builder skipMemoryCache() {
            this.mLoaderOptions.mIsSkipMemoryCache = true;
            return this;
        }

        /**
         * Returns the same instance on every call without copying, so Builder calls made after
         * build change options already handed out.
         */
        public ImageLoaderOptions build() {
            return mLoaderOptions;
        }

    }
}
