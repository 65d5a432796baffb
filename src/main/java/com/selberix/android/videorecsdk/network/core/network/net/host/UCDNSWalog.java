/*
 * Sends DNS-related statistics records: each stat method fills a map with fixed keys and passes it
 * to MagaManager.INSTANCE.log under category ctBase, with an action name for that kind of record.
 * statRequestCode, statRequestResult and statRequestFail each check UCDNSFlex's isWA flag and log
 * nothing when it is false. statDynamicParams has no such check and relies on UCDNSFlex, its
 * caller, to test the flag. getIpAddress supplies the device's local address, which
 * statRequestCode uses on a mobile network.
 */
package com.selberix.android.videorecsdk.network.core.network.net.host;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.selberix.android.videorecsdk.network.core.base.MagaManager;
import com.selberix.android.videorecsdk.network.core.network.net.NetworkState;
import com.selberix.android.videorecsdk.network.core.network.net.NetworkStateManager;
import com.selberix.android.videorecsdk.network.core.statistics.StatisticsHelper;
import com.selberix.android.videorecsdk.network.core.util.TimeUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;

public class UCDNSWalog {

	public static final String CATEGORY_BASE = "ctBase";
	public static final String ACTION_UCDNS_DYM = "act_ucdns_dym";
	public static final String ACTION_UCDNS_CODE = "act_ucdns_code";
	public static final String ACTION_UCDNS_REQ = "act_ucdns_req";

	public static final String ACTION_UCDNS_FAIL = "act_ucdns_fail";

	public static final String UCDNS_DYM_OLD = "ucdns_dym_old";
	public static final String UCDNS_DYM_NEW = "ucdns_dym_new";

	public static final String UCDNS_CODE_SERVER = "ucdns_code_server";
	public static final String UCDNS_CODE_REQUEST = "ucdns_code_request";

	public static final String UCDNS_CODE_NUM = "ucdns_code_num";
	public static final String UCDNS_CODE_RESPONSE = "ucdns_code_response";
	public static final String UCDNS_CODE_CURRENT_TIME = "ucdns_code_current_time";
	public static final String UCDNS_CODE_NET_TYPE = "ucdns_code_net_type ";
	public static final String UCDNS_CODE_CURRENT_IP = "ucdns_code_current_ip";

	public static final String UCDNS_CODE = "ucdns_code";

	public static final String UCDNS_REQ_IP = "ucdns_req_ip";
	public static final String UCDNS_REQ_SERVER = "ucdns_req_server";
	public static final String UCDNS_REQ_DOMAIN = "ucdns_req_domain";

	public static final String UCDNS_FAIL_IP = "ucdns_fail_ip";
	public static final String UCDNS_FAIL_DOMAIN = "ucdns_fail_domain";

	public static void statDynamicParams(String oldUrl, String newUrl) {
		HashMap<String, String> item = new HashMap<>();
		item.put(UCDNS_DYM_OLD, oldUrl);
		item.put(UCDNS_DYM_NEW, newUrl);
		// There is no isWA check here; UCDNSFlex calls this only when the flag it has just parsed
		// is true.
		MagaManager.INSTANCE.log(CATEGORY_BASE, ACTION_UCDNS_DYM, item);
	}

	public static void statRequestCode(String server, String request, String num, String response, String code) {
		if (UCDNSFlex.getInstance().isWA()) {
			HashMap<String, String> item = new HashMap<>();
			item.put(UCDNS_CODE_SERVER, server);
			// Request and response texts are cut to their first 255 characters, so a 300-character
			// response is logged as characters 0 to 254.
			item.put(UCDNS_CODE_REQUEST, request.length() > 255 ? request.substring(0, 255) : request);
			item.put(UCDNS_CODE_NUM, num);
			item.put(UCDNS_CODE_RESPONSE, response.length() > 255 ? response.substring(0, 255) : response);
			item.put(UCDNS_CODE_CURRENT_TIME, TimeUtil.formatTime_YYYY_MM_DD_HH_MM_SS(System.currentTimeMillis()));
			int netType = StatisticsHelper.convertNetTypeToInt();
			// Defaults to the export IP from StatisticsHelper. On a mobile network, the local
			// interface address from getIpAddress replaces it.
			String IP = StatisticsHelper.getExportIP();
			NetworkState ns = NetworkStateManager.getNetworkState(MagaManager.INSTANCE.mContext);
			if (ns != null && ns.isMobileNet()) {
				IP = getIpAddress(MagaManager.INSTANCE.mContext);
			}
			// The net type is stored as decimal text, since every value in the map is a String.
			item.put(UCDNS_CODE_NET_TYPE, "" + netType);
			item.put(UCDNS_CODE_CURRENT_IP, IP);
			item.put(UCDNS_CODE, code);
			MagaManager.INSTANCE.log(CATEGORY_BASE, ACTION_UCDNS_CODE, item);
		}
	}

	public static void statRequestResult(String server, String domain, String ip) {
		if (UCDNSFlex.getInstance().isWA()) {
			HashMap<String, String> item = new HashMap<>();
			item.put(UCDNS_REQ_SERVER, server);
			item.put(UCDNS_REQ_DOMAIN, domain);
			item.put(UCDNS_REQ_IP, ip);
			MagaManager.INSTANCE.log(CATEGORY_BASE, ACTION_UCDNS_REQ, item);
		}
	}

	public static void statRequestFail(String domain, String ip) {
		if (UCDNSFlex.getInstance().isWA()) {
			HashMap<String, String> item = new HashMap<>();
			item.put(UCDNS_FAIL_DOMAIN, domain);
			item.put(UCDNS_FAIL_IP, ip);
			MagaManager.INSTANCE.log(CATEGORY_BASE, ACTION_UCDNS_FAIL, item);
		}
	}


	public static String getIpAddress(Context context) {
		// With Wi-Fi enabled, the address comes from WifiManager; otherwise every network
		// interface is scanned.
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String ipString = "";
		if (wifiManager.isWifiEnabled()) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			// The int holds the address with its first byte lowest, so the bytes are read from the
			// low end: 0x0100A8C0 becomes 192.168.0.1.
			ipString = (ipAddress & 0xFF) + "." +
					((ipAddress >> 8) & 0xFF) + "." +
					((ipAddress >> 16) & 0xFF) + "." +
					(ipAddress >> 24 & 0xFF);
		} else {
			try {
				Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
				// The loops never exit early, so ipString ends up as the last non-loopback address
				// on any interface, or stays empty if there is none.
				while (en.hasMoreElements()) {
					NetworkInterface networkInterface = en.nextElement();
					Enumeration<InetAddress> enumIpAddress = networkInterface.getInetAddresses();
					while (enumIpAddress.hasMoreElements()) {
						InetAddress inetAddress = enumIpAddress.nextElement();
						if (!inetAddress.isLoopbackAddress()) {
							boolean isIPv4 = (inetAddress instanceof Inet4Address);
							// The address is stored before the IPv6 check, so an IPv6 address
							// without a percent sign is kept whole; continue only skips the
							// trimming.
							ipString = inetAddress.getHostAddress();
							if (!isIPv4) {
								//对于getHostAddress:fe80::a00:27ff:fe9c:4b37%eth10在冒号后面多加后缀，需要去掉
								int ip6PortSuffix = ipString.indexOf("%");
								if (ip6PortSuffix < 0) {
									continue;
								}
								// Cuts off the scope suffix from the percent sign onward, so
								// fe80::1%wlan0 becomes fe80::1.
								ipString = ipString.substring(0, ip6PortSuffix);
							}
						}
					}
				}
			} catch (SocketException ex) {
				// On failure, the address found so far is returned, or an empty string if none was
				// found.
				Log.w("UCDNS", ex);
			}
		}
		return ipString;
	}
}
