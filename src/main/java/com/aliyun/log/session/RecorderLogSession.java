/*
 * Sets up a recorder log session: when LogFactory yields a log it is tagged with the trace id,
 * aimed at a per-trace folder under the app cache and given a listener that destroys it after
 * uploads finish or on an error; otherwise log and filePath remain null, so uploadFile does
 * nothing.
 */
package com.aliyun.log.session;

import android.content.Context;

import com.alivc.conan.log.AlivcLog;
import com.alivc.conan.log.AlivcLogListener;

import java.io.File;

/**
 * 录制日志
 */
public class RecorderLogSession extends BaseLogSession{
    public RecorderLogSession(Context context, String traceId) {
        log = LogFactory.createLog(context);
        if (log != null) {
            log.setTraceId(traceId);
            // Context is non-null here since createLog returns null for a null context; traceId
            // "abc" gives <cacheDir>/recorder/abc.
            filePath = context.getCacheDir() + File.separator + "recorder" + File.separator + traceId;
            log.setFilePath(filePath);
            log.setSubModuleName("recorder");
            log.setSDKVersion("3.16.0");
            // All other callbacks are ignored.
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
