/*
 * Response model for the behavior upload call; the constructor fills result with an empty Result,
 * which has no fields, so result starts non-null.
 */
package com.selberix.android.videorecsdk.common.maso.api.model.masia_appinfo.client.behavior;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

@ModelRef
public class UploadResponse extends NGResponse<UploadResponse.Result> {
    @ModelRef
    public static class Result {

    }

    public UploadResponse() {
        this.result = new Result();
    }
}
