/*
 * Image view that runs Animatable drawables only while the view is attached, tying animation to
 * the view lifecycle. setImageDrawable starts a new drawable right away when mIsAttach is set. The
 * detach and attach hooks stop and restart whatever drawable is current. The view also reports
 * itself as animated and allows any drawable to be locked.
 */
package com.selberix.android.videorecsdk.imageloader.ngimageloader.export;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Assume always can lock bitmap
 */
public class NGAnimatedImageView extends NGImageView {

    public NGAnimatedImageView(Context context) {
        super(context);
    }

    public NGAnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NGAnimatedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mIsAttach && drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            animatable.start();
        }
    }

    /**
     * Returns true for every drawable with no type check, so locking is allowed whatever is set.
     */
    @Override
    protected boolean canLockDrawable(Drawable drawable) {
        return true;
    }

    @Override
    public boolean isAnimatedImage() {
        return true;
    }

    @Override
    protected void detachImage() {
        // The animation is stopped before the parent's detach work. On attach it starts only after
        // the parent's attach work, so start acts on the drawable the parent leaves set.
        stop();
        super.detachImage();
    }

    @Override
    protected void attachImage() {
        super.attachImage();
        start();
    }

    /**
     * start, stop and isRunning do nothing when the current drawable is null or not Animatable,
     * and isRunning then returns false.
     */
    public void start() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            animatable.start();
        }
    }

    public void stop() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            animatable.stop();
        }
    }

    public boolean isRunning() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            return animatable.isRunning();
        }
        return false;
    }

}
