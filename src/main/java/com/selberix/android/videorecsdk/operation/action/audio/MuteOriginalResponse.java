/*
 * Immutable result of MuteOriginal that echoes whether the original audio was muted.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.operation.action.Response;

public class MuteOriginalResponse implements Response {
    private final boolean mute;

    public MuteOriginalResponse(boolean mute) {
        this.mute = mute;
    }

    public final boolean isMute() {
        return mute;
    }

    @Override
    public String toString() {
        // The flag is printed under the label isMute.
        return "MuteOriginalResponse(isMute=" + mute + ")";
    }
}
