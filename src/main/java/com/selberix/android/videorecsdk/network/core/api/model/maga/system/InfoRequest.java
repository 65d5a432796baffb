/*
 * Request with an empty Data. toString appends Data's inherited Object.toString, which is the
 * class name and a hash code, to the stat path, so the text usually differs between instances.
 */
package com.selberix.android.videorecsdk.network.core.api.model.maga.system;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;

@ModelRef
public class InfoRequest extends NGRequest<InfoRequest.Data> {

    @ModelRef
    public static class Data {

    }

    public InfoRequest() {
        data = new Data();
    }

    @Override
    public String toString() {
        return "/api/maga.system.stat?ver=1.1.0" + data.toString();
    }
}
