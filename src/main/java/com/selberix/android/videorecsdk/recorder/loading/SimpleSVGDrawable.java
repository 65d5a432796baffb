/*
 * Drawable that renders one drawing code object. Each axis is stretched to the bounds, or scaled
 * by a fixed density factor on axes flagged as nine-patch. mScale is the screen density divided by
 * 2, so the code's sizes are treated as density-2 pixels: a 48-wide code reports an intrinsic
 * width of 72 at density 3. The setters edit the code's color, shader, mask filter and shadow
 * arrays in place. Calling mutateNGSVGCode first gives a multi-color code its own instance, so
 * those edits do not reach other drawables.
 */
package com.selberix.android.videorecsdk.recorder.loading;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.MaskFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Looper;

public class SimpleSVGDrawable extends Drawable {
    public static final int DENSITY_NONE = 0;
    private final String TAG = "SimpleSVGDrawable";

    protected SVGConstantState mSvgState;
    protected NGSVGCode mNGSVGCode;
    /**
     * Used for intrinsic size, padding and the nine-patch axes.
     */
    protected float mScale = 1;

    public SimpleSVGDrawable(SVGConstantState state) {
        mSvgState = state;
        mNGSVGCode = state.getNGSVGCode();
        mScale = SVGHelper.getScreenDensity() / 2;
    }

    public SimpleSVGDrawable(SVGConstantState svgState, NGSVGCode ngsvgCode) {
        this.mSvgState = svgState;
        this.mNGSVGCode = ngsvgCode;
        mScale = SVGHelper.getScreenDensity() / 2;
    }

    public void setNGSVGCode(NGSVGCode ngsvgCode) {
        mNGSVGCode = ngsvgCode;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mNGSVGCode == null) {
            return;
        }
        // save and restore keep the scale below from affecting later drawing on the same canvas.
        canvas.save();

        // A flagged axis uses the fixed density scale whatever the bounds are. Otherwise the code
        // fills the bounds: bounds 200 wide on a 100-wide code give sx 2.
        float sx = 0.0f;
        if ((mNGSVGCode.getType() & NGSVGCode.TYPE_NINE_PATCH_WIDTH) == NGSVGCode.TYPE_NINE_PATCH_WIDTH) {
            sx = mScale;
        } else {
            sx = getBounds().width() * 1.0f / mNGSVGCode.getWidth();
        }
        float sy = 0.0f;
        if ((mNGSVGCode.getType() & NGSVGCode.TYPE_NINE_PATCH_HEIGHT) == NGSVGCode.TYPE_NINE_PATCH_HEIGHT) {
            sy = mScale;
        } else {
            sy = getBounds().height() * 1.0f / mNGSVGCode.getHeight();
        }
        canvas.scale(sx, sy);
        // Looper.myLooper selects the calling thread's object pools in SVGTool.
        mNGSVGCode.render(canvas, Looper.myLooper(), getBounds(), sx, sy);

        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override@SuppressLint("WrongConstant")
    public int getOpacity() {
        return 0;
    }

    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations() | mSvgState.mChangingConfigurations;
    }

    @Override
    public ConstantState getConstantState() {
        // Stores this drawable's changing configurations on the shared state before returning it,
        // so the state reports them too.
        mSvgState.mChangingConfigurations = super.getChangingConfigurations();
        return mSvgState;
    }

    @Override
    public int getIntrinsicWidth() {
        return mNGSVGCode != null ? getDensityPx(mNGSVGCode.getWidth()) : super.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mNGSVGCode != null ? getDensityPx(mNGSVGCode.getHeight()) : super.getIntrinsicHeight();
    }

    @Override
    public boolean getPadding(Rect padding) {
        boolean result = false;
        if (mNGSVGCode != null) {
            result = mNGSVGCode.getPadding(padding);
            if (result) {
                padding.left = getDensityPx(padding.left);
                padding.top = getDensityPx(padding.top);
                padding.right = getDensityPx(padding.right);
                padding.bottom = getDensityPx(padding.bottom);

                // Padding that scales to zero on every side counts as none, and Drawable's own
                // padding is used instead.
                result = (padding.left | padding.top | padding.right | padding.bottom) != 0;
            }
        }

        if (!result) {
            result = super.getPadding(padding);
        }
        return result;
    }

    public int getDensityPx(float pxValue) {
        // Rounds half up: 25 at scale 1.5 is 37.5, which gives 38.
        return (int) (pxValue * mScale + 0.5f);
    }

    /**
     * Only a multi-color code is replaced, with a new instance and a new constant state that
     * points at it. Any other type keeps the shared code object.
     */
    public SimpleSVGDrawable mutateNGSVGCode() {
        if ((mNGSVGCode.getType() & NGSVGCode.TYPE_MULTI_COLOR) == NGSVGCode.TYPE_MULTI_COLOR) {
            mNGSVGCode = mNGSVGCode.getNewInstance();
            mSvgState = new SVGConstantState(mSvgState.getId(), mNGSVGCode);
        }
        return this;
    }

    /**
     * @param layerIndex 图层序号[0, layerCount-1]
     * @param color      填充的颜色
     */
    public void setLayerColor(int layerIndex, int color) {
        // Converts the layer number to the index of the first path in that layer; a layer is a run
        // of equal adjacent colors.
        layerIndex = getPathIndexByLayerIndex(layerIndex);
        if (mNGSVGCode != null && mNGSVGCode.getColors() != null && layerIndex < mNGSVGCode.getColors().length) {
            // The old color is kept so the whole run gets the new color. With [A, A, B, B, C] and
            // layer 1, index 2 becomes X and index 3, also B, follows, giving [A, A, X, X, C].
            int lastLayerColor = mNGSVGCode.getColors()[layerIndex];
            mNGSVGCode.getColors()[layerIndex] = color; // 更新当前图层
            int index = layerIndex + 1;

            // 更新上面的图层
            while (index < mNGSVGCode.getColors().length
                    && mNGSVGCode.getColors()[index] == lastLayerColor) {
                mNGSVGCode.getColors()[index] = color;
                index++;
            }

            // 更新下面的图层
            index = layerIndex - 1;
            while (index >= 0
                    && mNGSVGCode.getColors()[index] == lastLayerColor) {
                mNGSVGCode.getColors()[index] = color;
                index--;
            }
        }
    }

    /**
     * 根据图层Index 获取某个图层起始的Path索引位置
     */
    public int getPathIndexByLayerIndex(int layerIndex) {
        // Counts color changes while walking the array and returns the first position where the
        // count reaches layerIndex. With [A, A, B, B, C], layer 2 gives 4. A layer past the last
        // run gives the array length, which setLayerColor then ignores.
        int ret = 0;
        if (mNGSVGCode != null && mNGSVGCode.getColors() != null && mNGSVGCode.getColors().length > 0) {
            int lastColor = mNGSVGCode.getColors()[0];
            int index = 0; // 统计图层变化的次数，也就是图层从上往下的第几次变化
            for (int i = 0; i < mNGSVGCode.getColors().length; i++) {
                if (lastColor != mNGSVGCode.getColors()[i]) {
                    lastColor = mNGSVGCode.getColors()[i];
                    index++; // 统计图层变化的次数，也就是图层从上往下的第几次变化
                }
                if (index >= layerIndex) {
                    return ret;
                }
                ret++;
            }
        }
        return ret;
    }

    /**
     * Sets one path's color by its raw index and does not spread to equal neighbours. Indexes at
     * or past the array length are ignored.
     */
    public void setPathColor(int index, int color) {
        if (mNGSVGCode != null && mNGSVGCode.getColors() != null && index < mNGSVGCode.getColors().length) {
            mNGSVGCode.getColors()[index] = color;
        }
    }

    // 颜色顺序控制最上层图层
    public void setTopLayerColor(int color) {
        // Recolors the last run: the last entry, plus each entry before it that has the same old
        // color. For example, [A, B, B] becomes [A, X, X].
        if (mNGSVGCode != null && mNGSVGCode.getColors() != null && mNGSVGCode.getColors().length > 0) {
            int i = mNGSVGCode.getColors().length - 1;
            int lastColor = mNGSVGCode.getColors()[i];
            mNGSVGCode.getColors()[i] = color;

            i--;
            // 根据颜色数组的特性，事先最上层的图层，当前图层的前面颜色相等
            while (i >= 0 && mNGSVGCode.getColors()[i] == lastColor) {
                mNGSVGCode.getColors()[i] = color;
                i--;
            }
        }
    }

    // 设置地板色
    public void setFloorLayerColor(int color) {
        // Recolors the first run from the front: [A, A, B] becomes [X, X, B].
        if (mNGSVGCode != null && mNGSVGCode.getColors() != null && mNGSVGCode.getColors().length > 0) {
            int i = 0;
            int lastColor = mNGSVGCode.getColors()[i];
            mNGSVGCode.getColors()[i] = color;
            i++;

            // 根据颜色数组的特性，事先最底层的图层，当前图层后面颜色相等
            while (i < mNGSVGCode.getColors().length && mNGSVGCode.getColors()[i] == lastColor) {
                mNGSVGCode.getColors()[i] = color;
                i++;
            }
        }
    }

    /**
     * @param shader 颜色渐变对象
     */
    public void setLayerShader(int col, Shader shader) {
        // Only checks that the array is not empty, so col must be below the array's length.
        if (mNGSVGCode != null && mNGSVGCode.getShaders() != null && mNGSVGCode.getShaders().length > 0) {
            mNGSVGCode.getShaders()[col] = shader;
        }
    }

    public void setLayerShader(Shader shader) {
        // Targets index 0.
        setLayerShader(0, shader);
    }

    /**
     * @param maskFilter 模糊 BlurMaskFilter 浮雕 EmbossMaskFilter
     */
    public void setLayerMaskFilter(int col, MaskFilter maskFilter) {
        // As with shaders, only a non-empty array is checked, so col must be in range.
        if (mNGSVGCode != null && mNGSVGCode.getMaskFilters() != null && mNGSVGCode.getMaskFilters().length > 0) {
            mNGSVGCode.getMaskFilters()[col] = maskFilter;
        }
    }

    public void setLayerMaskFilter(MaskFilter maskFilter) {
        setLayerMaskFilter(0, maskFilter);
    }

    /**
     * @param radius 阴影的模糊范围
     * @param dx     阴影在X轴上的偏移量
     * @param dy     阴影在Y轴上的偏移量
     * @param color  阴影的颜色
     */
    public void setLayerShadowLayers(int col, float radius, float dx, float dy, int color) {
        if (mNGSVGCode != null && mNGSVGCode.getShadowLayers() != null &&
                mNGSVGCode.getShadowLayers().length > 0) {
            // Stores a new ShadowLayer object instead of changing the one already in the slot.
            mNGSVGCode.getShadowLayers()[col] = new ShadowLayer(radius, dx, dy, color);
        }
    }

    public void setLayerShadowLayers(float radius, float dx, float dy, int color) {
        setLayerShadowLayers(0, radius, dx, dy, color);
    }
}
