/*
 * Runs Function0 blocks on the main thread through one shared main-looper Handler.
 */
package com.selberix.android.videorecsdk.common;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程任务投递
 */
public class UIHandler {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * 延迟delay毫秒后在主线程执行
     */
    public static void postOnUiThread(long delay, final Function0<?> block) {
        // The Runnable wrapper lets a Function0 go through Handler.postDelayed.
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                block.invoke();
            }
        }, delay);
    }

    /**
     * 已在主线程且无延迟时直接执行，否则投递到主线程
     */
    public static void runOnUiThread(long delay, Function0<?> block) {
        // Any positive delay posts the block, even on the main thread. A zero or negative delay
        // off the main thread posts it to run as soon as possible.
        if (delay <= 0 && Looper.myLooper() == Looper.getMainLooper()) {
            block.invoke();
        } else {
            postOnUiThread(delay, block);
        }
    }
}
