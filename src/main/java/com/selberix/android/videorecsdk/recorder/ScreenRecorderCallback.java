/*
 * The callbacks the host receives while recording runs. They cover playback, recording start,
 * ready, end, failure and cancel, errors, exit, editor start, permission requests, page
 * navigation, activity launches for a result, and app links.
 */
package com.selberix.android.videorecsdk.recorder;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.ValueCallback;

/**
 * 录屏中调用的回调接口（一般由宿主实现）
 */

public interface ScreenRecorderCallback {

    /**
     * The video string is passed to the host as is.
     */
    void onPlayVideo(String video);

    /**
     * 录屏结束回调
     */
    void onRecScreenEnd(String path, int recTimeSec);

    /**
     * 已开始
     */
    void onRecScreenStarted(String packageName, int recTimeSec, int recordType);

    /**
     * 录制准备完成
     */
    void onRecScreenReady();

    /**
     * 开始录屏失败
     */
    void onRecScreenFailed(String errorCode, String errorMsg);

    /**
     * Uses the same errorCode and errorMsg string pair as the failure and cancel callbacks.
     */
    void onError(String errorCode, String errorMsg);

    /**
     * 主动关闭（用户主动停止）
     */
    void onRecScreenCancel(String errorCode, String errorMsg);

    /**
     * 退出
     */
    void onExit(String reason);

    /**
     * Receives the id of the editor project that was started.
     */
    void onEditorStarted(String projectId);


    /**
     * 请求权限
     */
    void onRequestPermission(String[] permissions, ValueCallback<Bundle> callback);

    /**
     * The navigation target travels inside the Bundle.
     */
    void onNavigateToPage(Bundle params);

    /**
     * Takes the same parameters as ScreenRecorderActivityProxy.startActivityForResult.
     */
    void onStartActivityForResult(Intent intent, int  requestCode);

    /**
     * The link string is handed to the host to open.
     */
    void onNavigateToApp(String link);
}
