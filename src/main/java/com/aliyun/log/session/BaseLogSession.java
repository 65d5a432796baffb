/*
 * Holds the log instance and file path that subclass constructors set; uploads from all sessions
 * queue on one shared single-thread executor and run in submission order.
 */
package com.aliyun.log.session;

import com.alivc.conan.log.AlivcLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseLogSession {
    protected AlivcLog log;
    protected String filePath;
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Returns 0 when no log was created.
     */
    public long getLogId() {
        return log == null ? 0 : log.getLogId();
    }

    public void uploadFile() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (log != null) {
                    log.uploadFile(filePath, "");
                }
            }
        });
    }
}
