/*
 * Reads the device subscriber ID and device ID from TelephonyManager, caching each in a static
 * field after the first non-empty read and returning an empty string instead of null.
 */
package com.selberix.android.videorecsdk.network.core.network.net.host;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class BusinessUtil {
    private static String imei = "";
    private static String imsi;

    public static String getDeviceIMSI(final Context context) {
        try {
            // An empty cached value triggers a new system query on every call, so a missing
            // permission is retried each time.
            if (TextUtils.isEmpty(imsi)) {
                TelephonyManager mTelephonyMgr = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                imsi = mTelephonyMgr.getSubscriberId();
            }
        } catch (SecurityException e) {
            Log.w("Maso_BusinessUtil", e);
        }
        if (TextUtils.isEmpty(imsi)) {
            imsi = "";
        }
        return imsi;
    }


    public static String getDeviceIMEI(final Context context){
        try {
            if(TextUtils.isEmpty(imei)) {
                TelephonyManager mTelephonyMgr = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                imei = mTelephonyMgr.getDeviceId();
            }
        }catch (Exception e){
            Log.w("Maso_BusinessUtil", e);
        }
        if (TextUtils.isEmpty(imei)) {
            imei = "";
        }
        return imei;
    }

}
