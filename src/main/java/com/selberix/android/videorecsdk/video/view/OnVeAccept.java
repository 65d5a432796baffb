package com.selberix.android.videorecsdk.video.view;

/**
 * Single-method callback carrying only a success flag, so it can be a lambda.
 */
public interface OnVeAccept {

    /**
     * 接收结果
     * @param succeed 是否成功
     */
    void accept(boolean succeed);

}
