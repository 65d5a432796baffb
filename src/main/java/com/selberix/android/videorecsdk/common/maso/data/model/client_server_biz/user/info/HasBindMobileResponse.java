/*
 * Holds the reply to whether the user has a bound mobile number, as a state and a boolean.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.info;

import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

@ModelRef
public class HasBindMobileResponse extends NGResponse<HasBindMobileResponse.Result> {

    public HasBindMobileResponse() {
        result = new Result();
    }

    @ModelRef
    public static class Result {

        public NGState state;
        /**
         * This is a primitive boolean, so a fresh Result reads false instead of null.
         */
        public boolean data;
    }

}
