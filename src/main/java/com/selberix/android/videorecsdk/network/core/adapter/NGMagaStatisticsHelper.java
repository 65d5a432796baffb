/*
 * Runs two fire-and-forget network jobs on the SDK's default thread pool: fetching the client's
 * outward IP through the info service and uploading statistics strings through the stat service.
 * Each job gets an NGCall, forces a network fetch with zero cache time, executes it synchronously
 * on the pool thread and logs the outcome. Exceptions are caught and logged inside the job, so
 * they never reach the caller.
 */
package com.selberix.android.videorecsdk.network.core.adapter;

import com.selberix.android.videorecsdk.network.core.api.model.maga.system.InfoResponse;
import com.selberix.android.videorecsdk.network.core.api.model.maga.system.StatResponse;
import com.selberix.android.videorecsdk.network.core.api.service.maga.InfoServiceImpl;
import com.selberix.android.videorecsdk.network.core.api.service.maga.StatServiceImpl;
import com.selberix.android.videorecsdk.network.core.base.MasoLogHelper;
import com.selberix.android.videorecsdk.network.core.base.wrapper.IMagaStatisticsHelper;
import com.selberix.android.videorecsdk.network.core.base.wrapper.IMagaStatisticsOutIpCallBack;
import com.selberix.android.videorecsdk.network.core.network.net.config.ResponseCode;
import com.selberix.android.videorecsdk.network.core.util.MagaSDKThreadPoolExecutorFactory;

import java.util.List;

public class NGMagaStatisticsHelper implements IMagaStatisticsHelper {
    @Override
    public void getOutIp(final IMagaStatisticsOutIpCallBack callBack) {
        // The callback runs on the pool thread, not the caller's thread, and only when the
        // response reports success; on failure or exception it is not invoked.
        MagaSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    NGCall<InfoResponse> ngCallInfo = InfoServiceImpl.INSTANCE.info();
                    if (ngCallInfo != null) {
                        MasoLogHelper.d("MasoWaLog", "getOutIP");
                        // Forcing the network with a zero cache time keeps a cached response from
                        // being returned.
                        ngCallInfo.cacheControl(NGMagaHttpCall.CacheControl.FORCE_NET);
                        ngCallInfo.cacheTime(0);
                        InfoResponse infoResponse = ngCallInfo.synExec();
                        // Either the SDK success code or a plain 200 counts as success.
                        if (infoResponse != null && (infoResponse.code == ResponseCode.RESPONSE_CODE_SUCCESS || infoResponse.code == 200)) {
                            String exportIP = infoResponse.result.yourIp;
                            MasoLogHelper.d("MasoWaLog", "yourIp:" + exportIP);
                            callBack.getOutIp(exportIP);
                        }
                    }
                } catch (Exception e) {
                    MasoLogHelper.d("MasoWaLog", String.valueOf(e.getMessage()));
                }
            }
        });
    }

    @Override
    public void uploadStatistics(final List<String> items) {
        MagaSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The items list is read here on the pool thread after uploadStatistics has
                    // returned, so the caller should not change it afterwards.
                    NGCall<StatResponse> ngCallStat = StatServiceImpl.INSTANCE.stat(items);
                    if (ngCallStat != null) {
                        MasoLogHelper.d("MasoWaLog", "uploadStatistics");
                        ngCallStat.cacheControl(NGMagaHttpCall.CacheControl.FORCE_NET);
                        ngCallStat.cacheTime(0);
                        StatResponse statResponse = ngCallStat.synExec();
                        if (statResponse != null && (statResponse.code == ResponseCode.RESPONSE_CODE_SUCCESS || statResponse.code == 200)) {
                            MasoLogHelper.d("MasoWaLog", "uploadStatistics:success");
                        }
                    }
                } catch (Exception e) {
                    MasoLogHelper.d("MasoWaLog", "uploadStatistics:success");
                }

            }
        });
    }
}
