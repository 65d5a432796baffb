/*
 * Forwards DNS statistics to one pluggable handler. registerStat stores a non-null handler in a
 * shared static field, replacing any earlier one, and statMasoDns passes its arguments through,
 * doing nothing until a handler is registered.
 */
package com.selberix.android.videorecsdk.network.core.adapter;

public class NGStat {

    public interface IStatFunc {
        void statMasoDns(int retryTimes, String host, String ip, int systemDnsCount, int ngDnsCount, int lookup);
    }

    private static IStatFunc statFunc;

    public static synchronized boolean registerStat(IStatFunc statFunc) {
        if (statFunc == null) {
            return false;
        }
        NGStat.statFunc = statFunc;
        return true;
    }

    public static void statMasoDns(int retryTimes, String host, String ip, int systemDnsCount, int ngDnsCount, int lookup) {
        if (statFunc != null) {
            statFunc.statMasoDns(retryTimes, host, ip, systemDnsCount, ngDnsCount, lookup);
        }
    }

}
