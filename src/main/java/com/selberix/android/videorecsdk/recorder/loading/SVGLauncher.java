/*
 * Entry point that passes the given context to SVGHelper.init.
 */
package com.selberix.android.videorecsdk.recorder.loading;

import android.content.Context;

public class SVGLauncher {
    public static void init(Context context) {
        SVGHelper.init(context);
    }
}
