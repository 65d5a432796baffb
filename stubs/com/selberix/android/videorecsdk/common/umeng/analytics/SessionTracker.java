// Stand-in for the Umeng analytics session tracker: keeps no sessions.
package com.selberix.android.videorecsdk.common.umeng.analytics;

public class SessionTracker {

    private static final SessionTracker INSTANCE = new SessionTracker();

    public static SessionTracker getInstance() {
        return INSTANCE;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
