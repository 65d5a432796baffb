/*
 * Stores an application Context and an app name for a module. init sets both through the public
 * setters, which can also be called on their own, and each getter returns null until its value is
 * set.
 */
package com.selberix.android.videorecsdk.multitrack.base;

import android.content.Context;

public class BaseModule {
    private Context application;
    private String name;

    public BaseModule() {
    }

    public final String getAppName() {
        return this.name;
    }

    public final Context getApplication() {
        return this.application;
    }

    public void init(Context application, String appName) {
        this.setApplication(application);
        this.setAppName(appName);
    }

    public final void setAppName(String name) {
        this.name = name;
    }

    public final void setApplication(Context application) {
        this.application = application;
    }
}
