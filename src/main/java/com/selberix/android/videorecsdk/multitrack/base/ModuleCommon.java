/*
 * Shared single instance of BaseModule; its init only delegates to the base, so it stores the same
 * context and name.
 */
package com.selberix.android.videorecsdk.multitrack.base;

import android.content.Context;

public class ModuleCommon extends BaseModule {
    public static final ModuleCommon INSTANCE = new ModuleCommon();

    public void init(Context application, String appName) {
        super.init(application, appName);
    }
}
