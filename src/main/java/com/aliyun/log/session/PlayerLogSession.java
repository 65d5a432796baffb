/*
 * Sets up a player log session: a log from LogFactory, if any, gets the trace id, a per-trace
 * folder under the app cache and a listener that destroys it once its uploads finish or an error
 * occurs; with no log, log and filePath stay null and uploadFile has nothing to send.
 */
package com.aliyun.log.session;

import android.content.Context;

import com.alivc.conan.log.AlivcLog;
import com.alivc.conan.log.AlivcLogListener;

import java.io.File;

/**
 * 播放日志
 */
public class PlayerLogSession extends BaseLogSession{
    public PlayerLogSession(Context context, String traceId) {
        log = LogFactory.createLog(context);
        if (log != null) {
            log.setTraceId(traceId);
            // A log here implies a non-null context, because createLog returns null otherwise;
            // traceId "abc" gives <cacheDir>/svideo_player/abc.
            filePath = context.getCacheDir() + File.separator + "svideo_player" + File.separator + traceId;
            log.setFilePath(filePath);
            log.setSubModuleName("svideo_player");
            log.setSDKVersion("3.16.0");
            // Only upload-finish and error callbacks do anything.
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
