/*
 * Holds one stroked outline: its path, a measurer and length for cutting segments from it, a slot
 * index and its paint; draw does nothing unless both path and paint are set.
 */
package com.selberix.android.videorecsdk.recorder.loading.anim;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;

public class GlyphData {
    public Path path;
    public PathMeasure pathMeasure;
    public float length;
    public int index;
    public Paint paint;

    public void draw(Canvas canvas){
        if (path != null && paint != null){
            canvas.drawPath(path, paint);
        }
    }
}
