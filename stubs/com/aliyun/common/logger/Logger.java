// Stand-in for the Aliyun short-video SDK: the SDK's logger.
package com.aliyun.common.logger;

import android.util.Log;

public class Logger {
    private static final Logger DEFAULT = new Logger();

    public static Logger getDefaultLogger() { return DEFAULT; }

    public void d(String msg) { Log.d("AliyunLogger", String.valueOf(msg)); }
    public void e(Object msg) { Log.e("AliyunLogger", String.valueOf(msg)); }
}
