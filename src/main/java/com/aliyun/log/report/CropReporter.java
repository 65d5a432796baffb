/*
 * Reports crop events: the constructor obtains a reporter and tags it with the session id and
 * sub-module "crop", then each method sends a string map under its own event id through
 * sendEventById and returns 0.
 */
package com.aliyun.log.report;

import android.content.Context;

import java.util.HashMap;

public class CropReporter extends ReporterBase {
    public CropReporter(Context context,String sessionId) {
        reporter = ReporterFactory.create(context);
        // Tagging is skipped when the factory returns no reporter.
        if (reporter != null) {
            reporter.setSessionId(sessionId);
            reporter.setSubModuleName("crop");
        }
    }

    public int reportStart() {
        HashMap<String, String> logMap = new HashMap<>();
        sendEventById(8002, logMap);
        return 0;
    }

    public int reportError(int errorCode){
        HashMap<String, String> logMap = new HashMap<>();
        logMap.put("errorCode", String.valueOf(errorCode));
        sendEventById(8003, logMap);
        return 0;
    }
    /**
     * The caller's map is sent as given, with no fields added.
     */
    public int reportWithParams(HashMap<String,String> logMap) {
        sendEventById(8004, logMap);
        return 0;
    }
}
