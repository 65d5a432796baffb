/*
 * Response model whose constructor creates an empty Result, so callers can reach result.state and
 * result.data without first checking result itself; state and data stay null unless something
 * assigns them.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.ContentSfRpcService;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;
import com.selberix.android.videorecsdk.network.core.base.model.NGState;

/**
 * Answer of ContentSfRpcService.checkKoc; data.status tells whether the user is a KOC.
 */
@ModelRef
public class CheckKocResponse extends NGResponse<CheckKocResponse.Result> {

    public CheckKocResponse() {
        result = new Result();
    }

    @ModelRef
    public static class Result {
        public NGState state;
        public ResponseData data;
    }

    @ModelRef
    public static class ResponseData {
        /**
         * This is a primitive, so it reads false whenever it is never set.
         */
        public boolean status;
    }
}
