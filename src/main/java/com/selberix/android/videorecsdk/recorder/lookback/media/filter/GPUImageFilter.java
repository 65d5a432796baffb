/*
 * Draws one texture as a full-screen quad through a small GL program, by default an external OES
 * texture. init must run first on a thread with a current GL context, because it builds and links
 * the program that onDraw and destroy use. After that, onDraw can be called once per frame, and
 * destroy deletes the program. Subclasses supply their own fragment shader and texture target
 * through the protected constructor. The vertex shader and the quad data stay shared.
 */
package com.selberix.android.videorecsdk.recorder.lookback.media.filter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 原样绘制一张纹理（默认为解码器输出的 OES 外部纹理）的全屏四边形；texMatrix 为 SurfaceTexture 的变换矩阵
 */
public class GPUImageFilter {
    private static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "  gl_Position = position;\n"
            + "  textureCoordinate = (uTexMatrix * inputTextureCoordinate).xy;\n"
            + "}\n";
    private static final String OES_FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";
    /**
     * Clip-space corners in triangle-strip order (bottom-left, bottom-right, top-left, top-right),
     * so the quad covers the whole viewport.
     */
    private static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Texture coordinates that match CUBE corner by corner, so the image maps onto the quad
     * unflipped before uTexMatrix is applied.
     */
    private static final float[] TEXTURE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final String mFragmentShader;
    private final int mTextureTarget;
    private final FloatBuffer mCubeBuffer = floatBuffer(CUBE);
    private final FloatBuffer mTextureBuffer = floatBuffer(TEXTURE);
    /**
     * Stays 0 until init creates the program.
     */
    private int mProgram;

    public GPUImageFilter() {
        this(OES_FRAGMENT_SHADER, GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    /**
     * fragmentShader 的采样器名为 inputImageTexture，textureTarget 为其纹理类型
     */
    protected GPUImageFilter(String fragmentShader, int textureTarget) {
        mFragmentShader = fragmentShader;
        mTextureTarget = textureTarget;
    }

    public void init() {
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, mFragmentShader));
        GLES20.glLinkProgram(mProgram);
    }

    public void onDraw(int textureId, float[] texMatrix) {
        GLES20.glUseProgram(mProgram);
        // Attribute and uniform locations are looked up by name on every draw rather than cached
        // from init.
        int position = GLES20.glGetAttribLocation(mProgram, "position");
        int coordinate = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, mCubeBuffer);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
        GLES20.glEnableVertexAttribArray(coordinate);
        // texMatrix must hold at least 16 floats. The vertex shader multiplies each texture
        // coordinate by it, so a SurfaceTexture's crop and flip are applied here.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mTextureTarget, textureId);
        // The sampler reads unit 0, which is the unit activated and bound just above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "inputImageTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coordinate);
        // Unbinding after the draw leaves the target free for other drawers sharing the same
        // context.
        GLES20.glBindTexture(mTextureTarget, 0);
    }

    public void destroy() {
        GLES20.glDeleteProgram(mProgram);
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // Uses a direct buffer in native byte order at 4 bytes per float, because
        // glVertexAttribPointer reads client memory directly. The position is reset to 0 so
        // drawing starts at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
