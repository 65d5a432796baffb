// Stand-in for the Aliyun short-video SDK: a conan log instance, writing to android.util.Log; uploads nothing.
package com.alivc.conan.log;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AlivcLog {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private static final Map<Long, AlivcLog> INSTANCES = new ConcurrentHashMap<>();
    private final long mId = NEXT_ID.getAndIncrement();
    private String mSubModule = "";

    public AlivcLog(AlivcLogConfig config) {
        INSTANCES.put(mId, this);
    }

    public static AlivcLog getLogInstanceById(long id) { return INSTANCES.get(id); }
    public long getLogId() { return mId; }
    /**
     * Level, mode, trace id, file path, version, listener and upload calls ignore their arguments
     * in this stub, so every message reaches android.util.Log and no listener is ever called,
     * whereas in the SDK these settings take effect.
     */
    public void setLogLevel(AlivcLogLevel level) { }
    public void setLogMode(AlivcLogMode mode) { }
    public void removeLogFileAfterUpload(boolean remove) { }
    public void setTraceId(String traceId) { }
    public void setFilePath(String filePath) { }
    public void setSubModuleName(String name) { mSubModule = name; }
    public void setSDKVersion(String version) { }
    public void setAlivcLogListener(AlivcLogListener listener) { }
    public void uploadFile(String filePath, String remotePath) { }
    public void destory() { INSTANCES.remove(mId); }
    public void error(String tag, String msg) { Log.e(tag, mSubModule + " " + msg); }
    public void warn(String tag, String msg) { Log.w(tag, mSubModule + " " + msg); }
    public void info(String tag, String msg) { Log.i(tag, mSubModule + " " + msg); }
    public void debug(String tag, String msg) { Log.d(tag, mSubModule + " " + msg); }
}
