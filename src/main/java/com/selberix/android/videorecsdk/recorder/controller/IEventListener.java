/*
 * Requests that recorder views send to their host: start or stop recording, confirm quitting or
 * going home, save or clear the project, remove the last media, open the editor or record home,
 * and react to the menu opening or closing. Several of these requests return their outcome later
 * through a ValueCallback<Boolean> rather than through a return value.
 */
package com.selberix.android.videorecsdk.recorder.controller;

import android.content.Context;
import android.webkit.ValueCallback;

public interface IEventListener {

    void requestClearProject();

    /**
     * 展示小游戏小人
     *
     * @param msg 文字
     */
    void showLittleBaby(String msg);

    void windowReset();

    void removeLastMedia(ValueCallback<Boolean> callback);

    boolean hasRecordOverTime();

    /**
     * 保存工程
     */
    void onSaveProject();

    /**
     * 退出录屏SDK
     */
    void exit(String scene);

    /**
     * 菜单关闭
     */
    void onMenuClose();

    /**
     * 菜单展开|收拢，事件回调
     *
     * @param show true展开，false收拢
     */
    void onMenuOpened(boolean show);

    /**
     * 展示录屏按钮回调
     */
    void onRecordViewShowed();

    void showBackgroundPermissionGuider(Context context);

    /**
     * 请求开始录像
     */
    void requestRecord(boolean needCheckStorage, ValueCallback<Boolean> callback, boolean isLookback);

    /**
     * 请求停止录像
     */
    void requestStopRecord(boolean hasBannerTips, ValueCallback<Boolean> callback, int reason);

    void onConfirmQuiteRecording(ValueCallback<Boolean> callback);

    /**
     * 展示录屏首页
     */
    void showRecordHome();

    void onConfirmGoHomeRecording(ValueCallback<Boolean> showRecordHomeCallback);

    /**
     * 跳转到编辑器
     */
    void jumpToEditor();
}
