/*
 * Records the operating system name, its version and the app version as three serialized strings,
 * all null in the no-argument constructor.
 */
package com.selberix.android.videorecsdk.common.draft.data.template;

import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

public class Platform extends TemplateData {

    @SerializedName("os")
    private String os;

    @SerializedName("os_version")
    private String osVersion;

    @SerializedName("app_version")
    private String appVersion;

    public Platform() {
        this(null, null, null);
    }

    /**
     * Values are stored as given with no checks; osVersion has no setter here, so after
     * construction only os and appVersion change through setters.
     */
    public Platform(String os, String osVersion, String appVersion) {
        this.os = os;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
    }

    public final String getAppVersion() {
        return this.appVersion;
    }

    public final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public final String getOs() {
        return os;
    }

    public final void setOs(String os) {
        this.os = os;
    }

    public final String getOsVersion() {
        return this.osVersion;
    }


    public String toString() {
        return "Platform(os=" + this.os + ", osVersion=" + this.osVersion + ", appVersion=" + this.appVersion + ")";
    }

}
