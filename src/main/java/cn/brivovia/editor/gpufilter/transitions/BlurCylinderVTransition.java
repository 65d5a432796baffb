/*
 * Blends two clips in one shader pass. The first texture on unit 4 and the second on unit 5 are
 * sampled with a normalized progress value, and the output goes to the effect framebuffer, whose
 * texture effectTextureId is returned. The uniform locations cached in bindAttribLocation feed
 * drawTransition, and the quad and texture-coordinate buffers built in the constructor are rewound
 * and reused every frame. reset deletes the framebuffer and then runs the base reset.
 */
package cn.brivovia.editor.gpufilter.transitions;

import android.opengl.GLES20;
import android.opengl.Matrix;

import cn.brivovia.editor.gpufilter.utils.OpenGlUtils;
import cn.brivovia.editor.gpufilter.utils.Rotation;
import cn.brivovia.editor.gpufilter.utils.TextureRotationUtil;

import com.selberix.android.videorecsdk.common.director.DraftVideoTransition;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.GLUtils;
import com.selberix.android.videorecsdk.render.TransitionEffect;
import com.aliyun.common.utils.L;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BlurCylinderVTransition extends TransitionEffect {
    private float[] mTextureTransformMatrix = new float[16];

    // 绘制的图
    protected int mGLAttribPosition;
    protected FloatBuffer mGLCubeBuffer;
    private int mTextureTransformMatrixLocation;

    protected int mGLAttribTextureCoordinate;
    protected FloatBuffer mGLTextureBuffer;

    /**
     * These uniform locations are filled by bindAttribLocation and written each frame by
     * drawTransition, so the lookup must happen before the first draw.
     */
    private int inTex1; // 纹理图
    private int inTex2;
    private int timestamp; // 时间戳
    private int duration; // 当前时间戳持续的时间
    private int stepsize;
    private int res;

    public BlurCylinderVTransition(DraftVideoTransition videoTransition) {
        super(videoTransition);

        // The storage is direct and in native order so GL can read it from client memory. Four
        // bytes per float fit the whole CUBE array, and position(0) rewinds after put.
        mGLCubeBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.CUBE.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLCubeBuffer.put(TextureRotationUtil.CUBE).position(0);
        mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLTextureBuffer
                .put(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true))
                .position(0);
    }

    @Override
    protected String[] getShaderSource() {
        L.d("DrawTransitionFrame getShaderSource ");
        String vertexSource = OpenGlUtils.readShaderFromRawResource(R.raw.trans_blurcylinderv_vtx);
        String fragmentSource = OpenGlUtils.readShaderFromRawResource(R.raw.trans_blurcylinderv_frag);
        return new String[]{vertexSource, fragmentSource};
    }

    @Override
    protected boolean bindAttribLocation() {
        L.d("DrawTransitionFrame bindAttribLocation ");
        mGLAttribPosition = GLES20.glGetAttribLocation(programId, "position");
        mTextureTransformMatrixLocation = GLES20.glGetUniformLocation(programId, "textureTransform");
        mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");

        // These names must match the trans_blurcylinderv shader sources. Otherwise the location is
        // -1 and GL drops the value written there.
        inTex1 = GLES20.glGetUniformLocation(programId, "inTex1");
        inTex2 = GLES20.glGetUniformLocation(programId, "inTex2");
        timestamp = GLES20.glGetUniformLocation(programId, "timestamp");
        duration = GLES20.glGetUniformLocation(programId, "duration");
        stepsize = GLES20.glGetUniformLocation(programId, "stepsize");
        res = GLES20.glGetUniformLocation(programId, "res");
        return GLUtils.glError("TextureDrawer glBindAttribLocation");
    }

    @Override
    protected boolean bindVertexArrayBuffer() {
        // No buffer objects are created, because drawTransition passes vertex data straight from
        // the FloatBuffers on every draw.
        return true;
    }

    @Override
    public int drawTransition(int firstTextureId, int secondTextureId, long timestamp) {
        // 将两张纹理混合绘制到 effectTextureId 上
        GLES20.glUseProgram(programId);
        GLES20.glViewport(x, y, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, effectTextureId);
        // On an incomplete framebuffer, the bindings are cleared and firstTextureId is returned
        // untouched, so the first clip passes through for this frame.
        if(GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            L.d("DrawTransitionFrame glFramebufferTexture2D error");
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        } else {
            // 开始绘制两张纹理
            GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
            // The sampler uniforms take unit numbers, not texture ids. inTex1 is therefore set to
            // 4, where firstTextureId is bound, and inTex2 is set to 5, where secondTextureId is
            // bound.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, firstTextureId);
            GLES20.glUniform1i(inTex1, 4);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTextureId);
            GLES20.glUniform1i(inTex2, 5);

            // 作图

            // 计算过度的时间进度
            float progress = timestamp * 1.0f / (float) getDuration();
            // Progress runs from 0 at the start to 1 at getDuration(): for example, timestamp 500
            // of 1000 gives 0.5, which is why duration is sent as 1.0. The stepsize of 0.15 and
            // the res in pixels are fixed inputs for this frame.
            GLES20.glUniform1f(this.timestamp, progress);
            GLES20.glUniform1f(duration, 1.0f);
            GLES20.glUniform1f(stepsize, 0.15f);
            GLES20.glUniform2f(res, width, height);

            // Both buffers are rewound because the binding reads from the current position. Four
            // vertices of two floats make the triangle strip.
            mGLCubeBuffer.position(0);
            GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, mGLCubeBuffer);
            GLES20.glEnableVertexAttribArray(mGLAttribPosition);
            mGLTextureBuffer.position(0);
            GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, mGLTextureBuffer);
            GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
            Matrix.setIdentityM(mTextureTransformMatrix, 0);
            GLES20.glUniformMatrix4fv(mTextureTransformMatrixLocation, 1, false, mTextureTransformMatrix, 0);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(mGLAttribPosition);
            GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

            // 重置
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // Only units 4 and 5 are cleared here, and unit 1 keeps effectTextureId bound.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            // On success the caller receives the blended effect texture instead of the first clip.
            firstTextureId = effectTextureId;
        }

        return firstTextureId;
    }

    @Override
    public void reset() {
        // GL silently ignores a framebuffer name of zero, so this call runs even when no
        // framebuffer was made.
        GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
        super.reset();
    }
}
