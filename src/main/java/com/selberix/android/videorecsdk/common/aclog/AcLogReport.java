/*
 * Uploads a batch of acLog lines as one report of type "8001" and turns the reporter's callback
 * into success or failure on the listener. The batch is split on newlines, and each line becomes
 * one raw entry.
 */
package com.selberix.android.videorecsdk.common.aclog;

import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.basalog.BasaReporter;
import com.selberix.android.videorecsdk.common.stat.aclog.IAcLogReport;
import com.selberix.android.videorecsdk.common.stat.aclog.IAcLogUploadListener;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.thread.DataCallback;

import java.util.Arrays;
import java.util.List;

/**
 * 支持批量合并上传acLog，data中各条acLog以换行分隔
 */
public class AcLogReport implements IAcLogReport {

    @Override
    public void upload(String data, final IAcLogUploadListener listener) {
        // Null or empty data fails at once with a null cause, and no report is built.
        if (TextUtils.isEmpty(data)) {
            if (listener != null) {
                listener.onUploadFailed(null);
            }
        } else {
            try {
                // Split drops trailing empty strings, so "a\nb\n" gives ["a","b"]. Data made only
                // of newlines gives an empty array, so nothing is uploaded and the listener gets
                // no callback.
                String[] acLogs = data.split("\\n");
                if (acLogs.length > 0) {
                    List<String> rawList = Arrays.asList(acLogs);
                    BasaReporter.newReport("8001").setRawList(rawList).upload(new DataCallback<Void>() {
                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            if (listener != null) {
                                listener.onUploadFailed(new Exception(errorMessage));
                            }
                        }

                        @Override
                        public void onResult(Void aVoid) {
                            if (listener != null) {
                                listener.onUploadSuccess();
                            }
                        }
                    });
                }
            } catch (Exception e){
                // Reached only by exceptions thrown while the report is built or started; errors
                // reported later arrive through onError instead.
                L.e("acLog#upload# failed: " + e.toString());
                if (listener != null) {
                    listener.onUploadFailed(e);
                }
            }
        }
    }
}
