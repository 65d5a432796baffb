/*
 * Lifecycle window hosted by a WindowManagerAnchor, built from the given context by default or
 * from a caller-supplied anchor such as a subclass with different params.
 */
package com.selberix.android.videorecsdk.common.floating.window;

import android.content.Context;
import android.view.WindowManager;

import com.selberix.android.videorecsdk.common.floating.window.anchor.WindowManagerAnchor;

public class FloatingWindow extends LifecycleWindow<WindowManager.LayoutParams> {
    public FloatingWindow(Context context) {
        this(context, new WindowManagerAnchor(context));
    }

    public FloatingWindow(Context context, WindowManagerAnchor anchor) {
        super(context, anchor);
    }
}
