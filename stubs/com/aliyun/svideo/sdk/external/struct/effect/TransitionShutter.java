// Stand-in for the Aliyun short-video SDK: a built-in shutter transition.
package com.aliyun.svideo.sdk.external.struct.effect;

public class TransitionShutter extends TransitionBase {
    private float lineWidth;
    private int orientation;

    public float getLineWidth() { return lineWidth; }
    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }
    public int getOrientation() { return orientation; }
    public void setOrientation(int orientation) { this.orientation = orientation; }
}
