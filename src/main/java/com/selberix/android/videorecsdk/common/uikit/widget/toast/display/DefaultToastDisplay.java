/*
 * Shows and hides an NGToast by adding its view directly to the toast's WindowManager with the
 * toast's own layout params; both steps are skipped when there is no WindowManager, and exceptions
 * from the window calls are swallowed.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.toast.display;

import android.view.View;
import android.view.WindowManager;

import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;

public class DefaultToastDisplay implements ToastDisplay {
    @Override
    public void show(NGToast toast) {

        WindowManager wm = toast.getWindowManager();
        View view = toast.getView();
        WindowManager.LayoutParams params = toast.getWindowManagerParams();
        if (null != wm) {
            try {
                wm.addView(view, params);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void dismiss(NGToast toast) {
        WindowManager wm = toast.getWindowManager();
        if (null != wm) {
            try {
                View view = toast.getView();
                // A non-null window token means the view is attached, so a dismiss before show, or
                // a second dismiss, never reaches removeView.
                if (null != view && null != view.getWindowToken()) {
                    wm.removeView(view);
                }
            } catch (Exception e) {
            }
        }
    }
}
