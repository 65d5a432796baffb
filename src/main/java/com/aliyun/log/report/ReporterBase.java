/*
 * Wraps an AlivcEventReporter to send events, read its id and release it, returning fallback
 * values when no reporter is set. The shared flag decides whether destroy releases the reporter or
 * only marks this wrapper destroyed.
 */
package com.aliyun.log.report;

import android.util.Log;

import com.alivc.conan.event.AlivcEventReporter;

import java.util.HashMap;

public class ReporterBase {
    /**
     * When true, destroy keeps the reporter alive for its other holders.
     */
    protected boolean shared = false;
    protected boolean destroyed = false;

    protected AlivcEventReporter reporter;
    protected int eventId;

    // Returns -4 when no reporter is available
    public int sendEventById( int eventId, HashMap<String, String> map) {
        int status = -4;
        if (reporter != null) {
            status = reporter.sendEvent(eventId, map);
            Log.d("AlivcReporter", "sendEvent " + eventId + " result is " + status);
        }
        return status;
    }
    /**
     * Sends under the stored eventId field rather than a caller-given id.
     */
    public int sendEvent(HashMap<String, String> map) {
        int status = -4;
        if (reporter != null) {
            status = reporter.sendEvent(eventId, map);
            Log.d("AlivcReporter", "sendEvent result is " + status);
        }
        return status;
    }

    public long getReporterId() {
        if (reporter != null) {
            return reporter.getEventReporterId();
        } else {
            // Zero means no reporter is set.
            return 0;
        }
    }

    public void destroy() {
        // Set even when a shared reporter is kept.
        destroyed = true;
        if (reporter != null && !shared) {
            reporter.destory();
            reporter = null;
        }
    }

}
