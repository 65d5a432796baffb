/*
 * Immutable result value holding one track position, with equality based on that position alone
 * and a readable string form.
 */
package com.selberix.android.videorecsdk.operation.action.sticker;

import com.selberix.android.videorecsdk.operation.action.Response;

public class AnimStickerResponse implements Response {
    private final int trackPosition;

    /**
     * Defaults the track position to zero.
     */
    public AnimStickerResponse() {
        this(0);
    }

    public AnimStickerResponse(int trackPosition) {
        this.trackPosition = trackPosition;
    }

    /**
     * Returns the same value as getTrackPosition.
     */
    public final int component1() {
        return this.trackPosition;
    }

    public final AnimStickerResponse copy(int trackPosition) {
        return new AnimStickerResponse(trackPosition);
    }

    @Override
    public boolean equals(Object other) {
        boolean equal = true;
        // The same instance is equal at once; any other object is equal only if it is an
        // AnimStickerResponse whose getTrackPosition matches this position.
        if (this != other) {
            if (!(other instanceof AnimStickerResponse)) {
                return false;
            }
            if (this.trackPosition != ((AnimStickerResponse) other).getTrackPosition()) {
                equal = false;
            }
            if (!equal) {
                return false;
            }
        }
        return equal;
    }

    public final int getTrackPosition() {
        return this.trackPosition;
    }

    @Override
    public String toString() {
        return "AnimStickerResponse(trackPosition=" + this.trackPosition + ")";
    }
}
