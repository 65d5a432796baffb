/*
 * Holds the process-wide list of gateway hosts and hands them out in rotation through getHost. The
 * list is set from a comma-separated string or from a list, and getHost falls back to the init
 * config's domain when no host is known. It also forwards account changes to MagaManager and
 * stores a WA enable flag.
 */
package com.selberix.android.videorecsdk.network.core.notify;

import com.selberix.android.videorecsdk.network.core.InitConfig;
import com.selberix.android.videorecsdk.network.core.base.MagaManager;
import com.selberix.android.videorecsdk.network.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MASONotify {

    private String host;
    private ArrayList<String> hostList = new ArrayList<String>();
    /**
     * Number of hosts in the list; getHost wraps its index back to 0 once the index reaches this
     * count.
     */
    public int hostListCount = 0;
    private int hostListIndex = 0;
    private boolean isEnableWA = true ;

    private MASONotify() {
    }

    public static MASONotify getInstance() {
        return MASONotifyHolder.INSTANCE;
    }

    /**
     * "a,b" gives the list [a,b] with current host a, and "a" gives [a]. An empty string leaves
     * all state unchanged.
     */
    public synchronized void initParams(String host) {
        if (!StringUtils.isEmpty(host)) {
            String[] hostArray = host.split(",");
            if (hostArray.length > 1) {
                synchronized (hostList) {
                    hostList.clear();
                    hostListCount = 0;
                    for (String s : hostArray) {
                        hostList.add(s);
                        hostListCount++;
                    }
                    this.host = hostList.get(0);
                    hostListIndex = 0;
                }
            } else {
                synchronized (hostList) {
                    hostList.clear();
                    hostList.add(host);
                    hostListCount = 1;
                    hostListIndex = 0;
                    this.host = host;
                }
            }
        }
    }

    /**
     * An empty list returns early with no change. Otherwise the list is copied in and the rotation
     * restarts at its first host.
     */
    public synchronized void initParams(List<String> hostArray) {
        if (hostArray.size() == 0) {
            return;
        } else if (hostArray.size() > 1) {
            // 多个域名
            host = hostArray.get(0);
            hostListIndex = 0;
            synchronized (hostList) {
                // 更新数据到容器
                hostList.clear();
                hostList.addAll(hostArray);
                hostListCount = hostArray.size();
            }
        } else {
            // 只有一个域名
            host = hostArray.get(0);
            hostListIndex = 0;
            synchronized (hostList) {
                // 更新数据到容器
                hostList.clear();
                hostList.addAll(hostArray);
                hostListCount = hostArray.size();
            }
        }
    }

    public void onAccountStatusChanged(final long ucid, final String ast) {
        MagaManager.INSTANCE.updateUid(ucid);
        // A null token is stored as an empty string.
        String _ast = ast == null ? "" : ast;
        MagaManager.INSTANCE.ast = _ast;
    }

    public boolean isEnableWA() {
        return isEnableWA;
    }

    public void setEnableWA(boolean enableWA) {
        isEnableWA = enableWA;
    }

    /**
     * Returns the host at the current index, then advances the index. With [a,b] the calls return
     * a, then b, then a again.
     */
    public synchronized String getHost() {
        if (hostList != null && !hostList.isEmpty()) {
            String curHost = hostList.get(hostListIndex);
            if (curHost != null) {
                host = curHost;
            }
            hostListIndex++;
        }
        if (hostListIndex >= hostListCount) {
            hostListIndex = 0;
        }

        // Reinitializes from the configured domain only when no host is known, then returns the
        // host that set.
        if (StringUtils.isEmpty(host)) {
            InitConfig initConfig = MagaManager.INSTANCE.getInitConfig();
            if (initConfig!= null) {
                initParams(initConfig.getMagaDomain());
            }
        }

        return host;
    }

    private static class MASONotifyHolder {
        private static final MASONotify INSTANCE = new MASONotify();
    }
}
