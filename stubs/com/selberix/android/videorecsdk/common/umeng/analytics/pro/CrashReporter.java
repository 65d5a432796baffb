// Stand-in for the Umeng analytics crash reporter callback that CrashHandler hands crashes to.
package com.selberix.android.videorecsdk.common.umeng.analytics.pro;

public interface CrashReporter {

    void reportCrash(Throwable throwable);
}
