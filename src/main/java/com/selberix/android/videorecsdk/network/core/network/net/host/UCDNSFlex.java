/*
 * Holds the latest dynamic settings for the DNS lookups, parsed from a JSON string passed to
 * initUCDNS: a boolean isWA flag and three server strings under the telecom, mobile and unicom
 * keys. One lazily created instance is shared through getInstance, and the getters return whatever
 * the parses so far have left in place. When the parsed isWA is true, each incoming server string
 * is reported with its old and new value through UCDNSWalog.statDynamicParams before it is stored.
 */
package com.selberix.android.videorecsdk.network.core.network.net.host;

import android.text.TextUtils;
import android.util.Log;

import com.selberix.android.videorecsdk.network.core.base.MasoLogHelper;

import org.json.JSONObject;

/**
 * UC DNS 动态参数相关
 */
public class UCDNSFlex {

    /**
     * Created on the first getInstance call; the second null check inside the lock keeps a racing
     * caller from creating another one.
     */
    private static UCDNSFlex mInstance = null;

    /**
     * False until a parse reads isWA as true; UCDNSWalog checks this flag before sending three of
     * its four kinds of record.
     */
    private boolean mIsWA;
    private String mChinaTelecom;
    private String mChinaMobile;
    private String mChinaUnicom;

    private UCDNSFlex() {

    }

    public static UCDNSFlex getInstance() {
        if (mInstance == null) {
            synchronized (UCDNSFlex.class) {
                if (mInstance == null) {
                    mInstance = new UCDNSFlex();
                }
            }
        }
        return mInstance;
    }

    public boolean isWA() {
        return mIsWA;
    }

    public String getChinaTelecom() {
        return mChinaTelecom;
    }

    public String getChinaMobile() {
        return mChinaMobile;
    }

    public String getChinaUnicom() {
        return mChinaUnicom;
    }

    public void initUCDNS(String dnsParam) {
        parseParams(dnsParam);
    }

    private void parseParams(String content) {
        if (!TextUtils.isEmpty(content)) {
            MasoLogHelper.d("UCDNS", "UCDNSHelper#Flex - " + content);

            // {"isWA":false,"telecom":"10.166.152.217:8080","mobile":"10.158.243.233:5100","unicom":"10.164.153.206:9099"}
            try {
                JSONObject contentJsonObject = new JSONObject(content);
                // A missing isWA key yields false. The flag is stored before the server strings,
                // so the flag from this same JSON decides whether their changes are logged.
                mIsWA = contentJsonObject.optBoolean("isWA");
                String strTelecom = contentJsonObject.optString("telecom");

                // An empty or missing value keeps the previous server string. On the first parse,
                // the old value passed to the stat call is null.
                if (!TextUtils.isEmpty(strTelecom)) {
                    if (mIsWA) {
                        UCDNSWalog.statDynamicParams(mChinaTelecom, strTelecom);
                    }
                    mChinaTelecom = strTelecom;
                }
                String strMobile = contentJsonObject.optString("mobile");
                if (!TextUtils.isEmpty(strMobile)) {
                    if (mIsWA) {
                        UCDNSWalog.statDynamicParams(mChinaMobile, strMobile);
                    }
                    mChinaMobile = strMobile;
                }
                String strUnicom = contentJsonObject.optString("unicom");
                if (!TextUtils.isEmpty(strUnicom)) {
                    if (mIsWA) {
                        UCDNSWalog.statDynamicParams(mChinaUnicom, strUnicom);
                    }
                    mChinaUnicom = strUnicom;
                }
            } catch (Exception e) {
                Log.e("UCDNS", "UCDNSHelper#Flex -  onReceiveMessage FLEX_PARAMS_KEY_UC_DNS JSONException:" + e);
            }
        }
    }
}
