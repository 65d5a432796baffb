/*
 * Prints each message to logcat with a "[File line]" prefix naming the caller, and the logId
 * overloads forward that same prefixed line to the AlivcLog instance found by id. Forwarding stops
 * when no instance has that id or the global debug logger level is AlivcDLClose, and info, debug
 * and verbose lines are also dropped unless the level value reaches AlivcDLAll's. The two-argument
 * methods touch logcat only.
 */
package com.aliyun.log.session;

import android.util.Log;

import com.alivc.conan.log.AlivcLog;
import com.aliyun.sys.AlivcSdkCore;

public class LogPrinter {


    /**
     * Calls getCallerElement twice, once per field, each time through the same stack depth.
     */
    private static String buildPrefix() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append(getFileName()).append(" ");
        builder.append(getLineNumber());
        builder.append("]");
        return builder.toString();
    }

    private static String getLineNumber() {
        StackTraceElement element = getCallerElement();
        return element != null ? String.valueOf(element.getLineNumber()) : "";
    }

    private static String getFileName() {
        StackTraceElement element = getCallerElement();
        return element != null ? String.valueOf(element.getFileName()) : "";
    }

    // 跳过本类内部的调用帧，取调用公开日志方法的位置
    private static StackTraceElement getCallerElement() {
        // With the Throwable made here, frame 0 is this method, 1 getFileName or getLineNumber, 2
        // buildPrefix, 3 printLog, 4 the public method and 5 its caller; adding or removing a
        // layer between them shifts the frame read.
        StackTraceElement[] elements = new Throwable().getStackTrace();
        return elements.length < 5 ? null : elements[5];
    }

    private static String printLog(int level, String tag, String msg) {
        StringBuilder builder = new StringBuilder();
        builder.append(buildPrefix()).append(msg);
        String line = builder.toString();
        // The line is returned so the instance receives exactly the text shown in logcat.
        Log.println(level, tag, line);
        return line;
    }

    private static void logToInstance(long logId, int logLevel, String tag, String msg) {
        AlivcLog log = AlivcLog.getLogInstanceById(logId);
        if (log == null || AlivcSdkCore.getDebugLoggerLevel() == AlivcSdkCore.AlivcDebugLoggerLevel.AlivcDLClose) {
            return;
        }
        // For example, with the debug logger level below AlivcDLAll an info call still reaches
        // logcat but not the instance, while warn and error do.
        if (logLevel == android.util.Log.INFO || logLevel == android.util.Log.DEBUG || logLevel == android.util.Log.VERBOSE) {
            if (AlivcSdkCore.getDebugLoggerLevel().getValue() < AlivcSdkCore.AlivcDebugLoggerLevel.AlivcDLAll.getValue()) {
                return;
            }
        }
        switch (logLevel) {
            case android.util.Log.ERROR:
                log.error(tag, msg);
                break;
            case android.util.Log.WARN:
                log.warn(tag, msg);
                break;
            case android.util.Log.INFO:
                log.info(tag, msg);
                break;
            case android.util.Log.VERBOSE:
            case android.util.Log.DEBUG:
                log.debug(tag, msg);
                break;
            // Any other level is written as debug.
            default:
                log.debug(tag, msg);
                break;
        }

    }

    /**
     * 只打印到logcat，不写入日志实例
     */
    public static void error(String tag, String msg) {
        printLog(android.util.Log.ERROR, tag, msg);
    }

    public static void warn(long logId, String tag, String msg) {
        String line = printLog(android.util.Log.WARN, tag, msg);
        logToInstance(logId, android.util.Log.WARN, tag, line);
    }

    public static void error(long logId, String tag, String msg) {
        String line = printLog(android.util.Log.ERROR, tag, msg);
        logToInstance(logId, android.util.Log.ERROR, tag, line);
    }

    public static void debug(long logId, String tag, String msg) {
        String line = printLog(android.util.Log.DEBUG, tag, msg);
        logToInstance(logId, android.util.Log.DEBUG, tag, line);
    }

    public static void info(long logId, String tag, String msg) {
        String line = printLog(android.util.Log.INFO, tag, msg);
        logToInstance(logId, android.util.Log.INFO, tag, line);
    }

    public static void debug(String tag, String msg) {
        printLog(android.util.Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        printLog(android.util.Log.INFO, tag, msg);
    }

}
