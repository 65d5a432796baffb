package com.selberix.android.videorecsdk.shell;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.selberix.android.videorecsdk.loader.VideoRecSdkEngine;

/**
 * What the host game holds: loads the SDK through its entry and hands the host's calls on to it.
 */
public class VideoRecSdkEngineShell {
    private static final VideoRecSdkEngineShell sInstance = new VideoRecSdkEngineShell();

    public static VideoRecSdkEngineShell getInstance() {
        return sInstance;
    }

    /** settings: the VideoRecSdkEngine.KEY_* values the host gives. */
    public void init(Context context, Bundle settings) {
        VideoRecSdkEngine.getInstance().init(context, settings);
    }

    public void registerStateHandler(String state, SdkStateHandler handler) {
        VideoRecSdkEngine.getInstance().registerStateHandler(state, handler);
    }

    public SdkViewLifeCallBack showRecScreen(Activity host) {
        return VideoRecSdkEngine.getInstance().showRecScreen(host);
    }

    public SdkViewLifeCallBack openHomePage(Activity host, ViewGroup container, Bundle params) {
        return VideoRecSdkEngine.getInstance().openHomePage(host, container, params);
    }

    public void deleteSdkCache(Context context) {
        VideoRecSdkEngine.getInstance().deleteCache(context);
    }
}
