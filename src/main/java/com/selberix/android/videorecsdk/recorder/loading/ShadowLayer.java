/*
 * A mutable holder of four public shadow values, all set by the constructor and free to be changed
 * afterwards.
 */
package com.selberix.android.videorecsdk.recorder.loading;

/**
 * 图层阴影参数，与 Paint.setShadowLayer 的参数一一对应
 */
public class ShadowLayer {
    public float radius;
    public float dx;
    public float dy;
    public int color;

    public ShadowLayer(float radius, float dx, float dy, int color) {
        this.radius = radius;
        this.dx = dx;
        this.dy = dy;
        this.color = color;
    }
}
