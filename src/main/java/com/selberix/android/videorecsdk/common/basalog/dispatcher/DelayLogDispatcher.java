/*
 * Batches committed reports for one log type and sends them after a debounce delay. The first
 * report into an empty queue schedules a flush, and reports that arrive before it runs join the
 * same batch. The flush takes and clears the queue under the instance lock. It then turns each
 * report into one backtick-separated key=value line and uploads the lines with a callback that
 * only logs the outcome. A lifetime counter caps how many reports this dispatcher ever accepts.
 */
package com.selberix.android.videorecsdk.common.basalog.dispatcher;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.basalog.BasaLogUploader;
import com.selberix.android.videorecsdk.common.basalog.BasaReport;
import com.selberix.android.videorecsdk.common.basalog.BaseBasaDispatcher;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.thread.DataCallback;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.utils.CircularFifoQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DelayLogDispatcher extends BaseBasaDispatcher {
    public static final long DEFAULT_DEBOUNCE_DELAY = 5000;
    public static final int DEFAULT_MAX_TOTAL = 32;
    public static final int DEFAULT_QUEUE_SIZE = 8;
    /**
     * Counts every non-null report offered, including rejected ones, and is never reset.
     */
    private int mEnqueueCount = 0;
    private final long mDebounceDelay;
    private final int mMaxTotalAtRuntime;
    private final CircularFifoQueue<BasaReport> mUploadQueue;

    public DelayLogDispatcher(Context context, BasaLogUploader uploader, int queueSize, int maxTotalAtRuntime, long debounceDelay) {
        setUploader(uploader);
        this.mUploadQueue = new CircularFifoQueue<>(queueSize);
        this.mMaxTotalAtRuntime = maxTotalAtRuntime;
        this.mDebounceDelay = debounceDelay;
    }

    @Override
    public void enqueueReport(final BasaReport data) {
        if (data != null) {
            this.mEnqueueCount++;
            // Example: with maxTotalAtRuntime 32, the 33rd report and every later one are dropped
            // for the life of this dispatcher.
            if (this.mEnqueueCount > this.mMaxTotalAtRuntime) {
                L.w("BasaReporter >> DelayLogDispatcher >> reach runtime count limit (%d > %d)!", Integer.valueOf(this.mEnqueueCount), Integer.valueOf(this.mMaxTotalAtRuntime));
                return;
            }
            boolean needToPost = false;
            synchronized (this) {
                // Only the change from an empty queue schedules a task, so one flush serves a
                // whole burst.
                if (this.mUploadQueue.isEmpty()) {
                    needToPost = true;
                }
                this.mUploadQueue.add(data);
            }
            if (needToPost) {
                L.d("BasaReporter >> DelayLogDispatcher >> enqueue and scheduled", new Object[0]);
                TaskExecutor.scheduleTask(this.mDebounceDelay, new Runnable() {
                    @Override
                    public void run() {
                        List<BasaReport> uploadingReports;
                        synchronized (DelayLogDispatcher.this) {
                            // Copying and clearing under the same lock as add means each new
                            // report lands either in this batch or in an empty queue, where it
                            // schedules the next flush.
                            uploadingReports = new ArrayList<>(DelayLogDispatcher.this.mUploadQueue);
                            DelayLogDispatcher.this.mUploadQueue.clear();
                        }
                        // Runs outside the lock, so building lines and uploading do not block
                        // enqueueing.
                        DelayLogDispatcher.this.performUpload(uploadingReports);
                    }
                });
            } else {
                L.d("BasaReporter >> DelayLogDispatcher >> enqueue", new Object[0]);
            }
        }
    }

    private void performUpload(@NonNull List<BasaReport> uploadingReports) {
        L.i("BasaReporter >> DelayLogDispatcher >> preparing upload %d report(s)...", Integer.valueOf(uploadingReports.size()));
        List<String> rawData = new ArrayList<>(uploadingReports.size());
        for (BasaReport report : uploadingReports) {
            String raw = writeRaw(report);
            rawData.add(raw);
        }
        if (L.isDebugMode()) {
            for (String row : rawData) {
                L.d("BasaReporter >> raw: %s", row);
            }
        }
        // Calls the inherited three-argument performUpload, which forwards to the uploader under
        // this dispatcher's registered type.
        performUpload(getType(), rawData, new DataCallback<Void>() {
            @Override
            public void onError(int code, String message) {
                L.w("BasaReporter >> DelayLogDispatcher >> upload fail: [%d] %s", Integer.valueOf(code), message);
            }

            @Override
            public void onResult(Void data) {
                L.i("BasaReporter >> DelayLogDispatcher >> upload success", new Object[0]);
            }
        });
    }

    private String writeRaw(BasaReport data) {
        StringBuilder sb = new StringBuilder();
        // Fixed columns come first. _code is always written because the boxed int is never null,
        // while a null subtype or message is left out.
        writeRawColumn(sb, BaseBasaDispatcher.KEY_SUBTYPE, data.getSubtype());
        writeRawColumn(sb, BaseBasaDispatcher.KEY_CODE, Integer.valueOf(data.getCode()));
        writeRawColumn(sb, BaseBasaDispatcher.KEY_MESSAGE, data.getMessage());
        Map<String, String> columnMap = data.getCustomData();
        if (columnMap != null && !columnMap.isEmpty()) {
            Set<Map.Entry<String, String>> entrySet = columnMap.entrySet();
            // Custom columns follow in the map's iteration order.
            for (Map.Entry<String, String> entry : entrySet) {
                if (entry != null) {
                    writeRawColumn(sb, entry.getKey(), entry.getValue());
                }
            }
        }
        // drop the trailing separator
        if (sb.length() > 0) {
            // Example: subtype play, code 3, no message and custom a=1 yield
            // _subtype=play`_code=3`a=1.
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    private StringBuilder writeRawColumn(StringBuilder sb, String column, Object msg) {
        // A column with an empty name or a null value is skipped entirely, leaving no empty
        // separator.
        if (!TextUtils.isEmpty(column) && msg != null) {
            sb.append(column).append('=').append(msg).append('`');
        }
        return sb;
    }
}
