/*
 * Base class for a vector drawing code object, with per-path fields for colors, shadow layers,
 * shaders, mask filters and path effects, plus width, height and a type bit set. SimpleSVGDrawable
 * reads the width, height and type to pick scale factors, then calls render with the canvas,
 * looper, bounds and scales. Its setters edit the arrays returned by the getters in place. The
 * static instance helpers hand out pooled Paint, Path, Matrix and RectF objects from SVGTool for a
 * given looper. done rewinds all four pools, so the next render reuses the same objects from the
 * start.
 */
package com.selberix.android.videorecsdk.recorder.loading;

import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Looper;

import com.selberix.android.videorecsdk.recorder.loading.anim.GlyphData;

public class NGSVGCode {
    /**
     * SimpleSVGDrawable tests these values as bit flags: TYPE_NINE_PATCH (3) contains both the
     * width bit (1) and the height bit (2), so it passes both axis checks.
     */
    public static final int TYPE_COMMON = 0; // 通用
    public static final int TYPE_NINE_PATCH_WIDTH = 1; // 只能动态拉伸宽度
    public static final int TYPE_NINE_PATCH_HEIGHT = 2; // 只能动态拉伸高度
    public static final int TYPE_NINE_PATCH = 3; // 九宫格
    /**
     * mutateNGSVGCode replaces the code object only when this bit is set.
     */
    public static final int TYPE_MULTI_COLOR = 4; // 多颜色支持
    public static final int TYPE_ANIM = 8; // 动画

    /**
     * Indexed by path and returned by getColors without copying, so a color set through one
     * drawable reaches every drawable that shares this object.
     */
    protected int[] colors; // 颜色List
    protected ShadowLayer[] shadowLayers; // 阴影List
    protected Shader[] shaders; // LinearGradient等渐变
    protected MaskFilter[] maskFilters; // 模糊
    protected PathEffect[] pathEffects; // 路径图案
    protected int width;
    protected int height;
    protected int type = TYPE_COMMON;
    protected Rect bounds;
    protected GlyphData[] mGlyphDataArray; // 动画资源

    /**
     * Empty in this class. SimpleSVGDrawable.draw calls it with (canvas, looper, bounds, sx, sy)
     * after it has scaled the canvas.
     */
    public void render(Object... objects) {

    }

    public static RectF instanceRectF(Looper looper) {
        return SVGTool.getInstance().getRectF(looper);
    }

    public static Paint instancePaint(Looper looper) {
        return SVGTool.getInstance().getPaint(looper);
    }

    public static Paint instancePaint(Looper looper, Paint paint) {
        return SVGTool.getInstance().getPaint(looper, paint);
    }

    public static Path instancePath(Looper looper) {
        return SVGTool.getInstance().getPath(looper);
    }

    public static Matrix instanceMatrix(Looper looper) {
        return SVGTool.getInstance().getMatrix(looper);
    }

    /**
     * Call this after each render. Otherwise the looper's cursors keep advancing past the pooled
     * objects, and SVGTool creates and appends new ones on every frame.
     */
    public static void done(Looper looper) {
        SVGTool.getInstance().resetPaintIndex(looper);
        SVGTool.getInstance().resetMatrixIndex(looper);
        SVGTool.getInstance().resetPathIndex(looper);
        SVGTool.getInstance().resetRectFIndex(looper);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returning false means no padding, so SimpleSVGDrawable falls back to Drawable's own padding.
     */
    public boolean getPadding(Rect padding) {
        return false;
    }

    /**
     * Divides each edge by its axis scale and truncates: left 30 with sx 1.5 gives 20.
     */
    public void toDensityPxBounds(Rect pxBounds, Rect densityPxBounds, float sx, float sy) {
        densityPxBounds.left = (int) (pxBounds.left / sx);
        densityPxBounds.top = (int) (pxBounds.top / sy);
        densityPxBounds.right = (int) (pxBounds.right / sx);
        densityPxBounds.bottom = (int) (pxBounds.bottom / sy);
    }

    public int[] getColors() {
        return colors;
    }

    public ShadowLayer[] getShadowLayers() {
        return shadowLayers;
    }

    public Shader[] getShaders() {
        return shaders;
    }

    public MaskFilter[] getMaskFilters() {
        return maskFilters;
    }

    public PathEffect[] getPathEffects() {
        return pathEffects;
    }

    public int getType() {
        return type;
    }

    /**
     * mutateNGSVGCode uses this to get a separate instance; this base version returns a blank
     * object whose arrays are null.
     */
    public NGSVGCode getNewInstance() {
        return new NGSVGCode();
    }

    public GlyphData[] getGlyphDataArray() {
        return mGlyphDataArray;
    }

    /**
     * Does nothing when the glyph array is null or index is past its end. The path is measured
     * with forceClosed true, so the length includes the closing segment.
     */
    protected void createGlyphData(Path path, Paint paint, int index) {
        if (null == mGlyphDataArray || index >= mGlyphDataArray.length) {
            return;
        }

        GlyphData glyphData = new GlyphData();
        glyphData.path = path;
        glyphData.paint = paint;
        glyphData.index = index;
        glyphData.pathMeasure = new PathMeasure(path, true);
        glyphData.length = glyphData.pathMeasure.getLength();
        mGlyphDataArray[index] = glyphData;
    }
}
