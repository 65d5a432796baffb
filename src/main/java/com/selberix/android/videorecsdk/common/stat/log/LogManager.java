/*
 * Holds one process-wide pair of bit-mask levels, set by init, that decide which log levels may
 * print. Each level constant is a distinct bit, so canPrint tests a level by AND-ing it with the
 * stored print mask. init must run before getInstance, canPrint or isDebugMode, since until then
 * the shared instance is null.
 */
package com.selberix.android.videorecsdk.common.stat.log;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * 日志管理器
 * 可设置控制日志的打印和上传
 */
public class LogManager {

    //表示不打印日志
    public static final int LOG_LEVEL_NO = 0;
    public static final int LOG_LEVEL_TRACE = 1;
    public static final int LOG_LEVEL_DEBUG = 2;
    public static final int LOG_LEVEL_INFO = 4;
    public static final int LOG_LEVEL_WARN = 8;
    public static final int LOG_LEVEL_ERROR = 16;
    public static final int LOG_LEVEL_FATAL = 32;
    public static final int LOG_LEVEL_STAT = 64;
    //全部打开
    public static final int LOG_LEVEL_ALL = 255;
    private static final int DEFAULT_SAVE_LEVEL = 0;

    private static LogManager sLogManager;
    private int printLevel = DEFAULT_SAVE_LEVEL;
    private int uploadLevel = DEFAULT_SAVE_LEVEL;

    /**
     * 私有的构造函数
     */
    private LogManager(int printLevel, int uploadLevel) {
        this.printLevel = printLevel;
        this.uploadLevel = uploadLevel;
        openWebViewDebug();
    }

    /**
     * 对外提供的静态获取日志管理器的方法
     */
    public static synchronized LogManager getInstance() {
        return sLogManager;
    }

    /**
     * 初始化logManager
     */
    public static void init(int printLevel, int uploadLevel) {
        sLogManager = new LogManager(printLevel, uploadLevel);

        // True only when the mask equals exactly 255; a mask such as 127 enables every defined
        // level but still leaves it false.
        L.DEBUG = printLevel == LOG_LEVEL_ALL;
    }

    /**
     * 是否可以对应等级的打印
     */
    public static boolean canPrint(int printingLevel) {
        // Example: printLevel 6 (DEBUG|INFO) gives 6&4=4 for INFO, so it is allowed, and 6&8=0 for
        // WARN, so it is refused.
        return (getInstance().printLevel & printingLevel) > 0;
    }

    static boolean isDebugMode() {
        return getInstance().printLevel == LOG_LEVEL_ALL;
    }

    /**
     * WebView调试
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void openWebViewDebug() {
    }
}
