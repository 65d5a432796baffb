package com.selberix.android.videorecsdk.common.draftpublic.data;

/**
 * Position of a clip's centre, as handed out in a SegmentInfo.
 */
public class Transform {
    private final float x;
    private final float y;

    public Transform(float x, float y) {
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
        return "Transform(x=" + x + ", y=" + y + ")";
    }
}
