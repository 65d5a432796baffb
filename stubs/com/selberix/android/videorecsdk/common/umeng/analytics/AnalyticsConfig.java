// Stand-in for the Umeng analytics AnalyticsConfig: the two switches the given Umeng files read.
package com.selberix.android.videorecsdk.common.umeng.analytics;

public class AnalyticsConfig {

    public static MobclickAgent.PageMode AUTO_ACTIVITY_PAGE_COLLECTION = MobclickAgent.PageMode.AUTO;

    public static boolean CATCH_EXCEPTION = true;
}
