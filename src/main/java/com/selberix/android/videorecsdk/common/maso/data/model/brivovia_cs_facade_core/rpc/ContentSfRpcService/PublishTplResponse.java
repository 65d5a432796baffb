/*
 * Response model with a single nested Result holding the call's NGState; the constructor creates
 * that Result up front, so result is non-null from construction.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.ContentSfRpcService;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;
import com.selberix.android.videorecsdk.network.core.base.model.NGState;

/**
 * Answer of ContentSfRpcService.publishTpl; only result.state is read.
 */
@ModelRef
public class PublishTplResponse extends NGResponse<PublishTplResponse.Result> {

    public PublishTplResponse() {
        result = new Result();
    }

    @ModelRef
    public static class Result {
        /**
         * Null until assigned, so reading its members needs a null check.
         */
        public NGState state;
    }
}
