/*
 * Connection kinds, each carrying the lowercase name that getName returns.
 */
package com.selberix.android.videorecsdk.network.core.network.net;

public enum NetworkState {
    WIFI("wifi"),
    NET_2G("2g"),
    NET_2G_WAP("2g_wap"),
    NET_3G("3g"),
    NET_4G("4g"),
    UNAVAILABLE("unavailable"),
    UNKNOWN("unknown");

    private final String name;

    NetworkState(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * WIFI, UNAVAILABLE and UNKNOWN are not counted as mobile.
     */
    public boolean isMobileNet() {
        return this == NET_2G || this == NET_2G_WAP || this == NET_3G || this == NET_4G;
    }
}
