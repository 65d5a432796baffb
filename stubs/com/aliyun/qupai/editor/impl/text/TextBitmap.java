// Stand-in for the Aliyun short-video SDK: the look of a text bitmap.
package com.aliyun.qupai.editor.impl.text;

import android.graphics.Bitmap;
import android.text.Layout;

public class TextBitmap {
    public String mText;
    public String mFontPath;
    public int mBmpWidth, mBmpHeight, mTextWidth, mTextHeight;
    public int mTextColor, mTextStrokeColor, mBackgroundColor;
    public Layout.Alignment mTextAlignment;
    public Bitmap mBackgroundBmp;
    public float mTextSize;
    public int mTextPaddingX, mTextPaddingY;
    public int mMaxLines;
}
