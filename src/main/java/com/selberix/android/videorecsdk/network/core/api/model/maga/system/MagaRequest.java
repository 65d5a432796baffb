/*
 * Generic request whose body is a map from strings to objects. toString appends the map's
 * contents, rendered by HashMap.toString in the form {k=v}, to a fixed default path.
 */
package com.selberix.android.videorecsdk.network.core.api.model.maga.system;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;

import java.util.HashMap;

public class MagaRequest extends NGRequest<MagaRequest.Data> {

    @ModelRef
    public static class Data extends HashMap<String, Object> {
    }

    public MagaRequest() {
        data = new Data();
    }

    @Override
    public String toString() {
        return "/api/maga.default?ver=2.0.0" + data.toString();
    }
}
