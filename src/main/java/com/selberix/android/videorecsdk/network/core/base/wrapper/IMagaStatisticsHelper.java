/*
 * Contract for looking up the outward IP through a callback and for uploading statistics lines.
 */
package com.selberix.android.videorecsdk.network.core.base.wrapper;

import java.util.List;

public interface IMagaStatisticsHelper {
    void getOutIp(IMagaStatisticsOutIpCallBack callBack);

    void uploadStatistics(List<String> staPages);
}
