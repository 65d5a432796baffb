/*
 * Supplies the common header fields attached to each acLog: appenderKeySets names the keys, and
 * getAppenderValue resolves one key per call. Most values are read from static fields of
 * MasoHelper and CommonConst at the moment of the call, so a later change to those fields shows up
 * in the next log. Only the ROM string is cached, on this instance.
 */
package com.selberix.android.videorecsdk.common.aclog;

import android.content.Context;
import android.os.Build;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.maso.MasoHelper;
import com.selberix.android.videorecsdk.common.stat.aclog.IAcLogAppender;
import com.selberix.android.videorecsdk.common.utils.APNUtil;

public class AcLogAppender implements IAcLogAppender {

    private Context mContext;

    /**
     * Filled from Build.DISPLAY on the first "rom" request; null means it has not been read yet.
     */
    private String mRom = null;

    public AcLogAppender(Context context) {
        mContext = context;
    }

    @Override
    public String[] appenderKeySets() {
        // Each of these 14 keys has a matching branch in getAppenderValue.
        return new String[]{"rom", "network", "uuid", "utdid", "sid", "gameid", "ucid", "os", "jykj_from", "app_ver", "sdk_ver", "ac_page", "channel_id", "jykj_app_id"};
    }

    @Override
    public String getAppenderValue(String headerKey) {
        // Stays null for a key that matches no branch.
        String res = null;
        if ("rom".equals(headerKey)) {
            if (mRom == null) {
                mRom = Build.DISPLAY;
                if (mRom == null) {
                    // The empty string records that Build.DISPLAY was missing, so the lookup is
                    // not repeated on later calls.
                    mRom = "";
                }
            }
            res = mRom;
        } else if ("network".equals(headerKey)) {
            String name = APNUtil.getNetworkType(mContext).getName();
            if (name != null) {
                res = name.toUpperCase();
            } else {
                // A network type with no name is reported as the UNKNOWN state's name, uppercased
                // like a normal name.
                res = APNUtil.NetworkState.UNKNOWN.getName().toUpperCase();
            }
        } else if ("uuid".equals(headerKey)) {
            res = MasoHelper.sDeviceId;
        } else if ("channel_id".equals(headerKey)) {
            res = CommonConst.sChannelId;
        } else if ("utdid".equals(headerKey)) {
            // Reads the same device id as the "uuid" key.
            res = MasoHelper.sDeviceId;
        } else if ("sid".equals(headerKey)) {
            res = MasoHelper.sSid;
        } else if ("gameid".equals(headerKey)) {
            res = MasoHelper.sGameId;
        } else if ("ucid".equals(headerKey)) {
            res = MasoHelper.sUcId;
        } else if ("jykj_app_id".equals(headerKey)) {
            res = MasoHelper.sAppId;
        } else if ("os".equals(headerKey)) {
            res = "Android";
        } else if ("jykj_from".equals(headerKey)) {
            res = String.valueOf(CommonConst.sFrom);
        } else if ("app_ver".equals(headerKey)) {
            res = CommonConst.sAppVersion;
        } else if ("sdk_ver".equals(headerKey)) {
            res = MasoHelper.sVersion;
        } else if ("ac_page".equals(headerKey)) {
            res = CommonConst.sAcPage;
        }
        return res;
    }
}
