/*
 * Sets up an editor-module log session: when LogFactory returns a log, it gets the trace id, a
 * per-trace folder under the app cache and a listener that destroys it after uploads finish or on
 * an error; otherwise log and filePath stay null, so uploadFile does nothing.
 */
package com.aliyun.log.session;

import android.content.Context;

import com.alivc.conan.log.AlivcLog;
import com.alivc.conan.log.AlivcLogListener;

import java.io.File;

/**
 * 编辑日志
 */
public class EditorLogSession extends BaseLogSession{
    public EditorLogSession(Context context, String traceId) {
        log = LogFactory.createLog(context);
        if (log != null) {
            log.setTraceId(traceId);
            // Reaching here implies context is non-null, since createLog returns null for a null
            // context; traceId "abc" gives <cacheDir>/editor/abc.
            filePath = context.getCacheDir() + File.separator + "editor" + File.separator + traceId;
            log.setFilePath(filePath);
            log.setSubModuleName("editor");
            log.setSDKVersion("3.16.0");
            // The remaining callbacks are left empty.
            log.setAlivcLogListener(new AlivcLogListener() {
                @Override
                public void onAlivcLogUploadLogFilesFinish(AlivcLog alivcLog) {
                    alivcLog.destory();
                }

                @Override
                public void onAlivcLogCreateLogFileSuccess(AlivcLog alivcLog, String localPath) {

                }

                @Override
                public void onAlivcLogUploadLogFileSuccess(AlivcLog alivcLog, String localPath, String uploadPath) {

                }

                @Override
                public void onAlivcLogInitComplete(AlivcLog alivcLog) {

                }

                @Override
                public void onLogErrorOccur(AlivcLog alivcLog, int errorCode) {
                    alivcLog.destory();
                }

                @Override
                public void onStsWillExpireSoon(AlivcLog alivcLog, long afterTime) {

                }

                @Override
                public void onStsExpired(AlivcLog alivcLog) {

                }
            });
        }

    }
}
