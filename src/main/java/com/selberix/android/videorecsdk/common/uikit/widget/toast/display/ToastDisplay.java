/*
 * Strategy contract for putting an NGToast on screen and taking it off again.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.toast.display;

import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;

public interface ToastDisplay {
    public void show(NGToast toast);

    public void dismiss(NGToast toast);
}
