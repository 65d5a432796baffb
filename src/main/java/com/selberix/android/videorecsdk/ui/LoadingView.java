/*
 * Loops the loading animation from assets for as long as the view is attached and visible. It
 * pauses while hidden and is cancelled on detach.
 */
package com.selberix.android.videorecsdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.selberix.android.videorecsdk.common.lottie.LottieAnimationView;

public final class LoadingView extends LottieAnimationView {
    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAnimation("lv_loading.json");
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
        // Stopping before super ensures the looping animation does not outlive the window.
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any state other than VISIBLE pauses the animation rather than cancelling it, so showing
        // the view again resumes it.
        if (visibility == View.VISIBLE) {
            playAnimation();
        } else {
            pauseAnimation();
        }
    }
}
