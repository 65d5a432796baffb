/*
 * Moves a bitmap along a quadratic Bezier curve drawn over an IDrawOverLayout.
 * setCurveAnimationData builds a ValueAnimator whose evaluator turns each fraction into a point on
 * the curve. Each update stores that point and fraction and asks the layout to redraw. The
 * layout's draw-over callback then paints the bitmap centred on the point, optionally scaled and
 * faded. attachLayout must be called for anything to be drawn, and setCurveAnimationData must be
 * called before startAnimation, which does nothing without an animator.
 */
package com.selberix.android.videorecsdk.common.uikit.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.annotation.FloatRange;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class LayoutAnimationHelper {

    private IDrawOverLayout mLayout;

    private ValueAnimator mAnimator;

    private CurveAnimationData mData;

    private Paint mPaint;

    private Matrix mMatrix;

    /**
     * True only between the animator's start and end callbacks; it gates drawing and blocks new
     * data mid-animation.
     */
    private boolean mIsUnderAnimation;

    /**
     * Latest point from the evaluator; the bitmap is centred on it.
     */
    private Point mCurrentPoint;

    /**
     * Fraction from the latest update, passed to the scale and alpha listeners; reset to 0 on end.
     */
    private float mAnimationFraction;

    public LayoutAnimationHelper() {
        mMatrix = new Matrix();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAlpha(255);
    }

    public void attachLayout(IDrawOverLayout layout) {
        // Without an attached layout, updates still run but request no redraw.
        this.mLayout = layout;
        this.mLayout.setDrawOverListener(new IDrawOverLayout.IDrawOverListener() {
            @Override
            public void onAttachToWindow() {

            }

            @Override
            public void onDrawOver(Canvas canvas) {
                // Draws nothing outside an animation, so the layout's ordinary redraws leave no
                // leftover bitmap.
                if (mData == null || !mIsUnderAnimation) {
                    return;
                }

                if (mData.mBitmap == null || mData.mBitmap.isRecycled()) {
                    //invalid
                    return;
                }

                // Centres the bitmap on the point: a point of (300, 500) and a 100 x 60 scaled
                // bitmap give a translation of (250, 470). The sizes are ints, so odd sizes round
                // down.
                mMatrix.setTranslate(mCurrentPoint.x - (mData.mBitmap.getScaledWidth(canvas) / 2), mCurrentPoint.y - (mData.mBitmap.getScaledHeight(canvas) / 2));
                if (mData.mScaleListener != null) {
                    float scale = mData.mScaleListener.scale(mAnimationFraction);
                    // preScale applies before the translation and about the bitmap's own centre,
                    // so the image stays centred on the point as it grows or shrinks.
                    mMatrix.preScale(scale, scale, mData.mBitmap.getWidth() / 2, mData.mBitmap.getHeight() / 2);
                }

                if (mData.mAlphaListener != null) {
                    float alpha = mData.mAlphaListener.alpha(mAnimationFraction);
                    // An alpha from 0 to 1 maps to 0 to 255 and is truncated, so 0.5 gives 127.
                    mPaint.setAlpha((int) (alpha * 255));
                } else {
                    // The paint is shared across frames, so full opacity must be restored when no
                    // alpha listener is set.
                    mPaint.setAlpha(255);
                }

                canvas.drawBitmap(mData.mBitmap, mMatrix, mPaint);
            }

            @Override
            public void onDetachFromWindow() {
                // Stops the animation when the layout leaves the window, so it no longer requests
                // redraws.
                stopAnimation();
            }
        });
    }

    public void startAnimation() {
        // A no-op when no data is set or the animation is already running; a second call does not
        // restart it.
        if (mAnimator == null || mAnimator.isRunning()) {
            return;
        }

        // Resets the delay to zero, because a delay set by the other overload stays on the
        // animator.
        mAnimator.setStartDelay(0);
        mAnimator.start();
    }

    public void startAnimation(long delayTime) {
        if (mAnimator == null || mAnimator.isRunning()) {
            return;
        }

        mAnimator.setStartDelay(delayTime);
        mAnimator.start();
    }

    public void stopAnimation() {
        // isStarted is also true during a start delay, so a delayed animation can be cancelled
        // before it moves.
        if (mAnimator == null || !mAnimator.isStarted()) {
            return;
        }

        // Cancelling also fires onAnimationEnd, which clears the running flag, the fraction and
        // the matrix.
        mAnimator.cancel();
    }

    public void setCurveAnimationData(CurveAnimationData data) {
        // Invalid data or a running animation makes this call a silent no-op that keeps the
        // previous data and animator.
        if (CurveAnimationData.checkDataValid(data) && !mIsUnderAnimation) {
            // Cancels the previous animator, for example one still in its start delay, before it
            // is replaced.
            stopAnimation();
            mData = data;
            // PointEvaluator reads the control point from mData, so mData must be assigned before
            // the animator runs.
            mAnimator = ValueAnimator.ofObject(new PointEvaluator(), data.mStartPoint, data.mEndPoint);
            mAnimator.setDuration(data.mDuration);
            mAnimator.setInterpolator(data.mInterpolator);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Stored before invalidating, so the next draw uses this frame's values.
                    mAnimationFraction = animation.getAnimatedFraction();
                    mCurrentPoint = (Point) animation.getAnimatedValue();
                    if (mLayout != null) {
                        mLayout.invalidateUI();
                    }
                }
            });
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mIsUnderAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsUnderAnimation = false;
                    mAnimationFraction = 0f;
                    mMatrix.reset();
                }
            });
            mIsUnderAnimation = false;
        }
    }

    private class PointEvaluator implements TypeEvaluator<Point> {

        @Override
        public Point evaluate(float fraction, Point startValue, Point endValue) {
            // Applies the curve to x and y separately, then truncates both to ints.
            float x = calculateX(startValue.x, mData.mControlPoint.x, endValue.x, fraction);
            float y = calculateY(startValue.y, mData.mControlPoint.y, endValue.y, fraction);

            return new Point((int) x, (int) y);
        }
    }

    //二阶贝塞尔曲线
    private float calculateY(int startY, int controlY, int endY, float t) {
        // B(t) = (1-t)^2 P0 + 2t(1-t) P1 + t^2 P2. With start 0, control 100, end 0 and t = 0.5,
        // the result is 0.25*0 + 0.5*100 + 0.25*0 = 50, so the curve reaches only halfway toward
        // the control point.
        return (
                (1 - t) * (1 - t) * startY + 2 * t * (1 - t) * controlY + t * t * endY
        );
    }

    private float calculateX(int startX, int controlX, int endX, float t) {
        // Same formula as calculateY, applied to x.
        return (
                (1 - t) * (1 - t) * startX + 2 * t * (1 - t) * controlX + t * t * endX
        );
    }

    /**
     * Maps the fraction to a uniform scale about the bitmap's centre; 1 keeps the original size.
     */
    public interface ScaleListener {
        float scale(@FloatRange(from = 0f, to = 1f) float fraction);
    }

    /**
     * Maps the fraction to an opacity from 0 to 1, which the draw callback multiplies by 255.
     */
    public interface AlphaListener {
        float alpha(@FloatRange(from = 0f, to = 1f) float fraction);
    }

    /**
     * Holder of public fields that the helper reads directly; fill it through Builder or directly,
     * then pass it to setCurveAnimationData.
     */
    public static class CurveAnimationData {
        public Point mStartPoint;
        public Point mEndPoint;
        public Point mControlPoint;

        public Bitmap mBitmap;

        public long mDuration;

        public Interpolator mInterpolator;

        public ScaleListener mScaleListener;

        public AlphaListener mAlphaListener;

        public CurveAnimationData() {
            // Default interpolator; if the builder sets null, ValueAnimator falls back to linear
            // interpolation.
            this.mInterpolator = new AccelerateDecelerateInterpolator();
        }

        public static boolean checkDataValid(CurveAnimationData data) {
            // Requires a non-null data object, all three points, a bitmap and a duration of at
            // least 100 ms, so a 50 ms duration fails. A recycled bitmap passes here and is only
            // skipped at draw time.
            return data.mStartPoint != null
                    && data.mEndPoint != null
                    && data.mControlPoint != null
                    && data.mBitmap != null
                    && data.mDuration >= 100;
        }

        /**
         * Fluent setters on one CurveAnimationData; create returns that same instance, so later
         * builder calls still change it.
         */
        public static class Builder {
            private CurveAnimationData curveAnimationData;

            public Builder() {
                curveAnimationData = new CurveAnimationData();
            }

            public Builder startPoint(Point point) {
                curveAnimationData.mStartPoint = point;
                return this;
            }

            public Builder endPoint(Point point) {
                curveAnimationData.mEndPoint = point;
                return this;
            }

            public Builder controlPoint(Point point) {
                curveAnimationData.mControlPoint = point;
                return this;
            }

            public Builder bitmap(Bitmap bitmap) {
                curveAnimationData.mBitmap = bitmap;
                return this;
            }

            public Builder duration(long duration) {
                curveAnimationData.mDuration = duration;
                return this;
            }

            public Builder interpolator(Interpolator interpolator) {
                curveAnimationData.mInterpolator = interpolator;
                return this;
            }

            public Builder scaleListener(ScaleListener listener) {
                curveAnimationData.mScaleListener = listener;
                return this;
            }

            public Builder alphaListener(AlphaListener listener) {
                curveAnimationData.mAlphaListener = listener;
                return this;
            }

            public CurveAnimationData create() {
                return curveAnimationData;
            }
        }

    }
}
