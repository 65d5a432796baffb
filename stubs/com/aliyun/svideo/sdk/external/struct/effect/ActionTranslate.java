// Stand-in for the Aliyun short-video SDK: moves a paster from one point to another.
package com.aliyun.svideo.sdk.external.struct.effect;

public class ActionTranslate extends ActionBase {
    private float fromPointX, fromPointY, toPointX, toPointY;

    public float getFromPointX() { return fromPointX; }
    public void setFromPointX(float x) { fromPointX = x; }
    public float getFromPointY() { return fromPointY; }
    public void setFromPointY(float y) { fromPointY = y; }
    public float getToPointX() { return toPointX; }
    public void setToPointX(float x) { toPointX = x; }
    public float getToPointY() { return toPointY; }
    public void setToPointY(float y) { toPointY = y; }
}
