/*
 * Reports connectivity by asking NetworkStateManager whether the current state is anything other
 * than UNAVAILABLE.
 */
package com.selberix.android.videorecsdk.network.core.network.net;

import android.content.Context;

public class NetStatusUtil {

    public static boolean isNetworkConnected(Context context) {
        return NetworkStateManager.isNetworkAvailable(context);
    }
}
