/*
 * Activity-bound window added through the WindowManager as an application-type window; it reports
 * itself as not foreground, the group the base class describes as global background windows.
 */
package com.selberix.android.videorecsdk.common.floating.window;

import android.app.Activity;
import android.view.WindowManager;

import com.selberix.android.videorecsdk.common.floating.window.anchor.ApplicationTypeWindowManagerAnchor;

public class ActivityFloatingWindow extends ActivityWindow<WindowManager.LayoutParams> {
    public ActivityFloatingWindow(Activity activity) {
        super(activity, new ApplicationTypeWindowManagerAnchor(activity));
    }
    @Override
    public boolean isForeground() {
        return false;
    }
}
