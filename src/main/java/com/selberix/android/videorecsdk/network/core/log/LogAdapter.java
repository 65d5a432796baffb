/*
 * Declares the logging contract: report a level name, trace a request by URL and method, and print
 * a message at one of the level flags below.
 */
package com.selberix.android.videorecsdk.network.core.log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 日志接口
 */
public interface LogAdapter {

    @Retention(RetentionPolicy.SOURCE)
    @interface Definition{}

    /**
     * Each level is a distinct power of two, from 1 up to 32.
     */
    int V = 1;
    int D = 2;
    int I = 4;
    int W = 8;
    int E = 16;
    int N = 32;

    /**
     * 获取日志级别
     *
     * @return 日志级别
     */
    public String getLogLevel();

    public void traceLog(String requestUrl, String method);

    void printLog(@Definition int level, String tag, String log, Throwable e);

}
