/*
 * Declares a video player: set a data source, prepare it, then control playback. Listeners report
 * state changes, info events and the end of preparation.
 */
package com.norrirel.videoplayer.api.base;

import android.view.Surface;

public interface UVideoPlayer {

    void setDataSource(String path);

    void prepare();

    void start();

    void pause();

    void stop();

    /**
     * seekTo takes milliseconds as an int, while getDuration returns a long.
     */
    void seekTo(int msec);

    long getDuration();

    void release();

    void setSurface(Surface surface);

    void setLooping(boolean looping);

    void setAutoPlay(boolean autoPlay);

    void setVideoScalingMode(int mode);

    void setOnStateChangedListener(OnStateChangedListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    interface OnStateChangedListener {
        void onStateChanged(int state);
    }

    interface OnInfoListener {
        void onInfo(int what, long extra, String msg);
    }

    interface OnPreparedListener {
        void onPrepared();
    }
}
