// Stand-in for the Aliyun short-video SDK: a paster saved in the project configuration (type 0 sticker, 1 subtitle; times in us, place in container pixels).
package com.aliyun.svideo.sdk.external.struct;

public class PasterDescriptor {
    public String uri;
    public String effectFileUrl;
    public int effectId;
    public String effectPath;
    public String iconPath;
    public String genId;
    public int type;
    public long start;
    public long duration;
    public String text;
    public String font;
    public int textColor;
    public int centerX;
    public int centerY;
    public int width;
    public int height;
    public float rotation;
}
