/*
 * WindowManager anchor whose window type is forced to TYPE_APPLICATION after the base constructor
 * has chosen its params.
 */
package com.selberix.android.videorecsdk.common.floating.window.anchor;

import android.app.Activity;
import android.view.WindowManager;

public class ApplicationTypeWindowManagerAnchor extends WindowManagerAnchor {
    public ApplicationTypeWindowManagerAnchor(Activity activity) {
        super(activity);
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
    }
}
