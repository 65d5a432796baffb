package com.selberix.android.videorecsdk.common.uikit.widget.progress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.R;

/**
 * Ring that fills once round while a percentage counts up, then zooms out, pulses, shows the
 * finish text for a while and zooms back. Attributes: R.styleable.CircleProgressbar.
 */
public class CircleBarView extends View {

    public interface OnAnimationEndListener {
        /**
         * The ring is full and starts to zoom.
         */
        void onZoom();

        void onAnimEnd();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mSweepAngle;
    private TextView mProgressTextView;
    private TextView mFinishTextView;
    private OnAnimationEndListener mListener;
    private AnimatorSet mAnimatorSet;

    public CircleBarView(Context context) {
        this(context, null);
    }

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressbar);
        float density = getResources().getDisplayMetrics().density;
        mPaint.setStrokeWidth(a.getDimension(R.styleable.CircleProgressbar_strokeWidth, 3 * density));
        mPaint.setColor(a.getColor(R.styleable.CircleProgressbar_ringColor, Color.WHITE));
        a.recycle();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgressTextView(TextView textView) {
        mProgressTextView = textView;
    }

    public void setFinishTextView(TextView textView) {
        mFinishTextView = textView;
    }

    public void setOnAnimEndListener(OnAnimationEndListener listener) {
        mListener = listener;
    }

    /**
     * Runs the phases one after the other; durations are in milliseconds.
     */
    public void startAnim(int loadingTime, int zoomTime, int scaleTime, int stayTime, int zoomBackTime) {
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        ValueAnimator loading = ValueAnimator.ofFloat(0f, 360f).setDuration(loadingTime);
        loading.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSweepAngle = (float) animation.getAnimatedValue();
                if (mProgressTextView != null) {
                    mProgressTextView.setText((int) (mSweepAngle * 100 / 360) + "%");
                }
                invalidate();
            }
        });
        loading.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                setScaleX(1f);
                setScaleY(1f);
                show(mProgressTextView, true);
                show(mFinishTextView, false);
            }
        });

        ValueAnimator zoom = scale(zoomTime, 1f, 1.2f);
        zoom.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                show(mProgressTextView, false);
                show(mFinishTextView, true);
                if (mListener != null) {
                    mListener.onZoom();
                }
            }
        });
        ValueAnimator pulse = scale(scaleTime, 1.2f, 1.1f, 1.2f);
        ValueAnimator stay = ValueAnimator.ofFloat(0f, 1f).setDuration(stayTime);
        ValueAnimator zoomBack = scale(zoomBackTime, 1.2f, 1f);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playSequentially(loading, zoom, pulse, stay, zoomBack);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                show(mFinishTextView, false);
                mSweepAngle = 0f;
                invalidate();
                if (!mCanceled && mListener != null) {
                    mListener.onAnimEnd();
                }
            }
        });
        mAnimatorSet.start();
    }

    private ValueAnimator scale(int duration, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "scaleX", values);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setScaleY(getScaleX());
            }
        });
        return animator;
    }

    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mPaint.getStrokeWidth() / 2f;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(mRect, -90f, mSweepAngle, false, mPaint);
    }
}
