/*
 * Dispatches each committed report at once, with no batching or delay, handing its raw line list
 * to the uploader under the registered type and passing no callback.
 */
package com.selberix.android.videorecsdk.common.basalog.dispatcher;

import android.content.Context;

import com.selberix.android.videorecsdk.common.basalog.BasaLogUploader;
import com.selberix.android.videorecsdk.common.basalog.BasaReport;
import com.selberix.android.videorecsdk.common.basalog.BaseBasaDispatcher;

public class SimpleRawDispatcher extends BaseBasaDispatcher {
    public SimpleRawDispatcher(Context context, BasaLogUploader model) {
        setUploader(model);
    }

    @Override
    public void enqueueReport(BasaReport data) {
        if (data != null) {
            getUploader().upload(getType(), data.getRawList(), null);
        }
    }
}
