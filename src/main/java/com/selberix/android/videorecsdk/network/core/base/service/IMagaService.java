/*
 * Service contract that supplies a Handler, an NGRetrofit instance and a call factory, plus hooks
 * for per-type vid values, parameter changes and DNS queries. NGService reads the handler and
 * retrofit from it once.
 */
package com.selberix.android.videorecsdk.network.core.base.service;

import android.os.Handler;

import com.selberix.android.videorecsdk.network.core.adapter.NGRetrofit;
import com.selberix.android.videorecsdk.network.core.http.Call;

import java.util.HashMap;
import java.util.List;

public interface IMagaService {
    Handler getServiceHandler();

    NGRetrofit getServiceRetrofit();

    Call.Factory createCallFactory();

    String getVid(String type);

    void refreshVid(String type);

    void onDmPramatersChanged(HashMap<String, String> newParams);

    void onDnsQuery(List<String> hosts);
}
