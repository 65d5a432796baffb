/*
 * Moves a view in a straight line from a start point to an end point over a timed window inherited
 * from NCTransition. createAnimator plays the move on the view as X and Y translations in the
 * given coordinates. getXAt and getYAt compute the same straight-line position at a given time as
 * a fraction of the size set by setSize.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class NCPositionTransition extends NCTransition {
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    /**
     * Divisors for getXAt and getYAt; they stay 0 until setSize is called, so setSize must come
     * before either of them.
     */
    private int width;
    private int height;

    public NCPositionTransition(long st, long duration, int startX, int startY,
                                int endX, int endY) {
        super(st, duration);
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Animator createAnimator(View view) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "translationX", startX, endX);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "translationY", startY, endY);

        animatorX.setInterpolator(new LinearInterpolator());
        animatorY.setInterpolator(new LinearInterpolator());

        animatorX.setDuration(durationMs);
        // Start delay and duration both use the inherited millisecond fields, and both axes get
        // the same values so they move in step.
        animatorX.setStartDelay(startTimeMs);

        animatorY.setDuration(durationMs);
        animatorY.setStartDelay(startTimeMs);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        return animatorSet;
    }

    /**
     * 根据当前时间点计算x坐标,坐标为相对比例
     */
    public float getXAt(long timeUs) {
        long st = startTimeMs * 1000000L;
        long duration = durationMs * 1000000L;
        long end = getEndTimeMs() * 1000000L;
        float result;
        // The window is inclusive at both ends; any time outside it yields 0.0f, which looks the
        // same as a position at the edge.
        if (timeUs < st || timeUs > end) {
            result = 0.0f;
        } else {
            float elapsed = timeUs - st;
            // Both branches amount to startX plus the signed distance times the elapsed fraction;
            // for example, startX 0, endX 100, width 200 and halfway through gives 50 / 200 =
            // 0.25.
            float length = Math.abs(startX - endX) * (elapsed / duration);
            if (startX < endX) {
                result = (startX + length) / (float) width;
            } else {
                result = (startX - length) / (float) width;
            }
        }
        return result;
    }

    /**
     * 根据当前时间点计算y坐标,坐标为相对比例
     */
    public float getYAt(long timeUs) {
        long st = startTimeMs * 1000000L;
        long duration = durationMs * 1000000L;
        long end = getEndTimeMs() * 1000000L;
        float result;
        if (timeUs < st || timeUs > end) {
            result = 0.0f;
        } else {
            float elapsed = timeUs - st;
            // Same interpolation as getXAt on the Y axis, divided by height instead of width.
            float length = Math.abs(startY - endY) * (elapsed / duration);
            if (startY < endY) {
                result = (startY + length) / (float) height;
            } else {
                result = (startY - length) / (float) height;
            }
        }
        return result;
    }
}
