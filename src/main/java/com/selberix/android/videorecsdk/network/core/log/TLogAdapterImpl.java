/*
 * Sends log calls to Android's Log class and reports its level name from MagaManager's DEBUG flag.
 */
package com.selberix.android.videorecsdk.network.core.log;

import android.util.Log;

import com.selberix.android.videorecsdk.network.core.base.MagaManager;

public class TLogAdapterImpl implements LogAdapter {
    @Override
    public String getLogLevel() {
        return MagaManager.INSTANCE.DEBUG? "debug": "error";
    }

    @Override
    public void traceLog(String requestUrl, String method) {

    }

    @Override
    public void printLog(int level, String tag, String log, Throwable e) {
        // Only V through E produce output; N, a combined value such as D|I (6), or any other
        // number falls through silently, and the throwable is printed only at W and E.
        switch (level) {
            case LogAdapter.V:
                Log.v(tag, log);
                break;

            case LogAdapter.D:
                Log.d(tag, log);
                break;

            case LogAdapter.I:
                Log.i(tag, log);
                break;

            case LogAdapter.W:
                Log.w(tag, log, e);
                break;

            case LogAdapter.E:
                Log.e(tag, log, e);
                break;
        }
    }
}
