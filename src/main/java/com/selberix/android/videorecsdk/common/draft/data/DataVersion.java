/*
 * Exposes the draft data format version string and an integer code computed from it at class load.
 */
package com.selberix.android.videorecsdk.common.draft.data;

public class DataVersion {
    public static final String MIN_SUPPORT_VERSION = "2.0.0";
    public static final String NEW_VERSION = "2.0.0";
    public static final DataVersion INSTANCE = new DataVersion();
    private static final int VERSION_CODE;

    static {
        String[] nums = NEW_VERSION.split("\\.");
        // Major*10000 + minor*100 + patch, so "2.0.0" gives 20000.
        VERSION_CODE = Integer.parseInt(nums[0]) * 10000 + Integer.parseInt(nums[1]) * 100 + Integer.parseInt(nums[2]);
    }

    public final int getVERSION_CODE() {
        return VERSION_CODE;
    }
}
