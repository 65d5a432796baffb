/*
 * Starts an NGCall asynchronously without making the start call on the main thread. When invoked
 * on the main looper, it wraps the start in a NETWORK NGRunnable for TaskExecutor. Otherwise it
 * calls straight through. The two methods differ only in using asynExecCallbackOnUI or asynExec
 * for delivery.
 */
package com.selberix.android.videorecsdk.common.maso;

import android.os.Looper;

import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;
import com.selberix.android.videorecsdk.network.core.adapter.NGCall;
import com.selberix.android.videorecsdk.network.core.adapter.NGCallback;

public class MasoAsyncHelper {

    public static <T> void asynExecCallbackOnUI(final NGCall<T> call, final NGCallback<T> callback) {
        // Looper.myLooper() is null on threads without a looper, which compares unequal to the
        // main looper, so such threads take the direct branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.NETWORK) {
                @Override
                public void run() {
                    call.asynExecCallbackOnUI(callback);
                }
            });
        } else {
            // Already off the main thread, so the call is started here without an extra task hop.
            call.asynExecCallbackOnUI(callback);
        }
    }

    public static <T> void asynExec(final NGCall<T> call, final NGCallback<T> callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.NETWORK) {
                @Override
                public void run() {
                    call.asynExec(callback);
                }
            });
        } else {
            call.asynExec(callback);
        }
    }
}
