/*
 * Runs one background Looper that performs AcLog persist and upload work, either on a repeating
 * schedule or on request. startMonitor creates and starts the single shared thread and queues two
 * self-rescheduling messages. The static request methods post one-shot messages to the same
 * handler. Since every message is handled in turn on that one thread, persist and upload calls
 * made here never overlap, and the request methods do nothing before startMonitor or after
 * stopMonitor.
 */
package com.selberix.android.videorecsdk.common.stat.aclog;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

/**
 * 监控线程.
 */
public class AcLogMonitorThread extends HandlerThread {

    /**
     * Null means not running; the static methods copy it to a local first, so a concurrent
     * stopMonitor cannot null it between the check and the use.
     */
    private static AcLogMonitorThread mInstance;

    private static final int MSG_AUTO_PERSIST = 1;
    private static final int MSG_AUTO_UPLOAD = MSG_AUTO_PERSIST + 1;
    private static final int MSG_PERSIST = MSG_AUTO_UPLOAD + 1; // 只存储
    private static final int MSG_UPLOAD = MSG_PERSIST + 1; // 只上传
    private static final int MSG_PERSIST_AND_UPLOAD = MSG_UPLOAD + 1; // 先存储，然后上传

    // 存储间隔（ms）
    private static final long AUTO_PERSIST_TIMEOUT = 30 * 1000L;
    // 上传间隔（ms）
    private static final long AUTO_UPLOAD_TIMEOUT = 30 * 1000L;

    private AcLogHandler mHandler;

    /**
     * 启动监控线程.
     */
    public static void startMonitor() {
        // Only the first call after a stop creates a thread; a repeat call while running does
        // nothing, so the periodic cycles are never doubled.
        if (mInstance == null) {
            mInstance = new AcLogMonitorThread();
            mInstance.start();

            // start() must run first: getLooper hands back the thread's Looper only once the
            // thread is alive, waiting until it is ready.
            AcLogHandler handler = mInstance.ensureHandler();
            handler.tryAutoPersist();
            handler.truAutoUpload();
        }
    }

    public static void stopMonitor() {
        AcLogMonitorThread thread = mInstance;
        // Clearing the field first makes later request calls return early; quit then ends the
        // looper, and queued messages, the periodic ones included, are not handled.
        mInstance = null;

        if (thread != null) {
            thread.quit();
        }
    }

    public static void persistAsync() {
        AcLogMonitorThread thread = mInstance;
        if (thread == null) {
            return;
        }

        AcLogHandler handler = thread.ensureHandler();
        handler.persist();
    }

    public static void uploadAsync() {
        AcLogMonitorThread thread = mInstance;
        if (thread == null) {
            return;
        }

        AcLogHandler handler = thread.ensureHandler();
        handler.upload();
    }

    public static void persistAndUploadAsync() {
        AcLogMonitorThread thread = mInstance;
        if (thread == null) {
            return;
        }

        AcLogHandler handler = thread.ensureHandler();
        handler.persistAndUpload();
    }

    /**
     * 停止自动上传
     */
    public static void stopAutoUpload() {
        AcLogMonitorThread thread = mInstance;
        if (thread == null) {
            return;
        }

        AcLogHandler handler = thread.ensureHandler();
        // The upload cycle lives on only because each handled message schedules the next, so
        // removing the queued one ends it while auto persist keeps running.
        handler.removeMessages(MSG_AUTO_UPLOAD);
    }

    private AcLogMonitorThread () {
        super(AcLogMonitorThread.class.getSimpleName(), 1);
    }

    @NonNull
    private synchronized AcLogHandler ensureHandler() {
        // Synchronized so callers on different threads share one handler instead of each creating
        // their own.
        if (mHandler == null) {
            mHandler = new AcLogHandler(getLooper());
        }

        return mHandler;
    }

    private static class AcLogHandler extends Handler {

        AcLogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTO_PERSIST: {
                    AcLog.trigerPersist();
                    // Rescheduling after the work means the 30 s gap counts from when
                    // trigerPersist returned, not from a fixed clock.
                    sendEmptyMessageDelayed(MSG_AUTO_PERSIST, AUTO_PERSIST_TIMEOUT);
                    break;
                }

                case MSG_AUTO_UPLOAD: {
                    AcLog.trigerUpload();
                    sendEmptyMessageDelayed(MSG_AUTO_UPLOAD, AUTO_UPLOAD_TIMEOUT);
                    break;
                }

                case MSG_PERSIST: {
                    AcLog.trigerPersist();
                    break;
                }

                case MSG_UPLOAD: {
                    AcLog.trigerUpload();
                    break;
                }

                case MSG_PERSIST_AND_UPLOAD: {
                    AcLog.trigerPersist();
                    AcLog.trigerUpload();
                    break;
                }
            }
        }

        private void tryAutoPersist() {
            sendEmptyMessage(MSG_AUTO_PERSIST);
        }

        private void truAutoUpload() {
            sendEmptyMessage(MSG_AUTO_UPLOAD);
        }

        private void persist() {
            this.sendEmptyMessage(MSG_PERSIST);
        }

        private void upload() {
            this.sendEmptyMessage(MSG_UPLOAD);
        }

        private void persistAndUpload() {
            this.sendEmptyMessage(MSG_PERSIST_AND_UPLOAD);
        }

    }

}
