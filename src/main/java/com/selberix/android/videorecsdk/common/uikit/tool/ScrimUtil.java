/*
 * Builds rectangle drawables that fade a colour from full alpha at one edge to transparent at the
 * other along a cubic curve, and keeps up to ten of them in a shared cache keyed on the arguments.
 * A repeat call with the same arguments returns the cached instance while it stays in the cache.
 */
package com.selberix.android.videorecsdk.common.uikit.tool;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.LruCache;
import android.view.Gravity;

public class ScrimUtil {
    private ScrimUtil() {}

    private static final LruCache<Integer, Drawable> cubicGradientScrimCache = new LruCache<>(10);

    public static Drawable makeCubicGradientScrimDrawable(int baseColor, int numStops,int color_gravity) {
        // Combines the three arguments with the usual multiply-by-31 hash into one int key.
        int cacheKey = baseColor;
        cacheKey = 31 * cacheKey + numStops;
        cacheKey = 31 * cacheKey + color_gravity;

        Drawable cacheDrawable = cubicGradientScrimCache.get(cacheKey);
        if (cacheDrawable != null) {
            return cacheDrawable;
        }

        // At least two stops keep numStops - 1 from being zero in the loop below.
        numStops = Math.max(numStops, 2);

        PaintDrawable paintDrawable = new PaintDrawable();
        paintDrawable.setShape(new RectShape());

        final int[] stopColors = new int[numStops];

        int red = Color.red(baseColor);
        int green = Color.green(baseColor);
        int blue = Color.blue(baseColor);
        int alpha = Color.alpha(baseColor);

        for (int i = 0; i < numStops; i++) {
            float x = i * 1f / (numStops - 1);
            // Alpha follows x cubed. Example: three stops at x = 0, 0.5, 1 give opacity 0, 0.125,
            // 1, which for alpha 255 is 0, 31 and 255.
            float opacity = Math.max(0, Math.min((float) Math.pow(x, 3), 1));
            stopColors[i] = Color.argb((int) (alpha * opacity), red, green, blue);
        }

        float startX = 0, startY = 0, endX = 0, endY = 0;

        // The stop colours run from transparent to opaque, so LEFT starts the gradient at the
        // right edge and ends it at the left, putting the colour on the gravity side; with no
        // horizontal gravity both x stay 0.
        switch (color_gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                startX = 1;
                endX = 0;
                break;
            case Gravity.RIGHT:
                startX = 0;
                endX = 1;
                break;
        }

        switch (color_gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                startY = 1;
                endY = 0;
                break;
            case Gravity.BOTTOM:
                startY = 0;
                endY = 1;
                break;
        }

        // Final copies are needed because the anonymous factory can only capture final or
        // effectively final locals.
        final float finalStartX = startX, finalStartY = startY, finalEndX = endX, finalEndY = endY;
        paintDrawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {

            @Override
            public Shader resize(int width, int height) {
                return new LinearGradient(
                        width * finalStartX, height * finalStartY,
                        width * finalEndX, height * finalEndY,
                        stopColors,
                        null,
                        Shader.TileMode.CLAMP
                );
            }
        });

        cacheDrawable = paintDrawable;
        cubicGradientScrimCache.put(cacheKey, cacheDrawable);

        return cacheDrawable;
    }
}
