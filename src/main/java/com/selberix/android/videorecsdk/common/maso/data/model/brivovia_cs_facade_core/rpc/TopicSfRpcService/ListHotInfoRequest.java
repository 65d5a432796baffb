/*
 * Request model with one string field, ngMeta; the constructor fills data so toString can append
 * that field's text straight after the version suffix.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.TopicSfRpcService;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;

/**
 * Request body of /api/brivovia-cs-facade-core.rpc.TopicSfRpcService.listHotInfo; toString keys the response cache.
 */
@ModelRef
public class ListHotInfoRequest extends NGRequest<ListHotInfoRequest.Data> {

    public ListHotInfoRequest() {
        data = new Data();
    }

    @Override
    public String toString() {
        return "/api/brivovia-cs-facade-core.rpc.TopicSfRpcService.listHotInfo?ver=1.0.0" + data.toString();
    }

    @ModelRef
    public static class Data {
        public String ngMeta;

        @Override
        public String toString() {
            // An unset ngMeta yields "null", so the full string then ends in "ver=1.0.0null".
            return "" + ngMeta;
        }
    }
}
