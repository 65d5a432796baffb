/*
 * Asks the shared ProjectThumbnailFetcher for the frame at a fixed position and notifies a
 * listener once that frame is in the memory cache under the key.
 * ProjectThumbnailFetcher.INSTANCE.init must have run first.
 */
package com.selberix.android.videorecsdk.effectutils;

import android.util.Log;

import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;

public class TransitionFrameHelper {
    public static final String TAG = "TransitionFrameHelper";
    private String key;
    private EffectReloadCallBack reloadCallBack;
    private final int position;

    /**
     * Must be set before load's frame arrives, because the listener is called without a null
     * check.
     */
    public void setReloadCallBack(EffectReloadCallBack reloadCallBack) {
        this.reloadCallBack = reloadCallBack;
    }

    public TransitionFrameHelper(String key, int position) {
        this.key = key;
        this.position = position;
    }

    public void load() {
        requestFetchThumbnail(key, position);
    }

    /**
     * 获取视频帧
     */
    private void requestFetchThumbnail(final String key, int time) {
        ProjectThumbnailFetcher.INSTANCE.requestFetchThumbnail(key, time, new ProjectThumbnailFetcher.CallBack() {
            @Override
            public void execute() {
                // The fetcher fires this callback from an IO task, so this posts to the UI thread
                // before the listener runs.
                TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.UI) {
                    @Override
                    public void run() {
                        Log.d("VideoFrameHelper", "requestFetchThumbnail:" + key);
                        reloadCallBack.callback(true);
                    }
                });
            }
        });
    }
}
