/*
 * Holds the DNS settings a MagaConfig carries: whether the DNS cache service is used, which
 * resolver takes priority, and whether network changes are watched. MagaConfig.Builder creates one
 * with the cache on and SYSTEM_PRIORITY when none is given.
 */
package com.selberix.android.videorecsdk.network.core;

public class DnsPolicy {
    public final static int SYSTEM_PRIORITY = 0;
    public final static int EXTERNAL_PRIORITY = 1;

    private boolean watchNetwork;

    private boolean enableDns;//使用Dns缓存服务

    private int priority;//0系统优先，1内置优先

    /**
     * watchNetwork always starts true and only setWatchNetwork changes it; priority is stored as
     * given, with no check against the two constants.
     */
    public DnsPolicy(boolean enableDns, int priority) {
        this.enableDns = enableDns;
        this.priority = priority;
        this.watchNetwork = true;
    }

    public boolean isWatchNetwork() {
        return watchNetwork;
    }

    public void setWatchNetwork(boolean watchNetwork) {
        this.watchNetwork = watchNetwork;
    }

    public boolean isEnableDns() {
        return enableDns;
    }

    public void setEnableDns(boolean enableDns) {
        this.enableDns = enableDns;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
