package com.selberix.android.videorecsdk.common.draftpublic.data;

/**
 * Scale of a clip on both axes, as handed out in a SegmentInfo.
 */
public class Scale {
    private final float x;
    private final float y;

    public Scale(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "Scale(x=" + x + ", y=" + y + ")";
    }
}
