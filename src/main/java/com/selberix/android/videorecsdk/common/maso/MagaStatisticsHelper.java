/*
 * Provides the two IMagaStatisticsHelper operations. getOutIp runs an info request inside a
 * NETWORK task and hands the reported IP to the callback. uploadStatistics turns each page URI
 * into an AcLog raw line and sends all lines in one upload. Both methods catch any exception and
 * log it, so on failure the caller gets no callback and no error.
 */
package com.selberix.android.videorecsdk.common.maso;

import com.selberix.android.videorecsdk.common.stat.aclog.AcLog;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnablePriority;
import com.selberix.android.videorecsdk.network.core.adapter.NGCall;
import com.selberix.android.videorecsdk.network.core.adapter.NGMagaHttpCall;
import com.selberix.android.videorecsdk.network.core.api.model.maga.system.InfoResponse;
import com.selberix.android.videorecsdk.network.core.api.service.maga.InfoServiceImpl;
import com.selberix.android.videorecsdk.network.core.base.wrapper.IMagaStatisticsHelper;
import com.selberix.android.videorecsdk.network.core.base.wrapper.IMagaStatisticsOutIpCallBack;

import java.util.List;

public class MagaStatisticsHelper implements IMagaStatisticsHelper{

    private static final String MASO_STATISTICS_ACTION = "maso_statistics";
    private static final String CT_MASO_SDK = "ct_maso_sdk";

    @Override
    public void getOutIp(IMagaStatisticsOutIpCallBack callBack) {
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.NETWORK, NGRunnablePriority.NORMAL) {
            @Override
            public void run() {
                try {
                    NGCall<InfoResponse> ngCallInfo = InfoServiceImpl.INSTANCE.info();
                    if (ngCallInfo != null) {
                        // Forcing the network with a cache time of 0 makes the IP come from a
                        // fresh response, not a cached one.
                        ngCallInfo.cacheControl(NGMagaHttpCall.CacheControl.FORCE_NET);
                        ngCallInfo.cacheTime(0);
                        InfoResponse infoResponse = ngCallInfo.synExec();
                        // Only codes 2000000 and 200 count as success. Any other code, or a null
                        // response, ends the task without calling the callback.
                        if (infoResponse != null && (infoResponse.code == 2000000 || infoResponse.code == 200)) {
                            String yourIp = infoResponse.result.yourIp;
                            if (L.DEBUG) {
                                L.d("MasoWaLog", "yourIp:", yourIp);
                            }
                            // The callback runs on the executor's task thread, not on the caller's
                            // thread.
                            callBack.getOutIp(yourIp);
                        }
                    }
                } catch (Exception e) {
                    L.e(e);
                }
            }
        });

    }

    @Override
    public void uploadStatistics(List<String> staPages) {
        // A null or empty list returns before any log is built or uploaded.
        if (staPages == null || staPages.isEmpty()) {
            return;
        }
        try {
            StringBuilder datas = new StringBuilder();
            for (String uri : staPages) {

                // The newline is added to the URI argument. The built lines are then joined with
                // nothing added between them.
                String rawData = AcLog.newAcLogBuilder(MASO_STATISTICS_ACTION, uri + "\n")
                        .addCt(CT_MASO_SDK).toRawLogWithoutPath();
                datas.append(rawData);
            }
            String needPost = datas.toString();
            // All pages go out in a single uploadData call, not one call per page.
            AcLog.uploadData(needPost);
        } catch (Exception e) {
            L.e(e);
        }
    }
}
