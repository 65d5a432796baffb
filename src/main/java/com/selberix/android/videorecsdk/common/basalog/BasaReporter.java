/*
 * Acts as the central registry and entry point for reports. init builds a process-wide instance
 * holding the application context, and registerType maps each log type to a packer and a
 * dispatcher. Builders from newReport come back through commit or upload. Both paths look up the
 * packer first, let it add shared fields to the builder, and then build the report. Commit hands
 * the report to the dispatcher's queue, while upload sends only its raw list straight to the
 * uploader with the caller's callback.
 */
package com.selberix.android.videorecsdk.common.basalog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;

import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.thread.DataCallback;

import java.util.HashMap;
import java.util.Map;

public class BasaReporter {
    public static final int CODE_DEFAULT_ERROR = 101;
    public static final int CODE_EMPTY = 100;
    public static final int CODE_SUCCESS = 0;
    public static final String LOG_SEPARATOR = "`";
    @SuppressLint({"StaticFieldLeak"})
    private static BasaReporter sInstance;
    private Context mContext;
    private Map<String, BasaReportPacker> mPackerMap = new HashMap<>(2);
    private Map<String, BaseBasaDispatcher> mUploaderMap = new HashMap<>(2);

    public static BasaReporter init(Context context) {
        if (context == null) {
            throw new RuntimeException("Argument 'context' is null on init()!");
        }
        // Each call replaces the previous instance and drops every type registered on it.
        sInstance = new BasaReporter(context);
        return sInstance;
    }

    @Nullable
    public static BasaReporter getInstance() {
        return sInstance;
    }

    public static BasaReport.Builder newReport(String type) {
        // Captures whatever instance exists now; if init has not run, the builder holds null and
        // its commit and upload silently do nothing.
        return new BasaReport.Builder(sInstance).setType(type);
    }

    private BasaReporter(Context context) {
        // The static field thus holds the application context rather than the caller's own context
        // object.
        this.mContext = context.getApplicationContext();
    }

    public BasaReporter registerType(String type, BasaReportPacker packer, BaseBasaDispatcher uploader) {
        // A null type is ignored; registering an existing type again replaces both its packer and
        // its dispatcher.
        if (type != null) {
            // Stamps the dispatcher so it uploads under this type.
            uploader.setType(type);
            this.mPackerMap.put(type, packer);
            this.mUploaderMap.put(type, uploader);
        }
        return this;
    }

    public void commit(BasaReport.Builder builder) {
        if (builder == null) {
            L.w("BasaReport >> commit >> argument 'builder' is null!", new Object[0]);
            return;
        }
        String type = builder.getType();
        BasaReportPacker packer = this.mPackerMap.get(type);
        if (packer != null) {
            // Runs before build, so any fields the packer adds to the builder become part of the
            // report.
            packer.packOnCommit(this.mContext, builder);
        }
        BaseBasaDispatcher uploader = this.mUploaderMap.get(type);
        // An unregistered type is logged and dropped, after the packer has already run.
        if (uploader == null) {
            L.w("BasaReport >> commit >> cannot find the target uploader for type: %s", type);
            return;
        }
        BasaReport packagedReport = builder.build();
        L.i("BasaReport >> commit >> %s", packagedReport);
        uploader.enqueueReport(packagedReport);
    }

    public void upload(BasaReport.Builder builder, DataCallback<Void> callback) {
        if (builder == null) {
            L.w("BasaReport >> commit >> argument 'builder' is null!", new Object[0]);
            return;
        }
        String type = builder.getType();
        BasaReportPacker packer = this.mPackerMap.get(type);
        if (packer != null) {
            packer.packOnCommit(this.mContext, builder);
        }
        BaseBasaDispatcher uploader = this.mUploaderMap.get(type);
        if (uploader == null) {
            L.w("BasaReport >> commit >> cannot find the target uploader for type: %s", type);
            return;
        }
        BasaReport packagedReport = builder.build();
        L.i("BasaReport >> commit >> %s", packagedReport);
        // Bypasses the dispatcher's queue and sends only the raw list, so a report built from
        // structured fields passes a null list. performUpload is protected, but it is reachable
        // here because both classes share a package.
        uploader.performUpload(type, packagedReport.getRawList(), callback);
    }
}
