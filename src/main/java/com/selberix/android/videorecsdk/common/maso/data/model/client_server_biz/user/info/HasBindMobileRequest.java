/*
 * Request model holding one boxed ucid; the constructor fills data so toString can append that
 * value after the version suffix.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.info;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;

/**
 * Request body of /api/client_server_biz.user.info.hasBindMobile; toString keys the response cache.
 */
@ModelRef
public class HasBindMobileRequest extends NGRequest<HasBindMobileRequest.Data> {

    public HasBindMobileRequest() {
        data = new Data();
    }

    @Override
    public String toString() {
        return "/api/client_server_biz.user.info.hasBindMobile?ver=1.0.0" + data.toString();
    }

    @ModelRef
    public static class Data {
        public Long ucid;

        @Override
        public String toString() {
            // A ucid of 1001 renders as "1001"; an unset ucid renders as "null" rather than
            // throwing.
            return "" + ucid;
        }
    }
}
