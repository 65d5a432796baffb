// Stand-in for the Aliyun short-video SDK: a still picture laid over the video; position and size are relative to the canvas, times in us.
package com.aliyun.svideo.sdk.external.struct.effect;

public class EffectPicture extends EffectBase {
    public float x, y, width, height, rotation;
    public long start, end;
    public boolean mirror;

    public EffectPicture(String picturePath) {
        super(picturePath);
    }

    public String getPicturePath() { return path; }
}
