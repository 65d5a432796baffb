// Stand-in for the Aliyun short-video SDK: where a track sits in the mixed frame (relative units).
package com.aliyun.mix;

public class AliyunMixTrackLayoutParam {
    private float centerX = 0.5f, centerY = 0.5f, widthRatio = 1f, heightRatio = 1f;

    public AliyunMixTrackLayoutParam() {
    }

    public AliyunMixTrackLayoutParam(float centerX, float centerY, float widthRatio, float heightRatio) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }

    public float getCenterX() { return centerX; }
    public float getCenterY() { return centerY; }
    public float getWidthRatio() { return widthRatio; }
    public float getHeightRatio() { return heightRatio; }
}
