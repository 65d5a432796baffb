package com.aliyun.preview.capture;

/**
 * Callback used to notify of completion of camera autofocus.
 *
 */
public interface AutoFocusCallback {

    /**
     * 焦点失败
     */
    void onAutoFocusFailed();

    /**
     * 焦点成功
     */
    void onAutoFocusSuccess();


    /**
     * A third autofocus outcome, besides failure and success.
     */
    void onAutoFocusOutputTime();


}
