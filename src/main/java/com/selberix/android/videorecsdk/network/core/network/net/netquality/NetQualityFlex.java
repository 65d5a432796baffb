/*
 * Keeps net-quality settings parsed from a JSON string: an on/off flag, a frequency and two sets
 * of strings, one of domains and one of RTT links. One lazily created instance is shared, and
 * initParam and onFlexParamChanges both run the same parse. Each parse of non-empty, valid JSON
 * overwrites the flag and frequency but only adds entries to the two sets. The getters return the
 * live sets.
 */
package com.selberix.android.videorecsdk.network.core.network.net.netquality;

import android.text.TextUtils;
import android.util.Log;

import com.selberix.android.videorecsdk.network.core.base.MasoLogHelper;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetQualityFlex {

    public static final String FLEX_PARAMS_KEY_NET_QUALITY = "native_net_quality";

    /**
     * Created by the first getInstance call and then reused.
     */
    private static NetQualityFlex mInstance;
    private boolean mIsOn = false;
    private int mFrequency;
    private Set<String> mDomains = new HashSet<>();
    private Set<String> mRttLinks = new HashSet<>();

    private NetQualityFlex() {}

    public void initParam(String content) {
        parseParams(content);
    }

    public static NetQualityFlex getInstance() {
        if (mInstance == null) {
            mInstance = new NetQualityFlex();
        }
        return mInstance;
    }

    public boolean isOn() {
        return mIsOn;
    }

    public int getFrequency() {
        return mFrequency;
    }

    public Set<String> getDomains() {
        return mDomains;
    }

    public Set<String> getRttLinks() {
        return mRttLinks;
    }

    public void onFlexParamChanges(String content) {
        parseParams(content);
    }

    /**
     * Null or empty content leaves all state unchanged. isOn counts as on only when its integer
     * value is above 0, so a missing key, 0 or a negative value switches it off; a missing
     * frequency becomes 0. Malformed JSON is caught and logged, and the earlier values are kept.
     */
    private void parseParams(String content) {
        if (!TextUtils.isEmpty(content)) {
            MasoLogHelper.d("MagaManager", "net_quality#Flex - " + content);
            try {
                JSONObject contentJsonObject = new JSONObject(content);
                int val = contentJsonObject.optInt("isOn");
                if (val > 0) {
                    mIsOn = true;
                } else {
                    mIsOn = false;
                }
                mFrequency = contentJsonObject.optInt("frequency");

                JSONArray domainsJsons = contentJsonObject.optJSONArray("domains");
                if (domainsJsons != null) {
                    // New entries join whatever the set already holds; empty entries are skipped,
                    // and duplicates collapse.
                    for (int i=0; i<domainsJsons.length();i++) {
                        String domain = domainsJsons.optString(i);
                        if (!TextUtils.isEmpty(domain)) {
                            mDomains.add(domain);
                        }
                    }
                }

                JSONArray rttLinkJsons = contentJsonObject.optJSONArray("rttLinks");
                if (rttLinkJsons != null) {
                    for (int i=0; i<rttLinkJsons.length();i++) {
                        String rttLink = rttLinkJsons.optString(i);
                        if (!TextUtils.isEmpty(rttLink)) {
                            mRttLinks.add(rttLink);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("MagaManager", "net_quality#Flex - onReceiveMessage FLEX_PARAMS_KEY_NET_QUALITY JSONException:" + e);
            }
        }
    }
}
