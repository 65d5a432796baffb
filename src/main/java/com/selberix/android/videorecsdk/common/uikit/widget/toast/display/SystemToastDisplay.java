/*
 * Shows an NGToast through a platform Toast built anew on every show from the NGToast's view,
 * gravity, offsets and duration, keeping only the latest one so dismiss can cancel it.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.toast.display;

import android.widget.Toast;

import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;

/**
 * use system toast
 */
public class SystemToastDisplay implements ToastDisplay {

    private Toast mLastToast;

    @Override
    public void show(NGToast toast) {
        if (null != toast) {
            mLastToast = new Toast(toast.getContext());
            mLastToast.setView(toast.getView());
            mLastToast.setGravity(toast.getGravity(), toast.getXOffset(),
                    toast.getYOffset());
            // Any duration other than LENGTH_SHORT becomes LENGTH_LONG.
            mLastToast.setDuration(toast.getDuration() == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
            try {
                mLastToast.show();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void dismiss(NGToast toast) {
        // Only the most recently built Toast is cancelled, and only while the NGToast reports
        // itself shown.
        if (null != mLastToast && toast.isShown()) {
            mLastToast.cancel();
        }
    }
}
