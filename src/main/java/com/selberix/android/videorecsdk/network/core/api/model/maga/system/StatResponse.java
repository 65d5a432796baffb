/*
 * Response model for the stat call with an empty Result. The constructor assigns it, so result
 * starts non-null.
 */
package com.selberix.android.videorecsdk.network.core.api.model.maga.system;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

@ModelRef
public class StatResponse extends NGResponse<StatResponse.Result> {

    @ModelRef
    public static class Result {

    }

    public StatResponse() {
        result = new Result();
    }

}
