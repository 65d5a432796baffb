/*
 * Immutable pair of flags saying whether a clip is mirrored horizontally, vertically, both or
 * neither. Both flags are fixed in the constructor and read through the is-getters.
 */
package com.selberix.android.videorecsdk.common.draftpublic.data;

/**
 * Mirroring of a clip.
 */
public class Flip {
    private final boolean horizontal;
    private final boolean vertical;

    public Flip(boolean horizontal, boolean vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public boolean isVertical() {
        return vertical;
    }

    @Override
    public String toString() {
        return "Flip(horizontal=" + horizontal + ", vertical=" + vertical + ")";
    }
}
