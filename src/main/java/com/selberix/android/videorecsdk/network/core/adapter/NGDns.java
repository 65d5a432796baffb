/*
 * Resolves hostnames for the HTTP client by combining the SYSTEM resolver with addresses from a
 * per-thread IDnsQuery cache, in an order chosen by DnsPolicy. With no policy only SYSTEM is used.
 * Priority 0 tries SYSTEM first and turns to the cache only when it returns nothing, while any
 * other priority tries the cache first and falls back to SYSTEM. Each lookup resets systemDnsCount
 * and ngDnsCount and then records how many addresses each source supplied.
 */
package com.selberix.android.videorecsdk.network.core.adapter;

import com.selberix.android.videorecsdk.network.core.DnsPolicy;
import com.selberix.android.videorecsdk.network.core.IDnsQuery;
import com.selberix.android.videorecsdk.network.core.http.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NGDns implements Dns {

    /**
     * Each thread reads its own IDnsQuery, so a thread that never set one gets no cached
     * addresses.
     */
    private ThreadLocal<IDnsQuery> ngLookup;

    private DnsPolicy dnsPolicy;

    /**
     * Both counters are plain public fields overwritten by each lookup on any thread, so they
     * describe only the most recent lookup.
     */
    public int systemDnsCount;

    public int ngDnsCount;

    public int getSystemDnsCount() {
        return systemDnsCount;
    }

    public int getNgDnsCount() {
        return ngDnsCount;
    }

    public DnsPolicy getDnsPolicy() {
        return this.dnsPolicy;
    }

    public NGDns(ThreadLocal<IDnsQuery> lookup, DnsPolicy dnsPolicy) {
        this.ngLookup = lookup;
        this.dnsPolicy = dnsPolicy;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }

        List<InetAddress> result = null;

        // Reset first so a source that is skipped or fails reports 0.
        systemDnsCount = 0;
        ngDnsCount = 0;

        if (dnsPolicy == null) {
            /**
             * 默认系统DNS为首选，NGDNS不可用。
             */
            try {
                // A SecurityException is swallowed, leaving result null, and that null is what
                // gets returned. An UnknownHostException propagates to the caller.
                result = new ArrayList<>(SYSTEM.lookup(hostname));
                systemDnsCount = result.size();
            } catch (SecurityException ignored) {
            }
        } else {
            if (dnsPolicy.getPriority() == 0) {
                /**
                 * 先系统DNS，失败再拿NGDNS。
                 */
                UnknownHostException systemError = null;
                try {
                    result = new ArrayList<>(SYSTEM.lookup(hostname));
                    systemDnsCount = result.size();
                } catch (SecurityException ignored) {
                } catch (UnknownHostException e) {
                    // Held back so the cache still gets a chance; it is rethrown only if the cache
                    // also yields nothing.
                    systemError = e;
                }

                // Also true when SYSTEM returned an empty list, not only when it threw.
                if (systemDnsCount == 0) {
                    result = new ArrayList<>();
                    if (ngLookup != null && ngLookup.get() != null) {
                        ArrayList<String> ips = (ArrayList)ngLookup.get().getResolveHostsFromCache(hostname);

                        if(ips != null) {
                            // The loop runs over a copy, so changes to the cached list while it
                            // iterates do not reach it.
                            List<String> ipsCOW = new CopyOnWriteArrayList<>(ips);
                            ngDnsCount = ipsCOW.size();
                            for (String ip : ipsCOW
                                    ) {
                                InetAddress _InetAddress = InetAddress.getByName(ip);
                                result.add(InetAddress.getByAddress(hostname,_InetAddress.getAddress()));
                            }
                        }
                    }
                }
                // The system error reaches the caller only when neither source produced an
                // address.
                if (systemError != null && result.isEmpty()) {
                    throw systemError;
                }
            } else {
                /**
                 * NGDNS为首选，无数据返回则使用系统DNS。
                 */

                result = new ArrayList<>();
                // The cache goes first under any non-zero priority.
                if (ngLookup != null && ngLookup.get() != null) {
                    ArrayList<String> ips = (ArrayList)ngLookup.get().getResolveHostsFromCache(hostname);
                    if(ips != null) {
                        List<String> ipsCOW = new CopyOnWriteArrayList<>(ips);
                        ngDnsCount = ipsCOW.size();
                        for (String ip : ipsCOW
                                ) {
                            InetAddress _InetAddress = InetAddress.getByName(ip);

                            result.add(InetAddress.getByAddress(hostname, _InetAddress.getAddress()));
                        }
                    }
                }

                // SYSTEM is consulted only when the cache gave nothing. Here a SecurityException
                // leaves an empty list rather than null, and an UnknownHostException propagates.
                if (result.size() == 0) {
                    try {
                        result = new ArrayList<>(SYSTEM.lookup(hostname));

                        systemDnsCount = result.size();

                    } catch (SecurityException ignored) {
                    }
                }
            }
        }
        // Depending on the path, this can be null, an empty list, or addresses from a single
        // source, because the two sources are never merged.
        return result;
    }

}
