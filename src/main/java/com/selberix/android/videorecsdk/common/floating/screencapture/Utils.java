/*
 * Reports true when the given permission is not granted to the context, so callers can branch on a
 * missing permission.
 */
package com.selberix.android.videorecsdk.common.floating.screencapture;

import android.content.Context;
import android.content.pm.PackageManager;

import com.selberix.android.videorecsdk.support.v4.content.ContextCompat;

class Utils {
    public static boolean checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }
}
