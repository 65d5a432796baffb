/*
 * Carries the track position reported after an animated sticker action; the no-argument
 * constructor sets it to 0, and toString prints it in data-class style.
 */
package com.selberix.android.videorecsdk.operation.action.text;

import com.selberix.android.videorecsdk.operation.action.Response;

public class AnimStickerResponse implements Response {
    private final int trackPosition;

    public AnimStickerResponse() {
        this(0);
    }

    public AnimStickerResponse(int trackPosition) {
        this.trackPosition = trackPosition;
    }

    public final int getTrackPosition() {
        return this.trackPosition;
    }

    @Override
    public String toString() {
        return "AnimStickerResponse(trackPosition=" + this.trackPosition + ")";
    }
}
