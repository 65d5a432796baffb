/*
 * Describes the resource URL request keyed by type and game. toString appends both values to the
 * fixed path and version.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;

/**
 * Request body of /api/client_server_biz.user.screencast.resource.listResUrl; toString keys the response cache.
 */
@ModelRef
public class ListResUrlRequest extends NGRequest<ListResUrlRequest.Data> {

    public ListResUrlRequest() {
        // Data is created here because toString dereferences it.
        data = new Data();
    }

    @Override
    public String toString() {
        return "/api/client_server_biz.user.screencast.resource.listResUrl?ver=1.0.0" + data.toString();
    }

    @ModelRef
    public static class Data {
        public Integer type;
        public Integer gameId;

        @Override
        public String toString() {
            // A type of 2 and a gameId of 9 give "2&9"; an unset value prints as "null", as in
            // "2&null".
            return "" + type + "&" + gameId;
        }
    }
}
