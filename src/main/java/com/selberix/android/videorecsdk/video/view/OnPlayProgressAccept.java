/*
 * Single callback through which player progress arrives as a PlayProgress.
 */
package com.selberix.android.videorecsdk.video.view;

import com.selberix.android.videorecsdk.operation.action.PlayProgress;

public interface OnPlayProgressAccept {

    /**
     * 接收来自播放器的播放进度回调
     */
    void accept(PlayProgress progress);

}
