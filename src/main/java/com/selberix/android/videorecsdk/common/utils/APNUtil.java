/*
 * Classifies the device's active connection. getMProxyType matches the active network's APN name,
 * taken from its extra info, by prefix against known names and returns a PROXYTYPE code;
 * getApnName turns that code back into a name. hasProxy and needSetProxy decide whether a proxy
 * host is configured. Proxy host and port come from android.net.Proxy from API 17 on, and from the
 * preferred-APN content provider row on API 16 and below. getNetworkType separately sorts mobile
 * subtypes into 2g, 3g and 4g buckets. The only shared state is the constant provider URI.
 */
package com.selberix.android.videorecsdk.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.selberix.android.videorecsdk.common.stat.log.L;

public class APNUtil {
    public static final String APN_NAME_NONE = "none";

    public static final String APN_PROP_APN = "apn";

    public static final String APN_PROP_PROXY = "proxy";

    public static final String APN_PROP_PORT = "port";

    /**
     * Row of the preferred APN. It is queried only on the API 16-and-below branches.
     */
    private static Uri PREFERRED_APN_URI = Uri
            .parse("content://telephony/carriers/preferapn");

    /**
     *   CMWAP  "cmwap"
     */
    public static final String APN_NAME_CMWAP = "cmwap";

    /**
     *  CMNET  "cmnet"
     */
    public static final String APN_NAME_CMNET = "cmnet";

    /**
     *  WIFI  "wifi"
     */
    public static final String APN_NAME_WIFI = "wifi";

    /**
     *  UNI WAP  "uniwap"
     */
    public static final String APN_NAME_UNIWAP = "uniwap"; 

    /*
     * UNI NET  "uninet"
     */
    public static final String APN_NAME_UNINET = "uninet"; 

    /**
     *  WAP  "wap"
     */
    public static final String APN_NAME_WAP = "wap";

    /**
     *  NET  "net"
     */
    public static final String APN_NAME_NET = "net";

    /**
     *  ctwap  "ctwap"
     */
    public static final String APN_NAME_CTWAP = "ctwap";

    /**
     *  ctnet  "ctnet"
     */
    public static final String APN_NAME_CTNET = "ctnet";

    /**
     *  3gnet,
     */
    public static final String APN_NAME_3GNET = "3gnet";

    /**
     *  3gwap
     */
    public static final String APN_NAME_3GWAP = "3gwap";

    public static final byte APNTYPE_NONE = 0; // 没有网络连接

    public static final byte APNTYPE_CMNET = 1; // cmnet--移动

    public static final byte APNTYPE_CMWAP = 2; // cmwap--移动

    public static final byte APNTYPE_WIFI = 3; // wifi网络

    public static final byte APNTYPE_UNINET = 4; // uninet--联通

    public static final byte APNTYPE_UNIWAP = 5; // uniwap--联通

    public static final byte APNTYPE_NET = 6; // net网络

    public static final byte APNTYPE_WAP = 7; // wap网络

    public static final byte APNTYPE_CTNET = 8; // ctnet

    public static final byte APNTYPE_CTWAP = 9; // CTWAP

    /**
     * The PROXYTYPE values are distinct powers of two, but getApnName and needSetProxy compare
     * them with ==, so treat each one as a single code.
     */
    public static final int PROXYTYPE_CMWAP = 1; // 移动

    public static final int PROXYTYPE_WIFI = 2; // WIFI

    public static final int PROXYTYPE_CMNET = 4; // CMNET

    public static final int PROXYTYPE_UNINET = 8; // UNINET

    public static final int PROXYTYPE_UNIWAP = 16; // UNIWAP

    public static final int PROXYTYPE_NET = 32; // NET

    public static final int PROXYTYPE_WAP = 64; // WAP

    /**
     * Returned when there is no active network or it has no extra info. getApnName has no branch
     * for it and falls through to getApn.
     */
    public static final int PROXYTYPE_DEFAULT = 128; // DEFAULT

    public static final int PROXYTYPE_CTWAP = 512; // CTWAP

    public static final int PROXYTYPE_CTNET = 256; // CTNET
    
    public static final int PROXYTYPE_3GWAP = 1024;
    public static final int PROXYTYPE_3GNET = 2048;

    /**
     * 获取当前apn接入点名称
     * 
     * @param context
     */
    public static String getApnName(final Context context) {
        String result = null;
        // Maps the code to its matching name constant. Any other code goes to getApn, and a null
        // or empty APN there becomes "none". For example, with no active network the code is 128;
        // on API 17 and above getApn returns null, so the result is "none".
        int proxyType = getMProxyType(context);
        if (proxyType == PROXYTYPE_WIFI) {
            result = APN_NAME_WIFI;
        } else if (proxyType == PROXYTYPE_CMWAP) {
            result = APN_NAME_CMWAP;
        } else if (proxyType == PROXYTYPE_CMNET) {
            result = APN_NAME_CMNET;
        } else if (proxyType == PROXYTYPE_UNIWAP) {
            result = APN_NAME_UNIWAP;
        } else if (proxyType == PROXYTYPE_UNINET) {
            result = APN_NAME_UNINET;
        } else if (proxyType == PROXYTYPE_WAP) {
            result = APN_NAME_WAP;
        } else if (proxyType == PROXYTYPE_NET) {
            result = APN_NAME_NET;
        } else if (proxyType == PROXYTYPE_CTWAP) {
            result = APN_NAME_CTWAP;
        } else if (proxyType == PROXYTYPE_CTNET) {
            result = APN_NAME_CTNET;
        } else if(proxyType == PROXYTYPE_3GNET) {
            result = APN_NAME_3GNET;
        } else if(proxyType == PROXYTYPE_3GWAP) {
            result = APN_NAME_3GWAP;
        } else {
            result = getApn(context);
            if (result == null || result.length() <= 0)
                result = APN_NAME_NONE;
        }
        return result;
    }

    /**
     * Returns the apn column of the preferred-APN row on API 16 and below. It returns null on
     * newer APIs, when the query returns no cursor, or when the cursor is empty.
     */
    public static String getApn(final Context context) {
        String res = null;
        if(Build.VERSION.SDK_INT <= 16)
        {
	        Cursor c = context.getContentResolver().query(PREFERRED_APN_URI, null,
	                null, null, null);
	        if (c == null)
	            return res;
	        c.moveToFirst();
	        // The break reads only the first row. On an empty cursor, moveToFirst leaves
	        // isAfterLast true, so res stays null.
	        while (!c.isAfterLast()) {
	            res = c.getString(c.getColumnIndex(APN_PROP_APN));
	            break;
	        }
	        if (c != null)
	            c.close();
        }
        return res;
    }

    public static String getApnProxyIP(final Context context) {
        String proxyIP = null;
        // Uses the same API split as getApn and getApnPortInt, at 17. Older devices read the proxy
        // column of the preferred-APN row instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
        	proxyIP = Proxy.getDefaultHost();
        }
        else
        {
	        Cursor c = context.getContentResolver().query(PREFERRED_APN_URI, null,
	                null, null, null);
	        if (c != null) {
	            c.moveToFirst();
	            while (!c.isAfterLast()) {
	                proxyIP = c.getString(c.getColumnIndex(APN_PROP_PROXY));
	                break;
	            }
	            if (c != null)
	                c.close();
	        }
        }
        return proxyIP;
    }

    /**
     * Starts at -1, which is kept when the cursor is null or empty on API 16 and below.
     */
    public static int getApnPortInt(final Context context) {
        int port = -1;
        if(Build.VERSION.SDK_INT <= 16)
        {
        	Cursor c = context.getContentResolver().query(PREFERRED_APN_URI, null,
                    null, null, null);
            if (c == null) {
                return port;
            }
            c.moveToFirst();
            while (!c.isAfterLast()) {
                port = c.getInt(c.getColumnIndex(APN_PROP_PORT));
                break;
            }
            if (c != null) {
                c.close();
            }
        }
        else
        {
        	port = Proxy.getDefaultPort();
        }
        return port;
    }

    /**
     * 当前网络是否需要设置代理
     * 
     * @param context
     */
    public static boolean needSetProxy(final Context context) {
        // A Wi-Fi code never needs a proxy. Because getMProxyType also returns the Wi-Fi code for
        // APNs starting with "internet", those return false as well.
        boolean result = false;
        int type = getMProxyType(context);
        if (type != PROXYTYPE_WIFI)
            result = hasProxy(context);
        return result;
    }

    /**
     * 当前网络接入点是否有代理
     * 
     * @param context
     */
    public static boolean hasProxy(final Context context) {
        boolean result = false;
        String proxyip = getApnProxyIP(context);
        // A null host and an empty host are both treated as no proxy.
        if (proxyip != null && proxyip.length() > 0) {
            result = true;

            if (L.DEBUG)
                L.d("hasProxy 当前网络接入点需要代理:" + proxyip);
        }
        return result;
    }

    /**
     * 获得移动网络代理类型
     * 
     * @param context
     */
    public static int getMProxyType(final Context context) {
        // Resolution order: no active network gives DEFAULT, a Wi-Fi type name gives WIFI, null
        // extra info gives DEFAULT, and otherwise the lowercased APN name is tested against
        // prefixes. Anything unmatched, and any exception, reaches the proxy-based fallback at the
        // end.
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null) {
                return PROXYTYPE_DEFAULT;
            }
            String apnname = networkInfo.getTypeName();
            // The type-name comparison ignores case because the name is uppercased first.
            if (apnname.toUpperCase().equals("WIFI")) {
                return PROXYTYPE_WIFI;
            }
            apnname = networkInfo.getExtraInfo();
            if (apnname == null) {
                return PROXYTYPE_DEFAULT;
            }
            apnname = apnname.toLowerCase();
            // Prefix tests on the lowercased name, so "CMWAP.x" and "cmwap" both give
            // PROXYTYPE_CMWAP.
            if (apnname.startsWith(APN_NAME_CMWAP)) {
                return PROXYTYPE_CMWAP;
            }
            // A second, unrelated APN prefix is also classed as CMNET here.
            if (apnname.startsWith(APN_NAME_CMNET)
                    || apnname.startsWith("epc.tmobile.com")) { // EPC 为CMNET
                return PROXYTYPE_CMNET;
            }
            if (apnname.startsWith(APN_NAME_UNIWAP)) {
                return PROXYTYPE_UNIWAP;
            }
            if (apnname.startsWith(APN_NAME_UNINET)) {
                return PROXYTYPE_UNINET;
            }
            if (apnname.startsWith(APN_NAME_3GWAP)) {
                return PROXYTYPE_3GWAP;
            }
            if (apnname.startsWith(APN_NAME_3GNET)) {
                return PROXYTYPE_3GNET;
            }
            if (apnname.startsWith(APN_NAME_CTWAP)) {
                return PROXYTYPE_CTWAP;
            }
            if (apnname.startsWith(APN_NAME_CTNET)) {
                return PROXYTYPE_CTNET;
            }
            if (apnname.startsWith(APN_NAME_WAP)) {
                return PROXYTYPE_WAP;
            }
            // APNs starting with "internet" are reported with the Wi-Fi code, so getApnName
            // returns "wifi" for them.
            if (apnname.startsWith("internet")) {
                return PROXYTYPE_WIFI;
            }
            if (apnname.startsWith(APN_NAME_NET)) {
                return PROXYTYPE_NET;
            }
            // The "#777" APN is split by proxy presence: with a non-empty proxy host it gives
            // CTWAP (512), otherwise CTNET (256).
            if (apnname.startsWith("#777")) {
                String proxy = getApnProxyIP(context);
                return (proxy == null || proxy.length() <= 0) ? PROXYTYPE_CTNET : PROXYTYPE_CTWAP;
            }
        } catch (Exception ex) {
            if (L.DEBUG)
                L.w(ex);
        }
        // Fallback: if a proxy host is set, the code is WAP (64); if not, it is NET (32). An APN
        // name matching none of the prefixes takes this path.
        return hasProxy(context) ? PROXYTYPE_WAP : PROXYTYPE_NET;
    }

    /**
     * 网络畅通
     * 
     * @param context
     */
    public static boolean isNetworkAvailable(final Context context) {
        // Returns true only when the active network's state is CONNECTED. A network that is still
        // connecting, a missing network or any exception gives false.
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = cm.getActiveNetworkInfo();
            if (null != net) {
                if (net.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception ex) {
            if (L.DEBUG)
                L.w(ex);
        }
        return false;
    }

    /**
     * Each state carries a lowercase label that getName returns.
     */
    public enum NetworkState {
        WIFI("wifi"),
        NET_2G("2g"),
        NET_3G("3g"),
        NET_4G("4g"),
        UNAVAILABLE("unavailable"),
        UNKNOWN("unknown");

        private String name;

        NetworkState(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static NetworkState getNetworkType(final Context context) {
        // UNAVAILABLE stays the result for a null manager, no active network, an active type that
        // is neither Wi-Fi nor mobile, or an exception.
        NetworkState networkState = NetworkState.UNAVAILABLE;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager
                        .getActiveNetworkInfo();
                if (networkInfo != null) {
                    int type = networkInfo.getType();
                    if (type == ConnectivityManager.TYPE_WIFI) {
                        networkState = NetworkState.WIFI;
                    } else if (type == ConnectivityManager.TYPE_MOBILE) {
                        int subType = networkInfo.getSubtype();
                        // Sorts the mobile subtype into a generation bucket. UNKNOWN covers both
                        // the explicit unknown subtype and any subtype not listed below.
                        switch (subType) {
                            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                                networkState = NetworkState.UNKNOWN;
                                break;
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                                networkState = NetworkState.NET_2G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                                networkState = NetworkState.NET_3G;
                                break;
                            // LTE is the only subtype mapped to 4g.
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                networkState = NetworkState.NET_4G;
                                break;
                            default:
                                networkState = NetworkState.UNKNOWN;
                                break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            if (L.DEBUG)
                L.w(ex);
        }
        return networkState;
    }
}
