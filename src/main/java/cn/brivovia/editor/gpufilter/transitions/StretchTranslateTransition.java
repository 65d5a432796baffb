/*
 * Renders a two-pass transition. The trans_stretchh shader pair draws the from and to textures
 * with normalized progress and a constant stretchAmount of 0.5 into effectTextureId through
 * frameBuffer. A BlurHTransition then processes that texture and returns the final frame.
 * prepareTextures creates the blur pass once at textureWidth by textureHeight, and it must precede
 * drawTransition. Here deleteTexture releases the blur pass, while reset only deletes frameBuffer.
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

public class StretchTranslateTransition extends TransitionEffect {
    protected int mGLAttribPosition;
    protected int mGLAttribTextureCoordinate;
    private int mTextureTransformMatrixLocation;
    private float[] mTextureTransformMatrix = new float[16];
    private int inTex1;
    private int inTex2;
    private int timestamp;
    /**
     * duration and timestamp hold uniform locations; the drawTransition parameter named duration
     * shadows this field.
     */
    private int duration;
    private int stretchAmount;
    /**
     * The field initializer runs after super() returns and before the constructor body, so the
     * buffer exists when the constructor fills it. It is direct, native-ordered and 4 bytes per
     * float, as GL client-side arrays require.
     */
    protected FloatBuffer mGLCubeBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.CUBE.length * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer();
    protected FloatBuffer mGLTextureBuffer;
    private BlurHTransition mBlurHTransition;

    public StretchTranslateTransition(DraftVideoTransition draftVideoTransition) {
        super(draftVideoTransition);
        mGLCubeBuffer.put(TextureRotationUtil.CUBE).position(0);

        mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // put throws BufferOverflowException if getRotation returns more floats than
        // TEXTURE_NO_ROTATION has.
        mGLTextureBuffer.put(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true)).position(0);
    }

    @Override
    protected String[] getShaderSource() {
        L.d("DrawTransitionFrame getShaderSource ");
        return new String[] {
                OpenGlUtils.readShaderFromRawResource(R.raw.trans_stretchh_vtx),
                OpenGlUtils.readShaderFromRawResource(R.raw.trans_stretchh_frag)
        };
    }

    @Override
    protected boolean bindAttribLocation() {
        L.d("DrawTransitionFrame bindAttribLocation ");
        mGLAttribPosition = GLES20.glGetAttribLocation(programId, "position");
        mTextureTransformMatrixLocation =
                GLES20.glGetUniformLocation(programId, "textureTransform");
        mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");

        inTex1 = GLES20.glGetUniformLocation(programId, "inTex1");
        inTex2 = GLES20.glGetUniformLocation(programId, "inTex2");
        timestamp = GLES20.glGetUniformLocation(programId, "timestamp");
        duration = GLES20.glGetUniformLocation(programId, "duration");
        stretchAmount = GLES20.glGetUniformLocation(programId, "stretchAmount");
        return GLUtils.glError("DrawTransitionFrame glBindAttribLocation");
    }

    /**
     * 配置纹理信息
     */
    @Override
    protected boolean prepareTextures() {
        // Created only when absent, so repeated calls keep the same blur pass; drawTransition
        // dereferences it without a check.
        if (mBlurHTransition == null) {
            mBlurHTransition = new BlurHTransition(mVideoTransitionInfo);
            mBlurHTransition.onSize(textureWidth, textureHeight);
            mBlurHTransition.loadTexture();
        }
        return super.prepareTextures();
    }

    @Override
    protected boolean bindVertexArrayBuffer() {
        L.d("DrawTransitionFrame bindVertexArrayBuffer ");
        return true;
    }

    @Override
    public int drawTransition(int fromTextrure, int toTexture, long duration) {
        GLES20.glUseProgram(programId);
        GLES20.glViewport(x, y, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, effectTextureId);
        // On an incomplete framebuffer, both bindings are cleared and fromTextrure is returned
        // without running either pass.
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {

            L.d("DrawTransitionFrame glFramebufferTexture2D error");
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            return fromTextrure;
        }
        // The inputs go on units 4 and 5 while effectTextureId stays on unit 1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fromTextrure);
        GLES20.glUniform1i(inTex1, 4);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, toTexture);
        GLES20.glUniform1i(inTex2, 5);
        // Example: duration 250 with getDuration() 1000 gives 0.25. A getDuration() of 0 gives
        // Infinity, or NaN when duration is also 0, rather than an exception.
        float time = duration * 1.0f / getDuration();
        GLES20.glUniform1f(timestamp, time);
        // duration is fixed at 1 because timestamp is already a fraction; stretchAmount is the
        // same 0.5 on every frame.
        GLES20.glUniform1f(this.duration, 1f);
        GLES20.glUniform1f(stretchAmount, 0.5f);
        mGLCubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, mGLCubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        mGLTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                mGLTextureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        Matrix.setIdentityM(mTextureTransformMatrix, 0);
        GLES20.glUniformMatrix4fv(mTextureTransformMatrixLocation, 1, false, mTextureTransformMatrix, 0);
        // Four vertices drawn as a triangle strip cover the quad described by CUBE.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        // Only units 4 and 5 are cleared, so effectTextureId is still bound on unit 1 when the
        // blur pass runs.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // The blur pass output, not effectTextureId, is what the caller receives.
        int textrureId = mBlurHTransition.drawTransition(effectTextureId, duration);
        return textrureId;
    }

    @Override
    public void reset() {
        // Only frameBuffer is deleted here; the blur pass is kept across reset and released in
        // deleteTexture.
        GLES20.glDeleteFramebuffers(1,
                new int[] {frameBuffer},
                0);
        super.reset();
    }

    @Override
    public void deleteTexture() {
        // Nulling the field lets a later prepareTextures create a fresh blur pass.
        if (mBlurHTransition != null) {
            mBlurHTransition.deleteTexture();
            mBlurHTransition = null;
        }
        super.deleteTexture();
    }
}
