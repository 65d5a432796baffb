// Stand-in for the Aliyun short-video SDK: reports events; there is no report service here, so events are dropped.
package com.alivc.conan.event;

import java.util.HashMap;

public class AlivcEventReporter {
    private static long sNextId = 1;
    private final long mId = sNextId++;

    public int sendEvent(int eventId, HashMap<String, String> params) { return 0; }
    public long getEventReporterId() { return mId; }
    public void setSessionId(String sessionId) { }
    public void setSubModuleName(String name) { }
    public void destory() { }
}
