/*
 * Turns each DNS lookup or uid encryption result into a string map and passes it to
 * MagaManager.log under the ctBase category with an event name.
 */
package com.selberix.android.videorecsdk.network.core.base;

import java.util.HashMap;

/**
 * Stat events of the gateway client (DNS lookups, uid encryption), sent through MagaManager.log.
 */
public class MasoWalog {

    public static final String CATEGORY_BASE = "ctBase";

    /**
     * Numbers become decimal strings, so a retryTimes of 2 is sent as "2"; host and ip go in as
     * given, null included.
     */
    public static void statMasoDns(int retryTimes, String host, String ip, int systemDnsCount, int ngDnsCount, int lookup) {
        HashMap<String, String> item = new HashMap<>();
        item.put("retry_times", String.valueOf(retryTimes));
        item.put("host", host);
        item.put("ip", ip);
        item.put("system_dns_count", String.valueOf(systemDnsCount));
        item.put("ng_dns_count", String.valueOf(ngDnsCount));
        item.put("lookup", String.valueOf(lookup));
        MagaManager.INSTANCE.log(CATEGORY_BASE, "act_maso_dns", item);
    }

    /**
     * Both flags are sent as "true" or "false".
     */
    public static void statMasoUid(boolean encrypted, boolean isNull) {
        HashMap<String, String> item = new HashMap<>();
        item.put("encrypted", String.valueOf(encrypted));
        item.put("is_null", String.valueOf(isNull));
        MagaManager.INSTANCE.log(CATEGORY_BASE, "act_maso_uid", item);
    }
}
