/*
 * Sets up a crop-module log session: it asks LogFactory for a log, and only if one comes back tags
 * it with the trace id, points it at a per-trace folder under the app cache and installs a
 * listener that destroys the log once uploads finish or an error is reported.
 */
package com.aliyun.log.session;

import android.content.Context;

import com.alivc.conan.log.AlivcLog;
import com.alivc.conan.log.AlivcLogListener;

import java.io.File;

/**
 * 裁剪日志
 */
public class CropLogSession extends BaseLogSession {

    public CropLogSession(Context context, String traceId) {
        log = LogFactory.createLog(context);
        if (log != null) {
            log.setTraceId(traceId);
            // A non-null log means context was non-null, since createLog returns null for a null
            // context; traceId "abc" gives <cacheDir>/crop/abc.
            filePath = context.getCacheDir() + File.separator + "crop" + File.separator + traceId;
            log.setFilePath(filePath);
            log.setSubModuleName("crop");
            log.setSDKVersion("3.16.0");
            // Only the finish and error callbacks act; the others do nothing.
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
