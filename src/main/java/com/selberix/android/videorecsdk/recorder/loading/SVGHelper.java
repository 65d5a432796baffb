/*
 * Static setup for the SVG drawing code. prepare runs once: it loads SVGPreload, fills SVGTool's
 * main-looper pools with 10 objects of each kind, and reads the density. init wraps the given
 * context and calls prepare. destroy resets the flags, the density and the animation state cache,
 * so prepare and init run again on their next call.
 */
package com.selberix.android.videorecsdk.recorder.loading;

import android.content.Context;
import android.os.Looper;

public class SVGHelper {
    private static SVGHelper.SVGRuntime sSVGRuntime;
    private static boolean sHasInit = false;
    private static boolean sHasPrepare = false;
    /**
     * -1 means the density has not been read yet.
     */
    private static float mDensity = -1;

    public static synchronized void prepare() {
        if(!sHasPrepare) {
            SVGPreload.load();
            SVGTool.getInstance().preLoad(Looper.getMainLooper(), 10);
            getScreenDensity();
            sHasPrepare = true;
        }
    }

    public static synchronized void init(Context context) {
        if (!sHasInit) {
            // prepare runs here before the context is stored, so its density read returns -1. The
            // density is then read on the next getScreenDensity call.
            prepare();
            sSVGRuntime = new SVGHelper.SVGRuntime() {
                @Override
                public Context getContext() {
                    return context;
                }
            };
            sHasInit = true;
        }
    }

    public static float getScreenDensity() {
        // Without a context, this returns -1 and caches nothing, so a later call can still read
        // the real value.
        if (mDensity == -1 && sSVGRuntime != null) {
            mDensity = sSVGRuntime.getContext().getResources().getDisplayMetrics().density;
        }
        return mDensity;
    }

    public static void destroy() {
        sHasInit = false;
        sHasPrepare = false;
        mDensity = -1;
        SVGAnimConstantState.clear();
    }

    public static Context getContext() {
        return sSVGRuntime != null ? sSVGRuntime.getContext() : null;
    }

    interface SVGRuntime {
        Context getContext();
    }

}
