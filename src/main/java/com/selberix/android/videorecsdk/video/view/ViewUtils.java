/*
 * Static helpers for setting view visibility and for fading views with ViewPropertyAnimator. The
 * fade helpers animate alpha and change visibility only when the animation's end callback runs,
 * through AnimListener. The overloads without a duration use ANIM_DURATION.
 */
package com.selberix.android.videorecsdk.video.view;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.selberix.android.videorecsdk.editor.R;

public class ViewUtils {

    /**
     * Default fade length in milliseconds, as passed to setDuration.
     */
    private static final long ANIM_DURATION = 100;

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void gone(View view) {
        view.setVisibility(View.GONE);
    }

    public static void hide(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    public static void showWithAlpha(final View view) {
        showWithAlpha(view, ANIM_DURATION);
    }

    /**
     * Visibility becomes VISIBLE only at the end, so a view that is GONE or INVISIBLE stays that
     * way while its alpha rises.
     */
    public static void showWithAlpha(final View view, long duration) {
        animAlpha(view, 1, duration, new AnimListener(new AnimListener.onEndListener() {
            @Override
            public void onEnd() {
                view.setVisibility(View.VISIBLE);
            }
        }));
    }

    public static void goneWithAlpha(final View view) {
        goneWithAlpha(view, ANIM_DURATION);
    }

    /**
     * The view fades to 0 and then becomes GONE, giving up its layout space; hideWithAlpha ends
     * INVISIBLE instead and keeps the space.
     */
    public static void goneWithAlpha(final View view, long duration) {
        animAlpha(view, 0, duration, new AnimListener(new AnimListener.onEndListener() {
            @Override
            public void onEnd() {
                view.setVisibility(View.GONE);
            }
        }));
    }

    public static void hideWithAlpha(final View view) {
        hideWithAlpha(view, ANIM_DURATION);
    }

    public static void hideWithAlpha(final View view, long duration) {
        animAlpha(view, 0, duration, new AnimListener(new AnimListener.onEndListener() {
            @Override
            public void onEnd() {
                view.setVisibility(View.INVISIBLE);
            }
        }));
    }

    public static void animAlpha(final View view, float alpha) {
        animAlpha(view, alpha, ANIM_DURATION, null);
    }

    public static void animAlpha(final View view, float alpha, Animator.AnimatorListener listener) {
        animAlpha(view, alpha, ANIM_DURATION, listener);
    }

    public static void animAlpha(final View view, float alpha, long duration) {
        animAlpha(view, alpha, duration, null);
    }

    /**
     * view.animate() returns the same animator for a view. A null listener clears one set by an
     * earlier call.
     */
    public static void animAlpha(final View view, float alpha, long duration, Animator.AnimatorListener listener) {
        ViewPropertyAnimator animator = view.animate().alpha(alpha)
                                            .setDuration(duration);
        animator.setListener(listener);
        animator.start();
    }


    /**
     * Adapts Animator.AnimatorListener so callers give only an end action; start, cancel and
     * repeat do nothing.
     */
    public static class AnimListener implements Animator.AnimatorListener {

        interface onEndListener {
            void onEnd();
        }


        private onEndListener mListener;

        public AnimListener(onEndListener listener) {
            mListener = listener;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // A null onEndListener makes the end a no-op.
            if (mListener != null) {
                mListener.onEnd();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    public static boolean getVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * false maps to GONE, not INVISIBLE, so the view gives up its space.
     */
    public static void setVisible(View view, boolean visibility) {
        view.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }



    /**
     * Runs R.anim.rotate as a view Animation, apart from the ViewPropertyAnimator used above;
     * nothing starts if loading returns null.
     */
    public static void startRotateAnim(View iv) {
        Animation rotate = AnimationUtils.loadAnimation(iv.getContext(), R.anim.rotate);
        if(rotate != null){
            iv.startAnimation(rotate);
        }
    }
}
