/*
 * Enum singleton over one StatService proxy; stat copies the given lines into a new request and
 * sends it.
 */
package com.selberix.android.videorecsdk.network.core.api.service.maga;

import com.selberix.android.videorecsdk.network.core.adapter.NGCall;
import com.selberix.android.videorecsdk.network.core.api.model.maga.system.StatRequest;
import com.selberix.android.videorecsdk.network.core.api.model.maga.system.StatResponse;
import com.selberix.android.videorecsdk.network.core.base.service.NGService;

import java.util.List;

/**
 * maga.system.stat: uploads the request statistics lines of StatisticsHelper.
 */
public enum StatServiceImpl {
    INSTANCE;

    private StatService delegate = NGService.INSTANCE.retrofit.create(StatService.class);

    public NGCall<StatResponse> stat(List<String> items) {
        StatRequest request = new StatRequest();
        // Lines are added to the list that the new StatRequest already holds; an empty list sends
        // a request without stats, and a null list makes addAll throw NullPointerException.
        request.data.stats.addAll(items);
        return (NGCall<StatResponse>) delegate.stat(request);
    }
}
