/*
 * Declares app-supplied getters for a common parameter string and a current user id, each taking a
 * context.
 */
package com.selberix.android.videorecsdk.common.basalog;

import android.content.Context;

public interface CommonParamsFetcher {
    String getCommonParams(Context context);

    long getCurrentUid(Context context);
}
