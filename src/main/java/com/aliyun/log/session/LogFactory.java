/*
 * Creates a debug-level AlivcLog for the short-video business type that uploads everything, writes
 * to a local file and removes files after upload, but returns null when the context is null or the
 * global debug logger level is AlivcDLClose.
 */
package com.aliyun.log.session;

import android.content.Context;

import com.alivc.conan.AlivcConan;
import com.alivc.conan.AlivcConanBusinessType;
import com.alivc.conan.log.AlivcLog;
import com.alivc.conan.log.AlivcLogConfig;
import com.alivc.conan.log.AlivcLogLevel;
import com.alivc.conan.log.AlivcLogMode;
import com.alivc.conan.log.AlivcLogUploadStrategy;
import com.aliyun.sys.AlivcSdkCore;

public class LogFactory {
    private static boolean initialized = false;

    public static AlivcLog createLog(Context context) {
        AlivcLog log = null;
        // Session constructors take a null result as logging disabled and skip all further setup.
        if (!initialized && context != null && AlivcSdkCore.getDebugLoggerLevel() != AlivcSdkCore.AlivcDebugLoggerLevel.AlivcDLClose) {
            AlivcConan.initSDKContext(context);
            AlivcLogConfig config = new AlivcLogConfig();
            config.setBusinessType(AlivcConanBusinessType.AlivcConanBusinessSvideo);
            config.setStrategy(AlivcLogUploadStrategy.AlivcLogUploadStrategyAll);
            log = new AlivcLog(config);
            log.setLogLevel(AlivcLogLevel.AlivcLogLevelDebug);
            log.removeLogFileAfterUpload(true);
            log.setLogMode(AlivcLogMode.AlivcLogModeLocalFile);
        }
        return log;
    }
}
