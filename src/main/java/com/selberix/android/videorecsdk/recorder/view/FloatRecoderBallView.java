/*
 * Draws the floating record ball and switches its icons between a normal recording mode and a
 * look-back mode, driven by the FloatBallManager.RecordingStateListener callbacks. In normal mode,
 * onShowRecordStart and onShowRecordStop toggle mIsRecording and a one-second self-rescheduling
 * timer that refreshes the elapsed-time text. In look-back mode the icon rotates, and a cooling
 * animation blocks clicks for a while. Taps go to the OnFloatBallClickListener, routed by the
 * current mode and recording flag, and every intercepted touch is also handed to the manager.
 */
package com.selberix.android.videorecsdk.recorder.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.uikit.widget.progress.CircleBarView;
import com.selberix.android.videorecsdk.recorder.R;
import com.selberix.android.videorecsdk.recorder.stat.RecordStatHelper;
import com.selberix.android.videorecsdk.recorder.view.libarary.FloatBallManager;
import com.selberix.android.videorecsdk.support.v4.content.ContextCompat;
import com.selberix.android.videorecsdk.utils.FastDoubleClickUtil;

import java.util.Locale;

/**
 * 全局的悬浮按钮View
 */

public class FloatRecoderBallView extends FrameLayout implements View.OnClickListener, Runnable,
        FloatBallManager.RecordingStateListener {

    public final static int COOLING_TIME = 2000;

    /**
     * Phase lengths in milliseconds passed to CircleBarView.startAnim during cooling; TIME_SCALE
     * is also the press-scale duration and TIME_DELAY the pause before clicks come back.
     */
    private static final int TIME_LOADING = 500;
    private static final int TIME_ZOOM = 300;
    private static final int TIME_STAY = 450;
    private static final int TIME_ZOOM_BACK = 300;
    private static final int TIME_DELAY = 200;
    private static final int TIME_SCALE = 250;

    /**
     * Set while the cooling animation runs so that a repeated cooling callback is ignored until it
     * finishes.
     */
    private boolean mIsCooling = false;

    /**
     * Set by onShowLookBackReady and not cleared anywhere in this class, so once set, clicks keep
     * look-back routing.
     */
    private boolean mIsLookBackRecorder;

    /**
     * Gates updateTime; it is true from the first onShowRecordStart on.
     */
    private boolean mShowText;

    /**
     * Timer tick: adds one second to mDuration, refreshes the text and posts itself again 1000 ms
     * later, so it keeps running until stopTimer removes it from the queue.
     */
    @Override
    public void run() {
        mDuration += 1000;
        updateTime();
        postDelayed(this, 1000);
    }

    private boolean mIsRecording = false;

    /**
     * Elapsed recording time in milliseconds, advanced only by run in 1000 ms steps.
     */
    private long mDuration;

    /**
     * 开始录屏
     */
    @Override
    public void onShowRecordStart() {
        // Swaps to the stop icon, hides the home, dot and look-back icons and shows the duration
        // text; the first timer tick lands 1000 ms after startTimer.
        mIsRecording = true;
        mShowText = true;
        mIvRecodeBack.setVisibility(GONE);
        mIvHome.setVisibility(GONE);
        mViewDot.setVisibility(GONE);
        mDurationTextView.setVisibility(VISIBLE);
        mIvRecode.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ng_icon_recording_stop_orange));
        startTimer();

    }

    /**
     * 停止录屏
     */
    @Override
    public void onShowRecordStop() {
        // Removes the pending tick, then restores the idle record and home icons and hides the
        // duration text; the dot follows CommonConst.sShowRecBallDot.
        stopTimer();
        mIsRecording = false;
        mIvRecode.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ng_icon_recording_screen_orange));
        mIvRecodeBack.setVisibility(GONE);
        mIvHome.setVisibility(VISIBLE);
        mDurationTextView.setVisibility(GONE);
        mViewDot.setVisibility(CommonConst.sShowRecBallDot ? VISIBLE : GONE);

    }

    /**
     * Enters look-back mode: shows the back icon and hides the normal record icon and the cooling
     * bar with its two texts. Cooling also returns to this layout when it ends.
     */
    @Override
    public void onShowLookBackReady() {
        mIsLookBackRecorder = true;
        mViewDot.setVisibility(CommonConst.sShowRecBallDot ? View.VISIBLE : View.GONE);
        mIvRecodeBack.setVisibility(VISIBLE);
        mIvRecode.setVisibility(GONE);
        mCircleBar.setVisibility(GONE);
        mTvProgress.setVisibility(GONE);
        mTvFinish.setVisibility(GONE);
    }

    /**
     * Reuses the ready layout and starts the endless rotation of the back icon.
     */
    @Override
    public void onShowLookBackRecord() {
        onShowLookBackReady();
        mRotateAnim.start();
    }

    @Override
    public void onShowLookBackCooling() {
        // Re-entry guard: a second cooling call during the animation does nothing.
        if (mIsCooling) {
            return;
        }
        mIsCooling = true;
        // Both buttons stay unclickable until the delayed runnable after onAnimEnd re-enables
        // them.
        disableClick();
        if (mRotateAnim != null) {
            mRotateAnim.cancel();
        }
        mIvRecodeBack.setVisibility(GONE);
        mCircleBar.setVisibility(VISIBLE);
        mCircleBar.startAnim(TIME_LOADING, TIME_ZOOM, TIME_SCALE, TIME_STAY, TIME_ZOOM_BACK);
        mCircleBar.setOnAnimEndListener(new CircleBarView.OnAnimationEndListener() {

            @Override
            public void onZoom() {
                // At the zoom phase the home icon and dot become INVISIBLE, so they keep their
                // space, and they reappear only after the end delay.
                mIvHome.setVisibility(View.INVISIBLE);
                mViewDot.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimEnd() {

                // After the bar animation ends, waits TIME_DELAY (200 ms) before clearing the
                // flag, re-enabling clicks and restoring the ready layout.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsCooling = false;
                        enableClick();
                        mIvHome.setVisibility(VISIBLE);
                        onShowLookBackReady();
                    }
                }, TIME_DELAY);
            }
        });

    }

    /**
     * Only halts the rotation; icons and mode flags stay as they are.
     */
    @Override
    public void onShowLookBackStop() {
        if (mRotateAnim != null) {
            mRotateAnim.cancel();
        }
    }


    /**
     * Each call queues its own tick chain, so pair it with stopTimer; removeCallbacks removes
     * every queued tick of this runnable.
     */
    public void startTimer() {
        postDelayed(this, 1000);
    }

    public void stopTimer() {
        removeCallbacks(this);
    }

    private ObjectAnimator mRotateAnim;

    /**
     * Example: 125000 ms gives 125 s, so minute 2 and sec 5, formatted "02:05"; minutes do not
     * wrap into hours, so 3600000 ms shows "60:00".
     */
    private String timeFormat(long millisecond) {
        final int second = (int) (millisecond / 1000);
        final int minute = second / 60;
        final int sec = second % 60;
        return String.format(Locale.US, "%02d:%02d", minute, sec);
    }

    private void updateTime() {
        // Posts the text change to the TextView's queue, so the update runs on the UI thread.
        if (mShowText)
            mDurationTextView.post(new Runnable() {
                @Override
                public void run() {
                    mDurationTextView.setText(timeFormat(mDuration));
                }
            });
    }

    private FloatBallManager mFloatBallManager;

    private View mBtnRecord;

    private View mBtnHome;

    private View mViewDot;

    private ImageView mIvRecode;
    private ImageView mIvRecodeBack;

    private ImageView mIvHome;

    private TextView mDurationTextView;

    private CircleBarView mCircleBar;

    private TextView mTvProgress;

    private TextView mTvFinish;

    FloatBallManager.OnFloatBallClickListener mBtnCallback;

    private void initAnimator() {
        // Rotation runs from 360 down to 0 degrees, so the icon turns counterclockwise.
        PropertyValuesHolder rotationHolder = PropertyValuesHolder.ofFloat("rotation", 360, 0);
        mRotateAnim = ObjectAnimator.ofPropertyValuesHolder(mIvRecodeBack, rotationHolder);
        // It spins one turn every 3000 ms until cancel is called.
        mRotateAnim.setRepeatCount(ValueAnimator.INFINITE);
        mRotateAnim.setInterpolator(new LinearInterpolator());
        mRotateAnim.setDuration(3000);
    }


    public FloatRecoderBallView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.record_ball_view, this, true);
        mBtnRecord = findViewById(R.id.view_record);
        mBtnHome = findViewById(R.id.view_home);
        mViewDot = findViewById(R.id.view_dot);
        mIvRecode = (ImageView) findViewById(R.id.iv_record);
        mIvRecodeBack = (ImageView) findViewById(R.id.iv_record_back);
        mIvHome = (ImageView) findViewById(R.id.iv_home);
        mDurationTextView = (TextView) findViewById(R.id.tv_duration);
        mCircleBar = (CircleBarView) findViewById(R.id.view_circle_bar);

        mTvProgress = (TextView) findViewById(R.id.tv_progress);
        mTvFinish = (TextView) findViewById(R.id.tv_finish);

        // Links the progress and finish texts to the bar; onShowLookBackReady hides both again.
        mCircleBar.setProgressTextView(mTvProgress);
        mCircleBar.setFinishTextView(mTvFinish);

        mBtnHome.setOnClickListener(this);
        mBtnRecord.setOnClickListener(this);
        // Press feedback: on down, each shown record icon scales to 1.5 over TIME_SCALE ms, and on
        // up it scales back to 1.
        mBtnRecord.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mIvRecode.isShown()) {
                        mIvRecode.animate().scaleX(1.5f).scaleY(1.5f).setDuration(TIME_SCALE).start();
                    }
                    if (mIvRecodeBack.isShown()) {
                        mIvRecodeBack.animate().scaleX(1.5f).scaleY(1.5f).setDuration(TIME_SCALE).start();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mIvRecode.isShown()) {
                        mIvRecode.animate().scaleX(1f).scaleY(1f).setDuration(TIME_SCALE).start();
                    }
                    if (mIvRecodeBack.isShown()) {
                        mIvRecodeBack.animate().scaleX(1f).scaleY(1f).setDuration(TIME_SCALE).start();
                    }
                }
                // Returning false leaves the event unconsumed, so the click listener still fires.
                return false;
            }
        });

        // Initial dot visibility follows CommonConst.sShowRecBallDot.
        mViewDot.setVisibility(CommonConst.sShowRecBallDot ? View.VISIBLE : View.GONE);
        initAnimator();
    }

    public void setOnFloatBallClickListener(FloatBallManager.OnFloatBallClickListener listener) {
        mBtnCallback = listener;
    }


    public void setManager(FloatBallManager manager) {
        this.mFloatBallManager = manager;
    }

    /**
     * Every touch this layout sees is first handed to the manager, while returning the super
     * result keeps the children receiving it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (null != mFloatBallManager) {
            mFloatBallManager.injectBallEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void enableClick() {
        mBtnRecord.setClickable(true);
        mBtnHome.setClickable(true);
    }

    /**
     * Only clickability changes; the touch listener and intercepted events still run.
     */
    public void disableClick() {
        mBtnRecord.setClickable(false);
        mBtnHome.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps do nothing.
        if (mBtnCallback == null) {
            return;
        }

        // Taps that FastDoubleClickUtil flags for the 600 argument are dropped before any routing.
        if (FastDoubleClickUtil.INSTANCE.checkFastDoubleClick(600)) {
            return;
        }

        // Home: in look-back mode it always forwards; in normal mode it forwards only while not
        // recording.
        if (v == mBtnHome) {
            if (mIsLookBackRecorder) {
                mBtnCallback.onHomeClick();
                RecordStatHelper.onLookbackMore();
            } else if (!mIsRecording) {
                mBtnCallback.onHomeClick();
                RecordStatHelper.onRecBallMoreClick();
            }
        } else if (v == mBtnRecord) {
            // Record: look-back mode forwards a record click; otherwise the recording flag chooses
            // stop or start.
            if (mIsLookBackRecorder) {
                mBtnCallback.onRecorderClick();
            } else if (mIsRecording) {
                mBtnCallback.onRecorderStopClick();
                // Cleared at once so the next tap is routed as a start, even before
                // onShowRecordStop resets the icons.
                mIsRecording = false;
            } else {
                mBtnCallback.onRecorderClick();
                RecordStatHelper.onRecordBallClick();
            }
        }
    }
}
