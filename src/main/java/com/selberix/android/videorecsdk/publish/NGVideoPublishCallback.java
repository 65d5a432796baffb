/*
 * Callback contract for the video publish flow. The host implements it to learn publish progress
 * and results, supply the user profile, and handle navigation, errors, cancel and failure.
 */
package com.selberix.android.videorecsdk.publish;

import android.os.Bundle;

/**
 * 发布流程回调接口。
 *调用方可以实现该接口，以感知视频发布结果。
 *
 */
public interface NGVideoPublishCallback {

    /**
     * 发布准备就绪
     */
    void onPublishReady();

    /**
     * 发布动作开始
     * @param errorCode
     */
    void onPublishStarted(String errorCode);

    /**
     * 获取登录信息
     */
    Bundle getUserProfile();

    /**
     * 发布流程结束，得到本次视频发布的结果。
     */
    void onPublishCompleted(String videoUrl, String errorMessage);

    /**
     * 跳转到指定页面
     */
    void onNavigateToPage(Bundle bundle);

    /**
     * 跳转到应用
     */
    void onNavigateToApp(String url);


    /**
     * 发生错误
     */
    void onError(String errorCode, String errorMessage);

    void onPublishCancel(String errorCode, String errorMessage);

    void onPublishFailed(String errorCode, String errorMessage);
}
