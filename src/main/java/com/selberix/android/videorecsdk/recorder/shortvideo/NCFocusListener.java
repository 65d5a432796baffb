/*
 * Callbacks for the start and stop of auto focus, and for manual focus start, stop and cancel.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo;

public interface NCFocusListener {

        void onAutoFocusStart();

        void onAutoFocusStop();

        void onManualFocusStart(boolean auto);

        void onManualFocusStop(boolean result);

        void onManualFocusCancel();
}
