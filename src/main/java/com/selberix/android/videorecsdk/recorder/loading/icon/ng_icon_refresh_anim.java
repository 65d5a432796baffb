/*
 * Defines the refresh icon as a 70×70 animated code holding one glyph: a single closed path of
 * cubic curves stroked with a round-capped, round-joined 3 px paint. render strokes every glyph
 * onto the canvas given as its first argument. getNewInstance builds an independent copy with its
 * own path and paint.
 */
package com.selberix.android.videorecsdk.recorder.loading.icon;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.selberix.android.videorecsdk.recorder.loading.NGSVGCode;
import com.selberix.android.videorecsdk.recorder.loading.anim.GlyphData;

public class ng_icon_refresh_anim extends NGSVGCode {

    public ng_icon_refresh_anim(){
        this.type = TYPE_ANIM;
        this.width = 70;
        this.height = 70;

        // One slot only; NGDashAnimDrawable reads this glyph's paint as entry 0 for its outline
        // colour.
        this.mGlyphDataArray = new GlyphData[1];
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		paint.setStyle(Paint.Style.STROKE);


// Copies the base paint so its flags and stroke style carry into the stored paint; the base paint
// itself is never stored.
paint = new Paint(paint);
paint.setColor(0xfff67b29);
paint.setStrokeWidth(3);
paint.setStrokeCap(Paint.Cap.ROUND);
paint.setStrokeJoin(Paint.Join.ROUND);

Path path = new Path();
path.moveTo(45.9f, 4);
path.cubicTo(41.300003f, 4, 37.2f, 6.5f, 35.100002f, 10.200001f);
path.cubicTo(32.9f, 6.5f, 28.800001f, 4, 24.2f, 4);
path.cubicTo(17.300001f, 4, 11.6f, 9.6f, 11.6f, 16.6f);
path.cubicTo(11.6f, 18.9f, 12.200001f, 21.1f, 13.400001f, 23);
path.cubicTo(13.400001f, 23, 13.400001f, 23.1f, 13.500001f, 23.1f);
path.cubicTo(11.500001f, 26.6f, 10.400001f, 30.7f, 10.400001f, 35);
path.cubicTo(10.400001f, 44.1f, 15.300001f, 52, 22.7f, 56.300003f);
path.cubicTo(20.400002f, 57.4f, 18.800001f, 58.800003f, 18.800001f, 58.800003f);
path.cubicTo(18.000002f, 59.500004f, 17.500002f, 60.4f, 17.500002f, 61.500004f);
path.cubicTo(17.500002f, 63.200005f, 18.700003f, 64.600006f, 20.300001f, 65);
path.cubicTo(20.300001f, 65, 21.7f, 65.3f, 22.400002f, 65.5f);
path.cubicTo(24.300001f, 65.9f, 26.2f, 66, 28.2f, 66);
path.cubicTo(44.5f, 66, 58, 53.5f, 59.5f, 37.5f);
path.cubicTo(59.8f, 34.9f, 59.5f, 32.5f, 59.3f, 31.5f);
path.cubicTo(58.899998f, 28.5f, 57.899998f, 25.7f, 56.5f, 23.099998f);
path.cubicTo(56.6f, 22.999998f, 56.6f, 22.899998f, 56.6f, 22.8f);
path.cubicTo(57.699997f, 20.9f, 58.3f, 18.8f, 58.3f, 16.4f);
path.cubicTo(58.4f, 9.6f, 52.8f, 4, 45.9f, 4);
path.lineTo(45.9f, 4);
path.close();
createGlyphData(path, paint, 0);

	}

    @Override
    public void render(Object... objects) {
        // Only the first argument is read, and it must be a Canvas; any bounds or scale arguments
        // a caller passes are ignored, so scaling is left to the caller.
        Canvas canvas = (Canvas) objects[0];
        GlyphData[] glyphDatas = this.mGlyphDataArray;
        if (glyphDatas != null) {
            for (GlyphData glyphData : glyphDatas) {
                glyphData.draw(canvas);
            }
        }
    }

    @Override
    public NGSVGCode getNewInstance(){
        return new ng_icon_refresh_anim();
    }

}
