/*
 * Sorts the active network into none, Wi-Fi or mobile and reports each change to one listener.
 * startWatch records the starting kind and registers a connectivity broadcast receiver. Each
 * broadcast sorts the network again and hands the result to onNetChanged, which compares it with
 * the last kind seen. stopWatch unregisters that same receiver, so it belongs after a startWatch
 * on the same instance.
 */
package com.aliyun.video.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches the network and tells the listener when it switches between Wi-Fi and mobile data,
 * is lost, or comes back.
 */
public class NetWatchdogUtils {

    public interface NetChangeListener {
        void onWifiTo4G();

        void on4GToWifi();

        void onReNetConnected(boolean isReconnect);

        void onNetUnConnected();
    }

    private enum Net { NONE, WIFI, MOBILE }

    private final Context mContext;
    private NetChangeListener mListener;
    private Net mLast;
    private boolean mLost;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetChanged(current());
        }
    };

    public NetWatchdogUtils(Context context) {
        // Uses the application context, which outlives any one Activity, while the receiver is
        // registered, and falls back to the given context when there is none.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setNetChangeListener(NetChangeListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        mLast = current();
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stopWatch() {
        mContext.unregisterReceiver(mReceiver);
    }

    private Net current() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return Net.NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? Net.WIFI : Net.MOBILE;
    }

    void onNetChanged(Net now) {
        Net last = mLast;
        // mLast is updated even when there is no listener, so a listener set later compares
        // against the real current kind.
        mLast = now;
        if (mListener == null || now == last) {
            return;
        }
        // Going to NONE sets mLost, so the next reconnect can say whether a loss was reported.
        if (now == Net.NONE) {
            mLost = true;
            mListener.onNetUnConnected();
            return;
        }
        if (last == Net.WIFI && now == Net.MOBILE) {
            mListener.onWifiTo4G();
        } else if (last == Net.MOBILE && now == Net.WIFI) {
            mListener.on4GToWifi();
        }
        // A return from NONE goes only here, since both switch branches need a Wi-Fi or mobile
        // last kind. For example, starting on NONE and then getting Wi-Fi gives
        // onReNetConnected(false). Wi-Fi, then NONE, then Wi-Fi gives onNetUnConnected and then
        // onReNetConnected(true).
        if (last == Net.NONE) {
            mListener.onReNetConnected(mLost);
            mLost = false;
        }
    }
}
