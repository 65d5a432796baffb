/*
 * A floating record control made of a circular stop view that tracks progress, a home icon, and a
 * ring that pulses while recording. startRecord hides home, starts the circle and the ring
 * animation, and hands the rest to RecordingViewModel. stopRecord and exitRecord undo this and
 * differ only in whether the circle is paused or reset. A tap on stop plays a short shrink pop
 * before STOP reaches the callback, while home reports BACK at once. Edge-snap events from the
 * floating layout are forwarded to the view model.
 */
package com.selberix.android.videorecsdk.recorder.view.recording;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selberix.android.videorecsdk.common.floating.view.FloatLayout;
import com.selberix.android.videorecsdk.common.floating.view.IHalfWelt;
import com.selberix.android.videorecsdk.recorder.R;
import com.selberix.android.videorecsdk.recorder.view.Btn;
import com.selberix.android.videorecsdk.recorder.view.IBtnListenableView;

@Deprecated
public class RecordingView extends FrameLayout implements View.OnClickListener, IBtnListenableView, FloatLayout.IWeltListener {

    private ImageView homeIV;
    private CircleRecordingView mStopView;
    private RecordingViewModel mViewModel;
    private View mRecordingBlinkRing;
    private AnimatorSet mAnimatorSet;
    private ValueCallback<Btn> mBtnCallback;
    private static final int POP_ANIMATION_DURATION_MS = 50;
    /**
     * True from a stop tap until its pop animation ends; taps during the pop are ignored, so each
     * pop sends STOP once.
     */
    private boolean mPopping = false;

    public RecordingView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.recorder_view_recording, this, true);
        mStopView = findViewById(R.id.stop);
        homeIV = findViewById(R.id.home_iv);
        mStopView.setMaxValue(300000.0f);
        mStopView.setOnClickListener(this);
        mRecordingBlinkRing = findViewById(R.id.recording_blink_ring);
        // One view model per view; its constructor loads the shared guide flags from preferences
        // if no instance has loaded them yet.
        mViewModel = new RecordingViewModel(context);
        homeIV.setOnClickListener(this);
    }

    public void removeLast() {
        mStopView.deleteLast();
    }

    public void reset() {
        homeIV.setVisibility(VISIBLE);
        mStopView.reset();
    }

    /**
     * Pauses the circle and keeps its progress, while exitRecord resets it instead.
     */
    public void stopRecord() {
        stopAnim();
        homeIV.setVisibility(VISIBLE);
        mViewModel.onStopRecord();
        mStopView.pause();
    }

    public void exitRecord() {
        stopAnim();
        homeIV.setVisibility(VISIBLE);
        mViewModel.onStopRecord();
        mStopView.reset();
    }

    /**
     * Cancelling the set also stops its infinitely repeating animators, and the ring is hidden
     * first so no frame is left showing.
     */
    private void stopAnim() {
        mRecordingBlinkRing.setVisibility(GONE);
        getAnimatorSet().cancel();
    }

    public void getDuration() {
        mStopView.getValue();
    }

    public void startRecord(FloatLayout floatView, boolean fromAsr) {
        homeIV.setVisibility(GONE);
        startAnim();
        // The float layout is passed as the IHalfWelt that the view model reverts on stop.
        mViewModel.onStartRecord(floatView, fromAsr);
    }

    private void startAnim() {
        mStopView.start();
        mRecordingBlinkRing.setVisibility(VISIBLE);
        getAnimatorSet().start();
    }

    /**
     * Built lazily, once, and reused across start and cancel. Each animator repeats forever
     * every 1000 ms. Started together, they stay in phase: the ring grows 1 to 2.5 while alpha
     * goes 0 to 0.8 to 0.
     */
    private AnimatorSet getAnimatorSet() {
        if (mAnimatorSet == null) {
            ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(mRecordingBlinkRing, "scaleX", new float[]{1, 2, 2.5f});
            ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(mRecordingBlinkRing, "scaleY", new float[]{1, 2, 2.5f});
            ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(mRecordingBlinkRing, "alpha", new float[]{0, 0.8f, 0});

            animatorScaleX.setDuration(1000);
            animatorScaleX.setRepeatCount(ObjectAnimator.INFINITE);
            animatorScaleX.setRepeatMode(ObjectAnimator.RESTART);

            animatorScaleY.setDuration(1000);
            animatorScaleY.setRepeatCount(ObjectAnimator.INFINITE);
            animatorScaleY.setRepeatMode(ObjectAnimator.RESTART);

            animatorAlpha.setDuration(1000);
            animatorAlpha.setRepeatCount(ObjectAnimator.INFINITE);
            animatorAlpha.setRepeatMode(ObjectAnimator.RESTART);

            mAnimatorSet = new AnimatorSet();
            mAnimatorSet.playTogether(animatorAlpha, animatorScaleX, animatorScaleY);
        }

        return mAnimatorSet;
    }


    @Override
    public void setOnBtnClickListener(ValueCallback<Btn> callback) {
        mBtnCallback = callback;
        // Also forwarded to the view model.
        mViewModel.setOnBtnClickListener(mBtnCallback);
    }


    @Override
    public void onClick(View v) {
        // With no callback set, clicks do nothing and mPopping stays false.
        if (mBtnCallback != null) {
            if (v.getId() == R.id.stop && !mPopping) {
                mPopping = true;
                showClickPop(new Runnable() {
                    @Override
                    public void run() {
                        mBtnCallback.onReceiveValue(Btn.STOP);
                        mPopping = false;
                    }
                });
            } else if (v.getId() == R.id.home_iv) {
                mBtnCallback.onReceiveValue(Btn.BACK);
            }
        }

    }

    @Override
    public void onWelt(WindowManager.LayoutParams wmParams, int state, IHalfWelt halfWelt) {
        mViewModel.onWelt(wmParams, state, halfWelt);
    }

    /**
     * A 50 ms pop in which the stop view shrinks to 0.9 and back. The runnable runs only from
     * onAnimationEnd, which AnimatorSet also calls after a cancel, so mPopping is still reset if
     * the pop is cut short.
     */
    private void showClickPop(final Runnable runnable) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mStopView, "scaleX", new float[]{1, 0.9f, 1});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mStopView, "scaleY", new float[]{1, 0.9f, 1});
        AnimatorSet set = new AnimatorSet();
        // The duration set on the AnimatorSet overrides each child's, so both scale animators run
        // for 50 ms.
        set.setDuration(POP_ANIMATION_DURATION_MS);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                runnable.run();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.playTogether(scaleXAnimator, scaleYAnimator);
        set.start();
    }
}
