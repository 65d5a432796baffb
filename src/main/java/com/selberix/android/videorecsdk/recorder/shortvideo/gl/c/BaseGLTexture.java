package com.selberix.android.videorecsdk.recorder.shortvideo.gl.c;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.selberix.android.videorecsdk.recorder.shortvideo.NCDisplayMode;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.GLUtils;

/**
 * A TextureDrawer that renders into a texture of its own (textureId, attached to frameBuffer),
 * so an input texture can be copied or processed into a new one with transform.
 */
public class BaseGLTexture extends TextureDrawer {
    protected int textureId;
    protected int frameBuffer;

    /**
     * Fits an input of srcWidth x srcHeight into this texture: FULL covers it (cropping), FIT
     * shows all of it. Loads the program and texture when not done yet.
     */
    public void onDraw(int srcWidth, int srcHeight, NCDisplayMode mode) {
        Matrix.setIdentityM(mvpMatrix, 0);
        if (srcWidth > 0 && srcHeight > 0 && width > 0 && height > 0) {
            float ratio = (float) srcWidth / srcHeight * height / width;
            boolean wider = ratio >= 1f;
            if (wider == (mode == NCDisplayMode.FULL)) {
                Matrix.scaleM(mvpMatrix, 0, ratio, 1f, 1f);
            } else {
                Matrix.scaleM(mvpMatrix, 0, 1f, 1f / ratio, 1f);
            }
        }
        if (programId == 0) {
            loadTexture();
        }
    }

    @Override
    public boolean loadTexture() {
        if (!super.loadTexture()) {
            return false;
        }
        textureId = GLUtils.glGenTextures();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        frameBuffer = GLUtils.glGenFramebuffers();
        return GLUtils.glError("BaseGLTexture loadTexture");
    }

    /**
     * Mirrors what transform draws, horizontally and/or vertically.
     */
    public void flip(boolean horizontal, boolean vertical) {
        Matrix.setIdentityM(texMatrix, 0);
        Matrix.translateM(texMatrix, 0, 0.5f, 0.5f, 0f);
        Matrix.scaleM(texMatrix, 0, horizontal ? -1f : 1f, vertical ? -1f : 1f, 1f);
        Matrix.translateM(texMatrix, 0, -0.5f, -0.5f, 0f);
    }

    public int transform(int inputTextureId) {
        return render(inputTextureId, mvpMatrix);
    }

    /**
     * Draws inputTextureId with the given matrix into this object's texture and returns it.
     */
    public int transform(int inputTextureId, float[] matrix) {
        return render(inputTextureId, matrix);
    }

    private int render(int inputTextureId, float[] matrix) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId, 0);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        draw(inputTextureId, matrix);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return textureId;
    }

    @Override
    public void deleteTexture() {
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
        if (frameBuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
            frameBuffer = 0;
        }
        super.deleteTexture();
    }
}
