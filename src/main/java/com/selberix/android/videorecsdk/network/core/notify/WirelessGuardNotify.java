/*
 * Singleton that decides whether the wireless guard is used, combining an enable switch with an
 * init-success flag.
 */
package com.selberix.android.videorecsdk.network.core.notify;

public class WirelessGuardNotify {
    private boolean isEnableWSG = true;
    private boolean isWSGInitSuc = false;
    private static WirelessGuardNotify mInstance;

    private WirelessGuardNotify() {
    }

    public void setWSGInitSuc(boolean wsgInitSuc) {
        this.isWSGInitSuc = wsgInitSuc;
    }

    /*
    同时成功才使用无线保镖
     */
    public boolean isUseWSG() {
        // Enabled defaults to true but init success to false, so this returns false until
        // setWSGInitSuc(true).
        if (isWSGInitSuc && isEnableWSG) {
            return true;
        }
        return false;
    }

    public static WirelessGuardNotify getInstance() {
        if (mInstance == null) {
            synchronized (WirelessGuardNotify.class) {
                if (mInstance == null) {
                    mInstance = new WirelessGuardNotify();
                }
            }
        }
        return mInstance;
    }

    public void onEnableWSG(boolean enableWSG) {
        this.isEnableWSG = enableWSG;
    }
}
