// Stand-in for the Umeng analytics session id manager: one id for the process.
package com.selberix.android.videorecsdk.common.umeng.analytics.pro;

import java.util.UUID;

public class SessionIdManager {

    private static final SessionIdManager INSTANCE = new SessionIdManager();
    private final String mSessionId = UUID.randomUUID().toString();

    public static SessionIdManager getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return mSessionId;
    }
}
