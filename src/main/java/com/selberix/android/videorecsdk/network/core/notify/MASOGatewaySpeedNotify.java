/*
 * Measures how long a TCP connect takes to each host in MagaManager's fast host list, ranks the
 * hosts from fastest to slowest, and persists that ranking in the key-value cache.
 * initGatewaySpeed reloads the saved ranking at startup. testGatewayHostSpeedAndSort refreshes it
 * by probing the hosts. getFastHostFromCache then uses the ranking to pick the preferred host from
 * a caller's list. Rewrites of the shared ranking list happen under the instance lock.
 */
package com.selberix.android.videorecsdk.network.core.notify;

import com.selberix.android.videorecsdk.network.core.base.MagaManager;
import com.selberix.android.videorecsdk.network.core.base.MasoLogHelper;
import com.selberix.android.videorecsdk.network.core.network.net.host.KVCacheManager;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Deprecated
public class MASOGatewaySpeedNotify {
    /**
     * Cache key under which the ranked host names are stored.
     */
    private static final String MASO_GATEWAY_SPEED_CONFIG = "maso_getway_speed_config";
    /**
     * Host names ordered fastest first. Speeds are not kept, only the order; empty until a ranking
     * is loaded or measured.
     */
    private ArrayList<String> gatewaySpeedList = new ArrayList<String>();

    private MASOGatewaySpeedNotify() {
    }

    /**
     * Returns the live list itself, so callers see later reorderings.
     */
    public synchronized ArrayList<String> getGatewaySpeedList() {
        return gatewaySpeedList;
    }

    public static MASOGatewaySpeedNotify getInstance() {
        return MASONotifyHolder.INSTANCE;
    }

    public void initGatewaySpeed() {
        KVCacheManager  cache = KVCacheManager.getInstance();
        // Replaces the list with the cached ranking, or with a new empty list if nothing was
        // saved.
        gatewaySpeedList = cache.getKVStringArrayList(MASO_GATEWAY_SPEED_CONFIG, new ArrayList<String>());
        for(String gateway : gatewaySpeedList) {
            MasoLogHelper.d("MasoWaLog","cached gateway speed:"+gateway);
        }
    }

    @Deprecated
    public void testGatewayHostSpeedAndSort() {
        List<String> hostList = MagaManager.INSTANCE.fastHostList;
        int size = hostList.size();
        List<GatewayHostSpeed> newGatewaySpeedList = new ArrayList<GatewayHostSpeed>();
        Socket socket = null;

        for (int i = 0; i < size; i++) {
            GatewayHostSpeed gatewaySpeed = new GatewayHostSpeed();
            String host = hostList.get(i);
            gatewaySpeed.setHost(host);
            try {
                // "h:8443" splits to host h and port 8443, while "h" with no colon falls through
                // to port 80.
                String[] hostAndIp = host.split("\\:");
                SocketAddress addr;
                if (hostAndIp != null && hostAndIp.length > 1) {
                    addr = new InetSocketAddress(hostAndIp[0], Integer.valueOf(hostAndIp[1]));
                } else {
                    addr = new InetSocketAddress(host, 80);
                }
                // The elapsed time covers both connect and close, capped by the 5000 ms connect
                // timeout.
                long begin = System.currentTimeMillis();
                socket = new Socket();
                socket.connect(addr, 5000);
                socket.close();
                long currentSpeed = System.currentTimeMillis() - begin;
                gatewaySpeed.setSpeed(currentSpeed);
            } catch (Throwable e) {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e1) {
                    }
                }
                gatewaySpeed.setSpeed(Long.MAX_VALUE);
                MasoLogHelper.d("MasoWaLog", host + "无法连接...");
            }
            newGatewaySpeedList.add(gatewaySpeed);
        }

        //排序
        Collections.sort(newGatewaySpeedList, new Comparator<GatewayHostSpeed>() {
            @Override
            public int compare(GatewayHostSpeed lhs, GatewayHostSpeed rhs) {
                // Ascending by elapsed time, so unreachable hosts end up last. The sort is stable,
                // so equal times keep their fast-host-list order.
                return Long.compare(lhs.getSpeed(), rhs.getSpeed());
            }
        });

        if (newGatewaySpeedList.size() > 0) {
            synchronized (this) {
                KVCacheManager cache = KVCacheManager.getInstance();
                gatewaySpeedList.clear();
                for(GatewayHostSpeed gateway : newGatewaySpeedList) {
                    MasoLogHelper.d("MasoWaLog", gateway.getHost()+",speed:"+gateway.getSpeed());
                    gatewaySpeedList.add(gateway.getHost());
                }
                // Only the host names are written back, in ranked order.
                cache.putKVStringArrayList(MASO_GATEWAY_SPEED_CONFIG, gatewaySpeedList);
            }
        }
    }

    /**
     * Sorts the caller's list in place by each host's position in the ranking and returns its
     * first element. With no ranking it returns the first element unchanged. The list must be
     * non-empty, or get(0) throws.
     */
    public String getFastHostFromCache(List<String> hostList) {
        String result = null;
        if (gatewaySpeedList.size() == 0) {
            result = hostList.get(0);
        } else {
            Collections.sort(hostList, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    // A pair in which either host is missing from the ranking compares as equal.
                    // Ranked [b,a] turns input [a,b] into [b,a].
                    if(gatewaySpeedList.indexOf(lhs) >=0 && gatewaySpeedList.indexOf(rhs) >= 0) {
                        return gatewaySpeedList.indexOf(lhs)-gatewaySpeedList.indexOf(rhs);
                    }
                    return 0;
                }
            });
            result = hostList.get(0);
        }
        return result;
    }

    public static class GatewayHostSpeed {
        private String host;
        private long speed;

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public long getSpeed() {
            return speed;
        }

        public void setSpeed(long speed) {
            this.speed = speed;
        }
    }

    private static class MASONotifyHolder {
        private static final MASOGatewaySpeedNotify INSTANCE = new MASOGatewaySpeedNotify();
    }
}
