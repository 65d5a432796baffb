package com.selberix.android.videorecsdk.common.videoplayer;

import android.content.Context;
import android.support.annotation.NonNull;

import com.norrirel.videoplayer.api.base.UVideoPlayer;

/**
 * Hands out video players. Each request gets a new player, reported through the callback.
 */
public class VideoPlayerLoader {

    public interface ResultCallback<T> {
        void onSuccess(@NonNull T object);

        void onFail(int errorCode, String errorMsg);
    }

    public static final int ERROR_CREATE_FAILED = 1;

    private static VideoPlayerLoader sInstance;
    private final Context mContext;

    private VideoPlayerLoader(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized VideoPlayerLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VideoPlayerLoader(context);
        }
        return sInstance;
    }

    /**
     * Creates a player over Android's MediaPlayer and reports it at once, on the calling thread.
     */
    public void getUniformVideoPlayer(ResultCallback<UVideoPlayer> callback) {
        UVideoPlayer player;
        try {
            player = new UniformVideoPlayer(mContext);
        } catch (RuntimeException e) {
            callback.onFail(ERROR_CREATE_FAILED, e.toString());
            return;
        }
        callback.onSuccess(player);
    }
}
