/*
 * Resolves a batch of host names to IP lists through an HTTP lookup service on a background task.
 * Callers set hosts and a listener, then execute; doInBackground runs the Context overload, which
 * chooses a lookup address from the subscriber ID prefix on mobile networks and otherwise falls
 * back through the other addresses. The String overload posts the request and parses the reply
 * into a host-to-IPs map.
 */
package com.selberix.android.videorecsdk.network.core.network.net.host;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.selberix.android.videorecsdk.network.NetRequestManager;
import com.selberix.android.videorecsdk.network.core.base.MasoLogHelper;
import com.selberix.android.videorecsdk.network.core.network.net.NetworkStateManager;
import com.selberix.android.videorecsdk.network.core.network.net.Request;
import com.selberix.android.videorecsdk.network.core.network.net.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestUCDNSAsyncTaskHY extends AsyncTask<String, Integer, String> {

    private Context context;
    private ArrayList<String> hosts;
    private OnCompleteListener listener;

    public interface OnCompleteListener {
        void onComplete(RequestUCDNSAsyncTaskHY task, HashMap<String, ArrayList<String>> hosts);

        void onError(RequestUCDNSAsyncTaskHY task);
    }

    public RequestUCDNSAsyncTaskHY(Context ctx) {
        this.context = ctx;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public void setHosts(ArrayList<String> hosts) {
        this.hosts = hosts;
    }

    @Override
    protected String doInBackground(String... params) {
        // Without a listener, or with a null or empty host list, the task does nothing and no
        // callback fires; callbacks run on the worker thread, not the UI thread.
        if (listener != null && hosts != null && hosts.size() != 0) {
            HashMap<String, ArrayList<String>> hm = getAllIpByMultiHost(context, hosts);
            if (hm == null) {
                listener.onError(this);
            } else {
                listener.onComplete(this, hm);
            }
        }
        return null;
    }


    public static HashMap<String, ArrayList<String>> getAllIpByMultiHost(String DNS, ArrayList<String> hosts) {
        MasoLogHelper.d("UCDNS", "UCDNSHelper# request to ucdns originUrl getAllIpByMultiHost: " + DNS);
        HashMap<String, ArrayList<String>> rs = null;
        try {
            // 请求体："505" 后接每个 host 重复 6 次，以 "|" 分隔
            StringBuilder requestFormatStr = new StringBuilder();
            requestFormatStr.append("505");
            // nSize is also reported to UCDNSWalog as the host count.
            int nSize = hosts.size();
            for(int i=0;i<nSize;i++) {
                for (int j = 0; j < 2*3; j++){
                    requestFormatStr.append("|"+ hosts.get(i));
                }
            }

            byte[] utf8RequestData = requestFormatStr.toString().getBytes("utf-8");
            Request request = new Request.Builder()
                    .url(DNS)
                    .connectTimeout(10 * 1000)
                    .readTimeout(10 * 1000)
                    .addHeader("Charset", "UTF-8")
                    .addHeader("Content-Type", "application/json; charset=utf-8")
                    .body(utf8RequestData)
                    .build();

            // A null response returns null, which makes the Context overload try the next lookup
            // address.
            Response response = NetRequestManager.INSTANCE.execute(request);
            if (response == null) {
                return null;
            }
            int resultCode = response.code();
            String results = response.string();
            // Statistics are sent for every non-null response, before its status or body is
            // checked.
            UCDNSWalog.statRequestCode(DNS, new String(utf8RequestData), nSize + "",results, resultCode+"");

            // Only status 200 with a body longer than seven characters is parsed; otherwise rs
            // stays null.
            if (resultCode == 200 && !TextUtils.isEmpty(results) && results.length() > 7) {
                //调用完成之后
                String[] entry = results.split("\\|");
                if (entry != null) {
                    // Once parsing starts the result is a map even if no entry passes, so an empty
                    // map reaches onComplete and stops the fallback chain.
                    rs = new HashMap<String, ArrayList<String>>();
                    for (int i = 0; i < entry.length; i++) {
                        String[] ip = entry[i].split("\\_");
                        // Entries without an underscore, or whose second part fails
                        // UCDNSHelper.isIP, are skipped.
                        if (ip != null && ip.length > 1 && UCDNSHelper.isIP(ip[1])) {
                            UCDNSWalog.statRequestResult(DNS, ip[0], ip[1]);
                            if (ip[1].equals("empty")) {
                                entry[1] = null;
                            }
                            ArrayList<String> array = rs.get(ip[0]);
                            if (array == null) {
                                array = new ArrayList<String>();
                            }
                            // A repeated IP for the same host is added once, keeping first-seen
                            // order.
                            if(!array.contains(ip[1])){
                                array.add(ip[1]);
                                rs.put(ip[0], array);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, from encoding, network or parsing, is logged and the current rs
            // returned: null before parsing, or a partly filled map if parsing had begun.
            Log.w("UCDNS", "UCDNSHelper# errror " + e);
        }
        return rs;
    }

    public static HashMap<String, ArrayList<String>> getAllIpByMultiHost(Context context,ArrayList<String> hosts) {

        HashMap<String, ArrayList<String>> rs = null;
        boolean isMobileNet = NetworkStateManager.getNetworkState(context).isMobileNet();

        if (isMobileNet) {
            String IMSI = BusinessUtil.getDeviceIMSI(context);
            // An empty subscriber ID or an unmatched prefix leaves rs null and goes straight to
            // the fallback chain.
            if (!TextUtils.isEmpty(IMSI)) {
                if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                    rs = getAllIpByMultiHost(UCDNSFlex.getInstance().getChinaMobile(), hosts);
                } else if (IMSI.startsWith("46001")) {
                    rs = getAllIpByMultiHost(UCDNSFlex.getInstance().getChinaUnicom(), hosts);
                } else if (IMSI.startsWith("46003")) {
                    rs = getAllIpByMultiHost(UCDNSFlex.getInstance().getChinaTelecom(), hosts);
                }
            }
        }
        // Fallback tries the three UCDNSFlex addresses in the order written below, stopping at the
        // first non-null map; one already tried above may be requested again.
        if (rs == null) {
            rs = getAllIpByMultiHost(UCDNSFlex.getInstance().getChinaTelecom(), hosts);
            if (rs == null) {
                rs = getAllIpByMultiHost(UCDNSFlex.getInstance().getChinaUnicom(), hosts);
                if (rs == null) {
                    rs = getAllIpByMultiHost(UCDNSFlex.getInstance().getChinaMobile(), hosts);
                }
            }
        }
        return rs;
    }



}
