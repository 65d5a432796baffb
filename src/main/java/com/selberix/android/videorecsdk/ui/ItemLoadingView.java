/*
 * Loops a download animation from the lottie assets folder, tied to the view's lifecycle. It plays
 * while attached and visible, pauses when hidden and is cancelled on detach.
 */
package com.selberix.android.videorecsdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.selberix.android.videorecsdk.common.lottie.LottieAnimationView;

public final class ItemLoadingView extends LottieAnimationView {
    public ItemLoadingView(Context context) {
        this(context, null);
    }

    public ItemLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAnimation("lottie/lottie_download.json");
        // repeat forever
        setRepeatCount(-1);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        playAnimation();
    }

    @Override
    public void onDetachedFromWindow() {
        // The animation is cancelled before the view leaves the window.
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Both INVISIBLE and GONE pause the animation, and making the view VISIBLE again resumes
        // it.
        if (visibility == View.VISIBLE) {
            playAnimation();
        } else {
            pauseAnimation();
        }
    }
}
