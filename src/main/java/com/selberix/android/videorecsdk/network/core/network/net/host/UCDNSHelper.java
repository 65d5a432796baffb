/*
 * Resolves host names to IP addresses with an asynchronous lookup task, keeps the results in
 * KVCacheManager's memory store, and rewrites URLs so they point at an IP instead of a host name.
 * getAllIpByMultiHost starts the lookup, and its listener caches each host's IP list under
 * MASO_PREFIX plus the host. getAllIPFromCache and appendHostIP read and merge those lists. The
 * replaceHostURLToIpURL overloads put either a single cached IP or a given IP in place of the
 * host.
 */
package com.selberix.android.videorecsdk.network.core.network.net.host;

import android.text.TextUtils;
import android.util.Log;

import com.selberix.android.videorecsdk.network.core.base.MagaManager;
import com.selberix.android.videorecsdk.network.core.base.MasoLogHelper;
import com.selberix.android.videorecsdk.network.core.network.net.NetworkStateManager;
import com.selberix.android.videorecsdk.network.core.util.MagaSDKThreadPoolExecutorFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UCDNSHelper {

	public final static String PREFIX = "NGDNSCACHE_";

	/** 静态变量保存的所有MASO域名列表 */
	public static final String MASO_DOMAINS = "MASO_DNS_DOMAINS";
	public static final String MASO_PREFIX = "MASO_DNS_";

	/** 静态变量保存的所有域名列表 */
	public static final String DOMAINS = "NGDNSCACHE_DOMAINS";

	public static String IP = null;
	public static boolean isFirst = true;
	/**
	 * Matches a dotted quad whose first part is 1 to 255 and whose other three parts are 0 to 255,
	 * written without leading zeros.
	 */
	private static Pattern mIPPattern = Pattern.compile("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}");

	/**
	 * 获取多个域名IP
	 */
	public static void getAllIpByMultiHost(ArrayList<String> hosts) {
		// Null or empty input returns before anything is cached or any task starts.
		if(null == hosts || hosts.size() == 0) {
			return;
		}
		// The requested host list is cached under MASO_DOMAINS before the lookup runs, so it is
		// there even if the task fails.
		KVCacheManager.getInstance().putKVStringArrayListMemory(MASO_DOMAINS, hosts);

		RequestUCDNSAsyncTaskHY.OnCompleteListener listener = new RequestUCDNSAsyncTaskHY.OnCompleteListener() {

			@Override
			public void onComplete(RequestUCDNSAsyncTaskHY task, HashMap<String, ArrayList<String>> hm) {
				MasoLogHelper.d("UCDNSHelper", "UCDNSHelper# onComplete " + task);
				if (null != hm) {
					Iterator<Map.Entry<String, ArrayList<String>>> it = hm.entrySet().iterator();
					KVCacheManager kvCacheManager = KVCacheManager.getInstance();

					while(it.hasNext()) {
						Map.Entry<String, ArrayList<String>> entry = it.next();
						String key = entry.getKey();
						ArrayList<String> val = entry.getValue();
						// Each host's list replaces any list cached earlier for that host; hosts
						// missing from the result keep their old entries.
						kvCacheManager.putKVStringArrayListMemory(MASO_PREFIX + key, val);
					}

				}
				// Only writes a debug line: 1 after a completed lookup, 0 from onError.
				addStat(task, 1);

			}

			@Override
			public void onError(RequestUCDNSAsyncTaskHY task) {
				MasoLogHelper.d("UCDNSHelper", "UCDNSHelper# onError " + task);
				addStat(task, 0);
			}

			private void addStat(RequestUCDNSAsyncTaskHY task, int success) {
				MasoLogHelper.d("UCDNSHelper", String.format("UCDNS#Req_HY_ALL_IP result = %d", success));
			}

		};

		RequestUCDNSAsyncTaskHY task = new RequestUCDNSAsyncTaskHY(MagaManager.INSTANCE.mContext);
		task.setOnCompleteListener(listener);
		task.setHosts(hosts);
		// Runs on the pool from MagaSDKThreadPoolExecutorFactory; the cache entries for these
		// hosts come only from the listener above.
		task.executeOnExecutor(MagaSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor(), new String[0]);
	}

	/**
	 * Returns the IP list cached under MASO_PREFIX plus the host, or null when none is cached;
	 * debug builds log only the first IP.
	 */
	public synchronized static ArrayList<String> getAllIPFromCache(String hostName) {
		ArrayList<String> ips = KVCacheManager.getInstance().getKVStringArrayListMemory(MASO_PREFIX + hostName, null);
		if (ips != null && MagaManager.INSTANCE.DEBUG) {
			MasoLogHelper.d("UCDNSHelper", String.format("UCDNSHelper#HY getAllIPFromCache hostname = %s ,  ips = %s", hostName, ips.size() > 0 ? ips.get(0).toString(): ""));
		}
		return ips;
	}

	/**
	 * 把srcHostName 新获取的ip 添加到 destHostname
	 */
	public static void appendHostIP(String destHostName, String srcHostName) {
		if (MagaManager.INSTANCE.DEBUG) {
			MasoLogHelper.d("UCDNSHelper", String.format("UCDNSHelper#HY appendHostIP destHostname = %s ,  srcHostName = %s", destHostName, srcHostName));
		}

		if (TextUtils.isEmpty(destHostName) || TextUtils.isEmpty(srcHostName)) {
			return;
		}
		// If the source host has no list, nothing changes; if the destination has none, it gets
		// the source list as is.
		ArrayList<String> srcIps = KVCacheManager.getInstance().getKVStringArrayListMemory(MASO_PREFIX + srcHostName, null);
		if (srcIps != null) {
			ArrayList<String> destIps = KVCacheManager.getInstance().getKVStringArrayListMemory(MASO_PREFIX + destHostName, null);
			if (destIps == null) {
				KVCacheManager.getInstance().putKVStringArrayListMemory(MASO_PREFIX + destHostName, srcIps);
			} else {
				// Appends without removing duplicates: a destination [a] merged with a source [a,
				// b] becomes [a, a, b].
				destIps.addAll(srcIps);
				KVCacheManager.getInstance().putKVStringArrayListMemory(MASO_PREFIX + destHostName, destIps);
			}
		}
	}

	public static boolean isIP(String addr) {
		if (TextUtils.isEmpty(addr) || addr.length() < 7 || addr.length() > 15) {
			return false;
		}
		Matcher mat = mIPPattern.matcher(addr);
		return mat.find();
	}

	/**
	 * 根据hostname 获得 ip
	 * @param hostName
	 * @return ip，缓存中没有时为null
	 */
	public static String getIPFromCacheByHostName(String hostName) {
		// Reads a single IP string under PREFIX plus the host, a separate key set from the
		// MASO_PREFIX lists.
		return KVCacheManager.getInstance().getKVStringMemory(PREFIX + hostName, null);
	}

	public static String getHostName(String urlStr) {
		// Stays empty when the URL cannot be parsed, so callers get an empty string rather than
		// null.
		String host = "";
		try {
			URL url = new URL(urlStr);
			host = url.getHost();
		} catch (MalformedURLException e) {
			Log.w("UCDNSHelper", "UCDNSHelper# getHostName urlStr: " + urlStr);
			Log.w("UCDNSHelper", e);
		}

		return host;
	}

	/**
	 * 用缓存中hostname对应的ip替换url中的host
	 * @param originUrlStr
	 * @return 替换后的url，url无效或缓存中没有ip时为null
	 */
	public static String replaceHostURLToIpURL(String originUrlStr) {
		URL originUrl = null;
		try {
			originUrl = new URL(originUrlStr);
		} catch (MalformedURLException e) {
			Log.w("UCDNSHelper", "UCDNSHelper# replaceHostURLToIpURL originUrlStr: " + originUrlStr);
			Log.w("UCDNSHelper", e);
			return null;
		}

		String host = originUrl.getHost();
		// A host that is already an IP needs no cache lookup, so the input comes back unchanged.
		if (isIP((host))) {
			return originUrlStr;
		}
		String replacementIP = getIPFromCacheByHostName(host);
		if (replacementIP == null) {
			return null;
		}
		// String.replace swaps every occurrence of the host text anywhere in the URL.
		return originUrlStr.replace(host, replacementIP);
	}

	/**
	 * 用指定ip替换url中的host
	 * @param originUrl
	 * @param replacementIP
	 * @return 一定不为null
	 */
	public static URL replaceHostURLToIpURL(URL originUrl, String replacementIP) {
		String originUrlStr = originUrl.toString();
		String targetUrlStr = replaceHostURLToIpURL(originUrlStr, replacementIP);
		// A new URL is built only when the text changed; if that parse fails, the original URL is
		// returned, which keeps the result non-null.
		if (!originUrlStr.equals(targetUrlStr)) {
			try {
				originUrl = new URL(targetUrlStr);
			} catch (MalformedURLException e) {
				Log.w("UCDNSHelper", "UCDNSHelper# replaceHostURLToIpURL targetUrlStr: " + targetUrlStr + " replacementIP: " + replacementIP);
				Log.w("UCDNSHelper", e);
			}
		}
		return originUrl;
	}


	public static String replaceHostURLToIpURL(String originUrlStr, String replacementIP) {
		// Unlike the one-argument overload, a null IP or an unparseable URL returns the original
		// string, never null.
		if (replacementIP == null) {
			return originUrlStr;
		}

		URL originUrl = null;
		try {
			originUrl = new URL(originUrlStr);
		} catch (MalformedURLException e) {
			Log.w("UCDNSHelper", "UCDNSHelper# replaceHostURLToIpURL originUrlStr: " + originUrlStr + " replacementIP: " + replacementIP);

			Log.w("UCDNSHelper", e);
			return originUrlStr;
		}

		String host = originUrl.getHost();
		String targetUrlStr;
		if (isIP((host))) {
			targetUrlStr = originUrlStr;
		} else {
			targetUrlStr = originUrlStr.replace(host, replacementIP);
		}
		return targetUrlStr;
	}

	public static void addStat(boolean success, String currentUrl, String hostUrl, String ipUrl) {
		boolean networkAvailable = NetworkStateManager.isNetworkAvailable(MagaManager.INSTANCE.mContext);

        try {
            // Nothing is logged while offline, and a malformed URL in any of the three arguments
            // is caught and only warned about.
            if (!networkAvailable) {
                return;
            }
            boolean isIp = isIP((new URL(currentUrl)).getHost());
            String host = (new URL(hostUrl)).getHost();
            if (hostUrl.equals(ipUrl)) {
                MasoLogHelper.d("UCDNSHelper", String.format("UCDNS#%s_%s,%d", new Object[]{isIp?"IP":"DN", host, Integer.valueOf(success?1:0)}));
            } else {
                String ip = (new URL(ipUrl)).getHost();
                MasoLogHelper.d("UCDNSHelper", String.format("UCDNS#%s_%s_%s,%d", new Object[]{isIp?"IP":"DN", host, ip, Integer.valueOf(success?1:0)}));
            }
        } catch (Exception e) {
            Log.w("UCDNSHelper", "UCDNSHelper# addStat url " + hostUrl + " exception" + e);
        }
    }



}
