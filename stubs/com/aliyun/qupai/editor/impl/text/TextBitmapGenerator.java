// Stand-in for the Aliyun short-video SDK: draws a TextBitmap into a Bitmap with android.graphics.
package com.aliyun.qupai.editor.impl.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.File;

public class TextBitmapGenerator {
    private Bitmap mBitmap;

    public void updateTextBitmap(TextBitmap tb) {
        int w = Math.max(1, tb.mBmpWidth);
        int h = Math.max(1, tb.mBmpHeight);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(tb.mBackgroundColor);
        if (tb.mBackgroundBmp != null) {
            canvas.drawBitmap(tb.mBackgroundBmp, null, new android.graphics.Rect(0, 0, w, h), null);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(tb.mTextColor);
        // The text is drawn as one centred line, at 80% of the bitmap height when no size is set
        // (40 px on a 50 px bitmap); padding, stroke, alignment and max lines go unused, unlike
        // the SDK.
        paint.setTextSize(tb.mTextSize > 0 ? tb.mTextSize : h * 0.8f);
        if (tb.mFontPath != null && new File(tb.mFontPath).isFile()) {
            paint.setTypeface(Typeface.createFromFile(tb.mFontPath));
        }
        paint.setTextAlign(Paint.Align.CENTER);
        if (tb.mText != null) {
            canvas.drawText(tb.mText, w / 2f, h / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        }
        mBitmap = bmp;
    }

    public Bitmap generateBitmap(int width, int height) {
        if (mBitmap == null || (mBitmap.getWidth() == width && mBitmap.getHeight() == height)) {
            return mBitmap;
        }
        return Bitmap.createScaledBitmap(mBitmap, Math.max(1, width), Math.max(1, height), true);
    }
}
