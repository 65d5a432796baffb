/*
 * Runs one full-screen blur pass over a single input texture and writes the result into this
 * object's own texture through its framebuffer. The constructor fills direct buffers with quad
 * corners and texture coordinates, and bindAttribLocation looks up the shader's locations once
 * programId exists. drawTransition then uploads the progress ratio and fixed parameters and draws.
 * The DraftVideoTransition is read only to get the overlap duration that turns a time into
 * progress.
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

public class BlurHTransition extends BaseGLTexture {
    /**
     * Its overlap duration is the denominator of the progress ratio in drawTransition.
     */
    private DraftVideoTransition mDraftVideoTransition;
    /**
     * Reset to identity before each draw, so the shader's texture transform leaves the coordinates
     * unchanged.
     */
    private float[] mTextureTransformMatrix = new float[16];
    private int mTextureTransformMatrixLocation;
    private int inTex1;
    private int timestamp;
    private int duration;
    private int stepsize;
    private int res;
    protected int mGLAttribTextureCoordinate;
    protected int mGLAttribPosition;
    protected FloatBuffer mGLCubeBuffer;
    protected FloatBuffer mGLTextureBuffer;

    public BlurHTransition(DraftVideoTransition draftVideoTransition) {
        super();
        this.mDraftVideoTransition = draftVideoTransition;
        // glVertexAttribPointer needs direct, native-ordered storage for client arrays, at 4 bytes
        // per float; position(0) rewinds after put so GL reads from the first value.
        mGLCubeBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLCubeBuffer.put(TextureRotationUtil.CUBE).position(0);
        mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4).order(
                ByteOrder.nativeOrder()).asFloatBuffer();
        mGLTextureBuffer.put(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true)).position(0);
    }

    @Override
    protected boolean bindVertexArrayBuffer() {
        // Nothing to set up here, because vertex data is passed from client memory on each draw.
        return true;
    }

    @Override
    protected String[] getShaderSource() {
        L.d("DrawTransitionFrame getShaderSource ");
        return new String[]{
                OpenGlUtils.readShaderFromRawResource(R.raw.transslide_vtx),
                OpenGlUtils.readShaderFromRawResource(R.raw.trans_blurh_frag)
        };
    }

    @Override
    protected boolean bindAttribLocation() {
        L.d("DrawTransitionFrame bindAttribLocation ");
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

    public int drawTransition(int texId1, long currentTime) {

        // Attaches textureId as colour attachment 0 of frameBuffer, so the draw below lands in
        // this object's texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(programId);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId1);
        // The sampler gets the unit number 1, matching GL_TEXTURE1 above, not the texture name.
        GLES20.glUniform1i(inTex1, 1);

        // For example, 250 over an overlap of 1000 gives 0.25. The value is not clamped, so times
        // past the overlap give values above 1.
        float ratio = currentTime * 1.0f / mDraftVideoTransition.getTransition().getOverlapDuration();
        GLES20.glUniform1f(timestamp, ratio);
        // Progress is already normalised, so duration stays 1; stepsize is fixed at 0.3 and res
        // carries the output size in pixels.
        GLES20.glUniform1f(duration, 1);
        GLES20.glUniform1f(stepsize, 0.3f);
        GLES20.glUniform2f(res, width, height);

        mGLCubeBuffer.position(0);
        // Two tightly packed floats per vertex; four vertices drawn as a triangle strip cover the
        // viewport.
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

        // Clears unit 1 and restores the default framebuffer so later drawing neither writes into
        // textureId nor samples the input.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // This is the texture that now holds the blurred frame.
        return textureId;
    }
}
