/*
 * Builds a background texture for the canvas once, then composites each incoming frame texture
 * onto it. drawWithBlur creates its drawers lazily and fills mRenderTextureId from one of two
 * sources: the canvas image, or a horizontal, vertical and final blur pass over the passed-in
 * frame. It caches that result, so later calls only blend the new frame onto it through
 * BlurEffectTextureDrawer. onSizeChanged and dispose drop every GL object, so the next draw
 * rebuilds at the current size; every call here issues GL commands and needs the GL context
 * current.
 */
package com.selberix.android.videorecsdk.postprocess.canvas;

import android.opengl.GLES20;
import android.text.TextUtils;

import com.selberix.android.videorecsdk.recorder.shortvideo.NCDisplayMode;
import com.selberix.android.videorecsdk.recorder.shortvideo.c.filter.OpenGlUtils;
import com.selberix.android.videorecsdk.recorder.shortvideo.gl.c.BaseGLTexture;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.MatrixUtils;

public class BlurCanvasSticker {
    /**
     * Size of the intermediate buffer used by the two separable blur passes; each pass steps one
     * texel of this size.
     */
    private static final int BLUR_HEIGHT = 208;
    private static final int BLUR_WIDHT = 272;
    private static final float[] POSITION_MATIX = new float[]{0.5475133f, 0.0f, 0.0f, 0.0f, 0.0f, 0.7300177f, 0.0f, 0.0f, 0.0f, 0.0f, -0.00181819f, 0.0f, 0.0f, 0.0f, -0.8f, 1.0f};
    /**
     * Identity except that the z row is zero, so x, y and w pass through unchanged and z becomes
     * 0; used when drawing the canvas image.
     */
    private static final float[] MATRIX4 = new float[]{1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f};
    private BaseGLTexture baseGLTexture;
    private BlurEffectTextureDrawer blurEffectTextureDrawer;
    private int canvasHeight;
    /**
     * Background image path; when null or empty, the background is the blurred first frame
     * instead.
     */
    private String mCanvasImage;
    protected BlurCanvasEffectDrawer mBlurDrawer;
    protected CanvasEffectDrawer mCanvasEffectDrawer;
    protected BlurCanvasEffectDrawer mBlurHeightDrawer;
    protected BlurCanvasEffectDrawer mBlurWidthDrawer;
    /**
     * Cached background, which is also the blend target; 0 means not built yet, and dispose resets
     * it to 0 to force a rebuild.
     */
    private int mRenderTextureId;
    private int canvasWidth;

    public BlurCanvasSticker(int width, int height) {
        canvasWidth = width;
        canvasHeight = height;
    }

    public BlurCanvasSticker(int width, int height, String canvasImage) {
        canvasWidth = width;
        canvasHeight = height;
        mCanvasImage = canvasImage;
    }


    /**
     * Does nothing for an unchanged size; otherwise releases everything so the next drawWithBlur
     * rebuilds every drawer and the background at the new size.
     */
    public void onSizeChanged(int width, int height) {
        if (width != canvasWidth || height != canvasHeight) {
            canvasWidth = width;
            canvasHeight = height;
            dispose();
        }
    }
    /**
     * Returns mRenderTextureId once a background exists, with textureId blended onto it; otherwise
     * it returns textureId unchanged. roomAtop and roomLeft are not read.
     */
    public int drawWithBlur(int textureId, int roomAtop, int roomLeft, int roomWidth, int roomHeight) {
        // 初始化混叠绘制相关东西
        if (blurEffectTextureDrawer == null) {
            blurEffectTextureDrawer = new BlurEffectTextureDrawer();
            blurEffectTextureDrawer.onSize(canvasWidth, canvasHeight);
            blurEffectTextureDrawer.onDraw(canvasWidth, canvasHeight, NCDisplayMode.FULL);
        }
        if (mBlurWidthDrawer == null) {
            mBlurWidthDrawer = new BlurCanvasEffectDrawer();
            // One texel across the 272-wide buffer with no vertical step, so this pass blurs along
            // x only; the next drawer does the same along y.
            mBlurWidthDrawer.setTexelWidthOffset(1.0f / 272);
            mBlurWidthDrawer.setTexelHeightOffset(0);
            mBlurWidthDrawer.onSize(BLUR_WIDHT, BLUR_HEIGHT);
            mBlurWidthDrawer.onDraw(BLUR_WIDHT, BLUR_HEIGHT, NCDisplayMode.FULL);
        }
        if (mBlurHeightDrawer == null) {
            mBlurHeightDrawer = new BlurCanvasEffectDrawer();
            mBlurHeightDrawer.setTexelWidthOffset(0);
            mBlurHeightDrawer.setTexelHeightOffset(1.0f / 208);
            mBlurHeightDrawer.onSize(BLUR_WIDHT, BLUR_HEIGHT);
            mBlurHeightDrawer.onDraw(BLUR_WIDHT, BLUR_HEIGHT, NCDisplayMode.FULL);
        }
        if (mBlurDrawer == null) {
            mBlurDrawer = new BlurCanvasEffectDrawer();
            mBlurDrawer.setTexelWidthOffset(0.00091911765f);
            mBlurDrawer.setTexelHeightOffset(0.0012254902f);
            mBlurDrawer.onSize(canvasWidth, canvasHeight);
            mBlurDrawer.onDraw(canvasWidth, canvasHeight, NCDisplayMode.FULL);
        }

        // The background is built only on the first call after construction or dispose, so the
        // blur uses that first frame's texture and later frames reuse it.
        if (mRenderTextureId == 0) {
            // 专属加背景图
            if (!TextUtils.isEmpty(mCanvasImage)) {
                // 底层一个黑色
                if (baseGLTexture == null) {
                    baseGLTexture = new BaseGLTexture();
                    baseGLTexture.onSize(canvasWidth, canvasHeight);
                    baseGLTexture.onDraw(canvasWidth, canvasHeight, NCDisplayMode.FULL);
                }
                // The loaded image id feeds the black base pass and then the canvas pass with
                // MATRIX4.
                final int originTexture = OpenGlUtils.loadTextureByPath(mCanvasImage);
                // 底层一个黑的
                int blackTexture = baseGLTexture.transform(originTexture);

                if (mCanvasEffectDrawer == null) {
                    mCanvasEffectDrawer = new CanvasEffectDrawer();
                    mCanvasEffectDrawer.onSize(canvasWidth, canvasHeight);
                    mCanvasEffectDrawer.onDraw(canvasWidth, canvasHeight, NCDisplayMode.FULL);
                }

                mRenderTextureId = mCanvasEffectDrawer.transform(blackTexture, MATRIX4);
            } else { // 普通的滤镜
                // 底层一个黑色
                if (baseGLTexture == null) {
                    baseGLTexture = new BaseGLTexture();
                    baseGLTexture.onSize(canvasWidth, canvasHeight);
                    baseGLTexture.onDraw(canvasWidth, canvasHeight, NCDisplayMode.FULL);
                }
                // Order matters: base pass, then the x pass, then the y pass on its output, then
                // the full-size pass; each step's returned id is the next step's input.
                final int wTexture = mBlurWidthDrawer.transform(baseGLTexture.transform(textureId));
                final int hTexture = mBlurHeightDrawer.transform(wTexture);
                mRenderTextureId = mBlurDrawer.transform(hTexture);
            }
        }

        // Guards against a background that failed to build (id 0 or below).
        if (mRenderTextureId > 0) {
            // 先将bg按比例放到正中间
            final float[] matrix = MatrixUtils.getOriginalMatrix();
            // Fits a canvasWidth by canvasHeight quad inside roomWidth by roomHeight, keeping the
            // aspect ratio.
            MatrixUtils.getCenterInsideMatrix(matrix, roomWidth, roomHeight, canvasWidth, canvasHeight);
            // The returned id is mRenderTextureId itself, because the blend draws into that
            // texture.
            textureId = blurEffectTextureDrawer.onDrawBlendEffect(textureId, mRenderTextureId, matrix);
        }

        return textureId;
    }

    /**
     * Deletes each drawer's GL objects and nulls the field, so every null check in drawWithBlur
     * recreates it.
     */
    public void dispose() {

        if (mBlurWidthDrawer != null) {
            mBlurWidthDrawer.deleteTexture();
            mBlurWidthDrawer = null;
        }
        if (mBlurHeightDrawer != null) {
            mBlurHeightDrawer.deleteTexture();
            mBlurHeightDrawer = null;
        }

        if (mBlurDrawer != null) {
            mBlurDrawer.deleteTexture();
            mBlurDrawer = null;
        }

        if (blurEffectTextureDrawer != null) {
            blurEffectTextureDrawer.deleteTexture();
            blurEffectTextureDrawer = null;
        }
        if (mCanvasEffectDrawer != null) {
            mCanvasEffectDrawer.deleteTexture();
            mCanvasEffectDrawer = null;
        }

        if (mRenderTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{
                    mRenderTextureId
            }, 0);
            mRenderTextureId = 0;
        }

        if (baseGLTexture != null) {
            baseGLTexture.deleteTexture();
            baseGLTexture = null;
        }
    }

}
