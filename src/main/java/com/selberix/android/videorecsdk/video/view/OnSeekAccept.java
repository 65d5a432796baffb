/*
 * Single callback through which the player's SeekResponse is delivered.
 */
package com.selberix.android.videorecsdk.video.view;

import com.selberix.android.videorecsdk.operation.action.control.SeekResponse;

public interface OnSeekAccept {

    /**
     * 接收播放器的Seek回应
     */
    void accept(SeekResponse response);

}
