/*
 * Plays one audio source through a native player with seek, start, duration, speed and loop
 * settings. init only stores the settings, start builds a fresh NativeAudioPlayer from them, and
 * stop tears it down, with both public calls serialized on mLock. A Handler callback maps two
 * message codes onto the same start and stop routines.
 */
package com.aliyun.recorder.audio;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.duanqu.qupai.audio.NativeAudioPlayer;

/**
 * AudioPlayer for play voice
 */

public class AudioPlayer {
    private NativeAudioPlayer mPlayer;
    private String mSource;
    private long mSeekTime;
    private long mStartTime;
    private long mDuration;
    private float mRate = 1.0f;
    private boolean mLoop;

    private Object mLock = new Object();

    private static final int MSG_AUDIO_PLAY_START = 1;
    private static final int MSG_AUDIO_PLAY_STOP = 2;

    private Handler mHandler;

    private boolean mInited;

    public AudioPlayer() {
        Handler.Callback callback = new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_AUDIO_PLAY_START) {
                    startPlayAudio();
                } else if (msg.what == MSG_AUDIO_PLAY_STOP) {
                    stopPlayAudio();
                }

                return false;
            }
        };
        mHandler = new Handler(callback);
    }

    public void init(String source, long seekTime, long startTime, long duration, float rate, boolean loop) {
        mSource = source;
        mSeekTime = seekTime;
        mStartTime = startTime;
        mDuration = duration;
        mRate = rate;
        mLoop = loop;
        // startPlayAudio checks this flag and does nothing until init has run once.
        mInited = true;
    }

    private void startPlayAudio() {
        if (!mInited) {
            return;
        }
        // Releasing any previous player first keeps at most one native player alive, so calling
        // start twice restarts playback.
        stopPlayAudio();
        mPlayer = new NativeAudioPlayer();
        int id = mPlayer.addSource(mSource, mSeekTime, mStartTime, mDuration, mLoop);
        // A negative id is only logged; init, tempo and play still go ahead with that id.
        if (id < 0) {
            Log.e("AliYunLog", "Add source[path:" + mSource + "] failed, so play empty music! return " + id);
        }
        mPlayer.init();
        // 引擎的速度参数为播放速率的倒数
        mPlayer.setTempo(id, 1 / mRate);

        mPlayer.play();
    }
    public void start() {
        synchronized (mLock) {
            startPlayAudio();
        }
    }
    private void stopPlayAudio() {
        if (mPlayer != null) {
            mPlayer.pause();
            mPlayer.release();
            mPlayer.dispose();
            // Clearing the field makes a second stop a no-op.
            mPlayer = null;
        }
    }
    public void stop() {
        synchronized (mLock) {
            stopPlayAudio();
        }
    }

    public void setAudioCallback(final NativeAudioPlayer.AudioCallback audioCallback) {
        // Only the player that exists now receives the callback, so the call is ignored before
        // start, and the new player built by a later start does not get it.
        if (mPlayer != null) {
            mPlayer.setCallback(audioCallback);
        }
    }
}
