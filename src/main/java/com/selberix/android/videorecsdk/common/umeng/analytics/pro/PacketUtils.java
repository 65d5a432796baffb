/*
 * Shrinks an outgoing analytics packet so it fits a byte limit. It builds a new object that holds
 * "content" and "header", after removing the "ekv", "gkv" and "error" entries from
 * content.analytics. If the result is still larger than the limit, it empties the local event
 * tables, session tables and cached data, then returns null. Any exception is swallowed, and the
 * method returns whatever it had built so far.
 */
package com.selberix.android.videorecsdk.common.umeng.analytics.pro;

import android.content.Context;

import com.selberix.android.videorecsdk.common.umeng.commonsdk.debug.UMRTLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class PacketUtils {

    public static JSONObject trimPacket(Context context, long length, JSONObject packet) {

        JSONObject trimedpacket = new JSONObject();
        try {

            // A packet without "content" produces an empty JSONObject, not null.
            if (packet.has("content")) {

                JSONObject content = packet.getJSONObject("content");

                if (content.has("analytics")) {
                    JSONObject analytics = content.getJSONObject("analytics");

                    // getJSONObject returns the stored object, so these removals also change the
                    // caller's packet in place.
                    if (analytics.has("ekv"))
                        analytics.remove("ekv");
                    if (analytics.has("gkv"))
                        analytics.remove("gkv");
                    if (analytics.has("error"))
                        analytics.remove("error");

                    content.put("analytics", analytics);
                }

                trimedpacket.put("content", content);


                if (packet.has("header"))
                    trimedpacket.put("header", packet.getJSONObject("header"));

                long bytes = measureObjectBytes(trimedpacket);
                // Example: with a length of 1024 and a trimmed packet that serialises to 1500
                // bytes, stored data is cleared and null is returned instead of the packet.
                if (bytes > length) {
                    trimedpacket = null;

                    AnalyticsStore.getInstance(context).clearEventTables();
                    AnalyticsStore.getInstance(context).clearSessionTables();
                    AnalyticsStore.getInstance(context).clearData(true, false);
                    AnalyticsStore.getInstance(context).resetCache();

                    UMRTLog.i("MobclickRT", "--->>> u-app packet overload !!! ");

                    return trimedpacket;
                }

            }

        } catch (Throwable e) {

        }

        return trimedpacket;
    }


    public static long measureObjectBytes(JSONObject object) {
        // String.getBytes() uses the platform default charset, which is UTF-8 on Android, so each
        // non-ASCII character counts as several bytes.
        return object.toString().getBytes().length;
    }

    public static long measureArrayBytes(JSONArray array) {
        return array.toString().getBytes().length;
    }


}
