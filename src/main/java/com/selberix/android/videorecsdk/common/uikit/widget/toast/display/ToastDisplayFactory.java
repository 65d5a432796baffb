/*
 * Hands out the ToastDisplay used for toasts; each call returns a new SystemToastDisplay that
 * carries its own last-toast state.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.toast.display;

import com.selberix.android.videorecsdk.common.uikit.tool.DeviceUtils;

public class ToastDisplayFactory {
    public static final String PROPERTY_KEY_MIUI = "ro.miui.ui.version.name";

    /**
     * True only when the MIUI version property reads exactly "V8".
     */
    private boolean isMiuiV8() {
        String value = DeviceUtils.getSystemProperty(ToastDisplayFactory.PROPERTY_KEY_MIUI);
        return "V8".equals(value);
    }

    public ToastDisplay getToastDisplay() {
        return new SystemToastDisplay();
    }
}
