// Stand-in for the Aliyun short-video SDK: a text subtitle laid over the video.
package com.aliyun.svideo.sdk.external.struct.effect;

import android.graphics.Bitmap;
import android.text.Layout;

public class EffectText extends EffectBase {
    public String text;
    public String font;
    public float x, y, rotation;
    public int width, height, textWidth, textHeight;
    public long start, end, duration;
    public int textColor, textStrokeColor, textLabelColor;
    public int mTextMaxLines;
    public float mTextSize;
    public int mTextPaddingX, mTextPaddingY;
    public Layout.Alignment mTextAlignment;
    public Layout.Alignment textAlignment;
    public Bitmap mBackgroundBmp;
    public boolean needSaveBmp = true;

    public EffectText(String text) {
        this.text = text;
    }
}
