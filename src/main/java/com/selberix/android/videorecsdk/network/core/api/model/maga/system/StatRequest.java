/*
 * Request carrying a list of stat strings. The list starts empty, not null. toString returns the
 * stat path followed by Data's text, which the aryToStr helper builds from the list.
 */
package com.selberix.android.videorecsdk.network.core.api.model.maga.system;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;

import java.util.ArrayList;
import java.util.List;

@ModelRef
public class StatRequest extends NGRequest<StatRequest.Data> {

    @ModelRef
    public static class Data {
        public List<String> stats = new ArrayList<>();

        @Override
        public String toString() {
            String ret = "";
            ret += aryToStr(stats);
            return ret;
        }
    }

    public StatRequest() {
        data = new Data();
    }

    @Override
    public String toString() {
        return "/api/maga.system.stat?ver=1.1.0" + data.toString();
    }
}
