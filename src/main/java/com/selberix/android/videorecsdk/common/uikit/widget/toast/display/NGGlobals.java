/*
 * Gives toast code an application Context taken from the module Context in CommonConst; that field
 * must be set before any call, or this throws NullPointerException.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.toast.display;

import android.content.Context;

import com.selberix.android.videorecsdk.common.CommonConst;

/**
 * Toast显示用的全局Context
 */
public class NGGlobals {

    /**
     * SDK启动时设置的模块Context对应的Application Context
     */
    public static Context getApplication() {
        return CommonConst.sModuleContext.getApplicationContext();
    }
}
