/*
 * A single-input GL pass that renders a given texture into this object's own texture through its
 * framebuffer. It feeds the diagonal blur shaders a progress value based on the transition's
 * overlap duration, plus a fixed step size and the target resolution. bindAttribLocation caches
 * the shader locations that drawTransition fills each frame, so it must run before drawing. The
 * quad and texture-coordinate buffers are created in the constructor and rewound before each draw.
 */
package cn.brivovia.editor.gpufilter.transitions;

import android.opengl.GLES20;
import android.opengl.Matrix;

import cn.brivovia.editor.gpufilter.utils.OpenGlUtils;
import cn.brivovia.editor.gpufilter.utils.Rotation;
import cn.brivovia.editor.gpufilter.utils.TextureRotationUtil;

import com.selberix.android.videorecsdk.common.director.DraftVideoTransition;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.recorder.shortvideo.gl.c.BaseGLTexture;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.GLUtils;
import com.aliyun.common.utils.L;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BlurDiagonalTransition extends BaseGLTexture {
    private float[] mTextureTransformMatrix = new float[16];
    /**
     * Supplies the overlap duration that turns a raw timestamp into progress.
     */
    private DraftVideoTransition mDraftVideoTransition;

    // 绘制的图
    protected int mGLAttribPosition;
    protected FloatBuffer mGLCubeBuffer;
    private int mTextureTransformMatrixLocation;
    protected int mGLAttribTextureCoordinate;
    protected FloatBuffer mGLTextureBuffer;

    private int inTex1; // 纹理图
    private int timestamp; // 时间戳
    private int duration; // 当前时间戳持续的时间
    private int stepsize;
    private int res;

    public BlurDiagonalTransition(DraftVideoTransition videoTransition) {
        mDraftVideoTransition = videoTransition;

        // The storage is direct and in native order so GL can read it from client memory. Four
        // bytes per float fit CUBE, and position(0) rewinds after put.
        mGLCubeBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.CUBE.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLCubeBuffer.put(TextureRotationUtil.CUBE).position(0);
        mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The texture coordinates use getRotation for NORMAL with the last flag set. put throws
        // BufferOverflowException if that array is longer than TEXTURE_NO_ROTATION.
        mGLTextureBuffer
                .put(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true))
                .position(0);
    }


    @Override
    protected boolean bindVertexArrayBuffer() {
        return true;
    }

    @Override
    protected String[] getShaderSource() {
        L.d("DrawTransitionFrame getShaderSource ");
        String vertexSource = OpenGlUtils.readShaderFromRawResource(R.raw.trans_blurdiagonal_vtx);
        String fragmentSource = OpenGlUtils.readShaderFromRawResource(R.raw.trans_blurdiagonal_frag);
        return new String[]{vertexSource, fragmentSource};
    }

    @Override
    protected boolean bindAttribLocation() {
        L.d("DrawTransitionFrame bindAttribLocation ");
        // Lookups by name return -1 for anything missing from the trans_blurdiagonal shaders, and
        // GL ignores writes to -1.
        mGLAttribPosition = GLES20.glGetAttribLocation(programId, "position");
        mTextureTransformMatrixLocation = GLES20.glGetUniformLocation(programId, "textureTransform");
        mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");

        inTex1 = GLES20.glGetUniformLocation(programId, "inTex1");
        timestamp = GLES20.glGetUniformLocation(programId, "timestamp");
        duration = GLES20.glGetUniformLocation(programId, "duration");
        stepsize = GLES20.glGetUniformLocation(programId, "stepsize");
        res = GLES20.glGetUniformLocation(programId, "res");
        return GLUtils.glError("TextureDrawer glBindAttribLocation");
    }

    /**
     * 将 firstTextureId 绘制到自身纹理上
     * @param firstTextureId 输入纹理
     * @param timestamp 转场内的当前时间
     * @return 自身纹理 id
     */
    public int drawTransition(int firstTextureId, long timestamp) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(programId);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        // Attaching textureId as colour attachment 0 makes this object's texture the render
        // target. The viewport spans width by height from the origin.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        // 开始绘制第一张图
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // The input sits on unit 1, and inTex1 holds that unit number, not the texture id. The
        // input must differ from textureId, since sampling the render target is undefined in GL.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, firstTextureId);
        GLES20.glUniform1i(inTex1, 1);

        // 作图

        // 计算过度的时间进度
        float progress = timestamp * 1.0f / (float) mDraftVideoTransition.getTransition().getOverlapDuration();
        // For example, timestamp 200 over an overlap of 800 gives 0.25. duration is therefore 1.0,
        // stepsize is fixed at 0.3, and res is the target size in pixels. An overlap of 0 makes
        // progress Infinity, or NaN at timestamp 0.
        GLES20.glUniform1f(this.timestamp, progress);
        GLES20.glUniform1f(duration, 1.0f);
        GLES20.glUniform1f(stepsize, 0.3f);
        GLES20.glUniform2f(res, width, height);

        // Each buffer is rewound because the binding reads from its current position. Four
        // two-float vertices form the strip.
        mGLCubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, mGLCubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        mGLTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                mGLTextureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        Matrix.setIdentityM(mTextureTransformMatrix, 0);
        GLES20.glUniformMatrix4fv(mTextureTransformMatrixLocation, 1, false, mTextureTransformMatrix, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

        // 重置
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // The input and the framebuffer are unbound so later passes draw to the default target.
        // The result is left in textureId, which is returned.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        return textureId;
    }
}
