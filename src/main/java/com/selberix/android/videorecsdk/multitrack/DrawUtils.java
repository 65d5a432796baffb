/*
 * Draws rectangles and rounded rectangles on a Canvas with one shared corner radius of 4 dp,
 * converted to px once when the class loads. It also builds half-open long ranges whose contains
 * test includes the start and excludes the end.
 */
package com.selberix.android.videorecsdk.multitrack;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.selberix.android.videorecsdk.common.SizeUtil;

/**
 * Drawing helpers shared by the track views, and the half-open range test the drag and line code
 * use.
 */
public final class DrawUtils {

    /**
     * The same value is passed as the x and y radius, so the corners are circular arcs.
     */
    private static final float RADIUS = SizeUtil.INSTANCE.dp2px(4f);

    private DrawUtils() {
    }

    public static void drawRoundRect(Canvas canvas, RectF rect, Paint paint) {
        canvas.drawRoundRect(rect, RADIUS, RADIUS, paint);
    }

    public static void drawRoundRect(Canvas canvas, Rect rect, Paint paint) {
        // The integer Rect edges are widened to float and sent through the float overload, so both
        // overloads draw with the same radius.
        drawRoundRect(canvas, rect.left, rect.top, rect.right, rect.bottom, paint);
    }

    public static void drawRoundRect(Canvas canvas, float left, float top, float right, float bottom, Paint paint) {
        canvas.drawRoundRect(left, top, right, bottom, RADIUS, RADIUS, paint);
    }

    public static void drawRect(Canvas canvas, float left, float top, float right, float bottom, Paint paint) {
        canvas.drawRect(left, top, right, bottom, paint);
    }

    /**
     * The range [start, end): end itself is outside.
     */
    public static Range openUntil(long start, long end) {
        return new Range(start, end);
    }

    public static final class Range {
        private final long start;
        private final long end;

        Range(long start, long end) {
            this.start = start;
            this.end = end;
        }

        public boolean contains(long value) {
            // With start 1000 and end 2000, 1000 is inside and 2000 is not, so adjacent ranges [0,
            // 1000) and [1000, 2000) never both hold one value. When end <= start, no value is
            // contained.
            return value >= start && value < end;
        }
    }
}
