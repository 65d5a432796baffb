/*
 * Adapts Android's MediaPlayer to UVideoPlayer. A state number decides which calls reach
 * MediaPlayer, since MediaPlayer throws on calls made in the wrong state. Every state change goes
 * through setState, which notifies the listener and starts or stops a main-thread tick that
 * reports the position while started. The expected order is setDataSource, prepare, then start;
 * with autoPlay, the prepared callback starts playback itself.
 */
package com.selberix.android.videorecsdk.common.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.norrirel.videoplayer.api.base.UVideoPlayer;
import com.selberix.android.videorecsdk.common.stat.log.L;

/**
 * UVideoPlayer over Android's MediaPlayer. States reported: 0 idle, 1 initialized, 2 prepared,
 * 3 started, 4 paused, 5 stopped, 6 completion, 7 error. While playing, info 2 reports the
 * position in milliseconds every PROGRESS_INTERVAL ms.
 */
class UniformVideoPlayer implements UVideoPlayer {

    static final int STATE_IDLE = 0;
    static final int STATE_INITIALIZED = 1;
    static final int STATE_PREPARED = 2;
    static final int STATE_STARTED = 3;
    static final int STATE_PAUSED = 4;
    static final int STATE_STOPPED = 5;
    static final int STATE_COMPLETION = 6;
    static final int STATE_ERROR = 7;

    /**
     * Info code sent with the current position in milliseconds as its value and an empty string.
     */
    static final int INFO_POSITION = 2;
    /**
     * At 200 ms this gives about five position reports a second while playing.
     */
    private static final long PROGRESS_INTERVAL = 200L;

    private final MediaPlayer mPlayer = new MediaPlayer();
    /**
     * Uses the main looper, so position ticks and the listener calls they make run on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Tracked only here; MediaPlayer is never asked for its state.
     */
    private int mState = STATE_IDLE;
    private boolean mAutoPlay;
    private int mScalingMode = MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    private OnStateChangedListener mStateListener;
    private OnInfoListener mInfoListener;
    private OnPreparedListener mPreparedListener;

    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            // The state check ends the loop once playback leaves started, without repost.
            if (mState == STATE_STARTED) {
                if (mInfoListener != null) {
                    mInfoListener.onInfo(INFO_POSITION, mPlayer.getCurrentPosition(), "");
                }
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    UniformVideoPlayer(Context context) {
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A scaling mode chosen before preparation is applied here, once MediaPlayer can
                // take it.
                applyScalingMode();
                setState(STATE_PREPARED);
                if (mPreparedListener != null) {
                    mPreparedListener.onPrepared();
                }
                // The state is checked again because the prepared listener may have changed it,
                // for example by calling stop or start.
                if (mAutoPlay && mState == STATE_PREPARED) {
                    start();
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion is recorded only for a non-looping player; a looping one keeps the
                // started state and its tick.
                if (!mPlayer.isLooping()) {
                    setState(STATE_COMPLETION);
                }
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                L.w("UniformVideoPlayer error what=%d extra=%d", what, extra);
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                setState(STATE_ERROR);
                return true;
            }
        });
    }

    private void setState(int state) {
        mState = state;
        // Any pending tick is removed first, so at most one tick chain runs; start while already
        // started posts a fresh one.
        mHandler.removeCallbacks(mProgressTick);
        if (state == STATE_STARTED) {
            mHandler.post(mProgressTick);
        }
        if (mStateListener != null) {
            mStateListener.onStateChanged(state);
        }
    }

    private void applyScalingMode() {
        try {
            mPlayer.setVideoScalingMode(mScalingMode);
        } catch (RuntimeException e) {
            L.w(e);
        }
    }

    @Override
    public void setDataSource(String path) {
        try {
            // reset returns MediaPlayer to idle, so a new source can be set from any earlier
            // state.
            mPlayer.reset();
            mPlayer.setDataSource(path);
            setState(STATE_INITIALIZED);
        } catch (Exception e) {
            L.w(e);
            setState(STATE_ERROR);
        }
    }

    @Override
    public void prepare() {
        try {
            // Preparation is asynchronous: the prepared state arrives later through the listener
            // set in the constructor. Only IllegalStateException is caught.
            mPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            L.w(e);
            setState(STATE_ERROR);
        }
    }

    @Override
    public void start() {
        // Started is allowed, so start can be repeated; from completion, MediaPlayer plays again
        // from the start.
        if (mState == STATE_PREPARED || mState == STATE_PAUSED || mState == STATE_COMPLETION || mState == STATE_STARTED) {
            mPlayer.start();
            setState(STATE_STARTED);
        }
    }

    @Override
    public void pause() {
        if (mState == STATE_STARTED) {
            mPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    @Override
    public void stop() {
        // Stopped is not in the list, so a second stop does nothing. start refuses the stopped
        // state, so prepare must run again first.
        if (mState == STATE_PREPARED || mState == STATE_STARTED || mState == STATE_PAUSED || mState == STATE_COMPLETION) {
            mPlayer.stop();
            setState(STATE_STOPPED);
        }
    }

    @Override
    public void seekTo(int msec) {
        // Seeks in any other state are dropped without notice.
        if (mState == STATE_PREPARED || mState == STATE_STARTED || mState == STATE_PAUSED || mState == STATE_COMPLETION) {
            mPlayer.seekTo(msec);
        }
    }

    @Override
    public long getDuration() {
        // Before preparation, or after an error, the duration is 0 and MediaPlayer is not queried.
        if (mState == STATE_IDLE || mState == STATE_INITIALIZED || mState == STATE_ERROR) {
            return 0L;
        }
        return mPlayer.getDuration();
    }

    @Override
    public void release() {
        // mState is set directly, not through setState, so the state listener is not told of the
        // return to idle.
        mHandler.removeCallbacks(mProgressTick);
        mPlayer.release();
        mState = STATE_IDLE;
    }

    @Override
    public void setSurface(Surface surface) {
        mPlayer.setSurface(surface);
    }

    @Override
    public void setLooping(boolean looping) {
        mPlayer.setLooping(looping);
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    /**
     * 0 fits the whole video in the surface; any other mode crops it to fill.
     */
    @Override
    public void setVideoScalingMode(int mode) {
        // Stored in every state, so a mode set before preparation takes effect in onPrepared.
        mScalingMode = mode == 0 ? MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT
                : MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;
        // Applied right away only while a prepared video is loaded; otherwise it waits for
        // onPrepared.
        if (mState == STATE_PREPARED || mState == STATE_STARTED || mState == STATE_PAUSED) {
            applyScalingMode();
        }
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mStateListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mInfoListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mPreparedListener = listener;
    }
}
