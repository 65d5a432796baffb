/*
 * Request model carrying ngMeta and serviceTicket; the constructor sets up data so toString has a
 * Data object to render after the version suffix.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.TopicSfRpcService;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;

/**
 * Request body of /api/brivovia-cs-facade-core.rpc.TopicSfRpcService.listPartInfo; toString keys the response cache.
 */
@ModelRef
public class ListPartInfoRequest extends NGRequest<ListPartInfoRequest.Data> {

    public ListPartInfoRequest() {
        data = new Data();
    }

    @Override
    public String toString() {
        return "/api/brivovia-cs-facade-core.rpc.TopicSfRpcService.listPartInfo?ver=1.0.0" + data.toString();
    }

    @ModelRef
    public static class Data {
        public String ngMeta;
        public String serviceTicket;

        @Override
        public String toString() {
            // Both strings are joined with nothing between them: ngMeta "a" and serviceTicket "b"
            // give "ab", and either one, if unset, appears as "null".
            return "" + ngMeta + serviceTicket;
        }
    }
}
