/*
 * Receives the outward IP that IMagaStatisticsHelper.getOutIp looks up.
 */
package com.selberix.android.videorecsdk.network.core.base.wrapper;

public interface IMagaStatisticsOutIpCallBack {
    void getOutIp(String ip);
}
