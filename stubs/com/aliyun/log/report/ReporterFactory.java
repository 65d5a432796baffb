// Stand-in for the Aliyun short-video SDK: makes event reporters.
package com.aliyun.log.report;

import android.content.Context;

import com.alivc.conan.event.AlivcEventReporter;

public class ReporterFactory {
    public static AlivcEventReporter create(Context context) {
        return new AlivcEventReporter();
    }
}
