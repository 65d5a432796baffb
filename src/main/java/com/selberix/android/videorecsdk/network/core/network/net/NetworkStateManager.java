/*
 * Maps the active connection reported by ConnectivityManager to a NetworkState, and answers
 * availability from that result.
 */
package com.selberix.android.videorecsdk.network.core.network.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkStateManager {

    public static NetworkState getNetworkState(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A missing service, no active network, or a network that is not connected all give
            // UNAVAILABLE.
            if (info == null || !info.isConnected()) {
                return NetworkState.UNAVAILABLE;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NetworkState.WIFI;
            }
            // Connections that are neither Wi-Fi nor mobile, such as Ethernet, give UNKNOWN.
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return NetworkState.UNKNOWN;
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return NetworkState.NET_2G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_NR:
                    return NetworkState.NET_4G;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return NetworkState.UNKNOWN;
                // Any mobile subtype not listed above, for example UMTS or HSPA, is counted as 3G.
                default:
                    return NetworkState.NET_3G;
            }
        } catch (Exception e) {
            // Any exception, such as a SecurityException when the app lacks the network-state
            // permission, reads as UNAVAILABLE.
            return NetworkState.UNAVAILABLE;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        // UNKNOWN counts as available.
        return getNetworkState(context) != NetworkState.UNAVAILABLE;
    }
}
