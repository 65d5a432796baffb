/*
 * Forwards engine event codes and their parameters to AcLog as a native_event action, with the
 * code as its type.
 */
package com.selberix.android.videorecsdk.common.videolog;

import com.selberix.android.videorecsdk.common.stat.aclog.AcLog;

import java.util.Map;

/**
 * 把SDK内部（编辑引擎等）的事件记入AcLog
 */
public class VideoRecSdkReporter {

    private static final String ACTION_NATIVE_EVENT = "native_event";

    /**
     * 以事件码为ac_type，参数放入ac_param，异步提交
     */
    public static void sendEventNativeToAcLog(String code, Map<String, String> params) {
        AcLog.newAcLogBuilder(ACTION_NATIVE_EVENT)
                .addType(code)
                .add(params)
                .commit();
    }
}
