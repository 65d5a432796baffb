/*
 * Draws a frame texture as a quad into a frame buffer whose color attachment is a caller-given
 * texture, blending the quad over that texture's contents. init fills direct buffers for vertex
 * positions, texture coordinates and a constant white color. The program id, frame buffer, width
 * and height are inherited fields of BaseGLTexture, prepared through getShaderSource,
 * bindAttribLocation and onSize. onDrawBlendEffect sets the viewport, attaches the target texture,
 * enables destination-alpha blending and calls draw. draw then feeds the position, texcoord0 and
 * color attributes and the u_MVP, _MainTex and _alpha uniforms.
 */
package com.selberix.android.videorecsdk.postprocess.canvas;

import android.opengl.GLES20;

import com.selberix.android.videorecsdk.postprocess.event.Rotation;
import com.selberix.android.videorecsdk.postprocess.event.TextureRotationUtil;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCDisplayMode;
import com.selberix.android.videorecsdk.recorder.shortvideo.gl.c.BaseGLTexture;
import com.badlogic.gdx.Gdx;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BlurEffectTextureDrawer extends BaseGLTexture {

    private static final String VS = "" +
            "attribute vec4 position;\n" +
            "attribute vec2 texcoord0;\n" +
            "attribute vec4 color;\n" +
            "varying vec2 uv0;\n" +
            "varying vec4 ucolor;\n" +
            "uniform mat4 u_MVP;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = u_MVP * position;\n" +
            "    uv0 = texcoord0;\n" +
            "    ucolor = color;\n" +
            "}\n";

    /**
     * Scales every channel, alpha included, by _alpha capped at 1.0; draw sets _alpha to 1.0, so
     * sampled colors pass through as they are.
     */
    private static final String FS = "" +
            "\n" +
            "precision mediump float;\n" +
            "varying highp vec2 uv0;\n" +
            "varying vec4 ucolor;\n" +
            "\n" +
            "uniform sampler2D _MainTex;\n" +
            "uniform float _alpha;\n" +
            "\n" +
            "void main(void)\n" +
            "{\n" +
            "    gl_FragColor = texture2D(_MainTex, uv0)*min(_alpha, 1.0);\n" +
            "}";

    private BaseGLTexture baseGLTexture;

    protected int mGLAttribPosition;
    protected int mGLAttribTextureCoordinate;
    protected int mGLAttribTextureColor;
    protected int mMVPPosition;
    protected int mMainTextPosition;
    protected int mAlphaPosition;

    protected FloatBuffer mGLCubeBuffer;
    protected FloatBuffer mGLTextureBuffer;
    protected FloatBuffer mGLTextureColorBuffer;

    /**
     * Opaque white for the color attribute; the fragment shader never reads ucolor.
     */
    private float[] colors = new float[]{
            1.0f, 1.0f, 1.0f, 1.0f
    };


    public BlurEffectTextureDrawer() {
        init();
    }

    /**
     * Each buffer is allocated direct and in native byte order because glVertexAttribPointer reads
     * it from native memory; position(0) after put rewinds it so GL starts at the first float.
     */
    public void init() {
        //初始化buffer
        mGLCubeBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TRIANGLE_VERTICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLCubeBuffer.put(TextureRotationUtil.TRIANGLE_VERTICES).position(0);

        mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLTextureBuffer.put(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true)).position(0);

        mGLTextureColorBuffer = ByteBuffer.allocateDirect(colors.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLTextureColorBuffer.put(colors).position(0);
    }

    /**
     * Returns blendTextureId, which now holds wmTextureId drawn over its previous pixels;
     * synchronized so two callers cannot interleave their frame buffer state.
     */
    public synchronized int onDrawBlendEffect(int wmTextureId, int blendTextureId, float[] mvpMatrix) {
        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glViewport(0, 0, width, height);
        // bind 到需要操作的fbo,并且统一attach
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        // Makes blendTextureId the render target, so draw writes straight into that texture
        // instead of a texture owned by this drawer.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, blendTextureId, 0);
        GLES20.glFlush();

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);

        Gdx.gl.glEnable(GLES20.GL_BLEND);
        // Result = source × destination alpha + destination × (1 − destination alpha): where the
        // target's alpha is 1 the frame replaces it, where it is 0 the target stays, and at 0.5
        // the two mix evenly.
        Gdx.gl.glBlendFunc(GLES20.GL_DST_ALPHA, GLES20.GL_ONE_MINUS_DST_ALPHA);
        draw(wmTextureId, mvpMatrix);

        // Restores the default frame buffer so later drawing does not land in blendTextureId.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        GLES20.glDisable(GLES20.GL_BLEND);
        return blendTextureId;
    }


    /**
     * Set by loadTexture and cleared by deleteTexture.
     */
    private boolean isReady = false;

    @Override
    public boolean loadTexture() {
        isReady = true;
        return super.loadTexture();
    }

    @Override
    public boolean onSize(int width, int height) {

        // Builds a fresh helper each time the size is set, before the inherited sizing runs.
        baseGLTexture = new BaseGLTexture();
        baseGLTexture.onSize(width, height);
        baseGLTexture.onDraw(width, height, NCDisplayMode.FULL);

        return super.onSize(width, height);
    }

    @Override
    protected String[] getShaderSource() {
        return new String[]{
                VS, FS
        };
    }

    @Override
    protected boolean bindAttribLocation() {
        // 关联这哥们
        mGLAttribPosition = Gdx.gl.glGetAttribLocation(programId, "position");
        mGLAttribTextureCoordinate = Gdx.gl.glGetAttribLocation(programId, "texcoord0");
        mGLAttribTextureColor = Gdx.gl.glGetAttribLocation(programId, "color");

        mMVPPosition = Gdx.gl.glGetUniformLocation(programId, "u_MVP"); //mvp矩阵的位置
        mMainTextPosition = Gdx.gl.glGetUniformLocation(programId, "_MainTex");
        mAlphaPosition = Gdx.gl.glGetUniformLocation(programId, "_alpha");
        return true;
    }

    @Override
    public void draw(int wmTextureId, float[] mvpMatrix) {
        GLES20.glUseProgram(programId);
        Gdx.gl.glUniformMatrix4fv(mMVPPosition, 1, false, mvpMatrix, 0);
        Gdx.gl.glUniform1f(mAlphaPosition, 1.0f);
        // bindTexture
        Gdx.gl.glActiveTexture(GLES20.GL_TEXTURE1);

        Gdx.gl.glBindTexture(GLES20.GL_TEXTURE_2D, wmTextureId);
        Gdx.gl.glUniform1i(mMainTextPosition, 1);
        // 把需要绘制的内容放进去
        mGLCubeBuffer.position(0);
        bindTexture();

        // A 20-byte stride means five floats per vertex in TRIANGLE_VERTICES, of which the first
        // three are read as the position.
        GLES20.glVertexAttribPointer(mGLAttribPosition, 3, GLES20.GL_FLOAT, false, 20, mGLCubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);

        //要绘制的目标坐标
        mGLTextureBuffer.position(0);
        Gdx.gl.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 8 /*4 * 2*/, mGLTextureBuffer);
        Gdx.gl.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        // 颜色
        mGLTextureColorBuffer.position(0);
        Gdx.gl.glVertexAttribPointer(mGLAttribTextureColor, 2, GLES20.GL_FLOAT, false, 0, mGLTextureColorBuffer);
        Gdx.gl.glEnableVertexAttribArray(mGLAttribTextureColor);


        // Four vertices as a triangle strip form the two triangles of one quad.
        Gdx.gl.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        Gdx.gl.glDisableVertexAttribArray(mGLAttribPosition);
        Gdx.gl.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        Gdx.gl.glDisableVertexAttribArray(mGLAttribTextureColor);

        unBindTexture();

        // Unbinds the array buffer and texture so later GL users start from a clean binding.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindTexture(getTextureTarget(), 0);
    }

    private int loadImageTexture() {

        final int[] textureHandles = new int[1];

        GLES20.glGenTextures(1, textureHandles, 0);


        return textureHandles[0];
    }

    public boolean isReady() {
        return isReady;
    }

    @Override
    public void deleteTexture() {
        super.deleteTexture();
        isReady = false;
    }
}
