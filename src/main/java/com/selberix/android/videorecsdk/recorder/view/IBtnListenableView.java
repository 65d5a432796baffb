/*
 * A click-listening view that reports its taps as Btn values to one settable callback.
 */
package com.selberix.android.videorecsdk.recorder.view;

import android.view.View;
import android.webkit.ValueCallback;

public interface IBtnListenableView extends View.OnClickListener {
    void setOnBtnClickListener(ValueCallback<Btn> callback);
}
