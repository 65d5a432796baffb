/*
 * A do-nothing button callback, shared as one lazily created instance. Callers can pass it where a
 * window needs a callback but the click result is ignored.
 */
package com.selberix.android.videorecsdk.recorder;

import android.webkit.ValueCallback;

import com.selberix.android.videorecsdk.recorder.view.Btn;

/**
 * 空的回调
 */

public final class EmptyWindowBtnCallback implements ValueCallback<Btn> {

    public static EmptyWindowBtnCallback EMPTY = instance();


    private static EmptyWindowBtnCallback instance() {
        return Holder.INSTANCE;
    }

    private EmptyWindowBtnCallback() {

    }


    /**
     * The holder class is loaded when EMPTY is first initialised, and that load creates the single
     * instance.
     */
    private static class Holder {
        private static final EmptyWindowBtnCallback INSTANCE = new EmptyWindowBtnCallback();
    }

    @Override
    public void onReceiveValue(Btn value) {

    }
}
