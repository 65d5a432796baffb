/*
 * Blends two clip textures with a diagonal shader into the effect texture, then sends that result
 * through a second, blurring pass and returns that pass's output. prepareTextures creates and
 * sizes the BlurDiagonalTransition once. drawTransition renders the first pass into
 * effectTextureId through frameBuffer and hands that texture on. reset releases the framebuffer
 * and the second pass, so the next prepareTextures builds it again. Both passes get the same
 * currentTime, but only this first pass is shown dividing it by getDuration().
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

public class DiagonalTranslateTransition extends TransitionEffect {
    /**
     * Scratch matrix, set to identity on every draw before it is uploaded as the texture
     * transform.
     */
    private float[] mTextureTransformMatrix = new float[16];
    private int mTextureTransformMatrixLocation;
    private int timestamp;
    private int duration;
    private int inTex1;
    private int inTex2;
    protected int mGLAttribTextureCoordinate;
    protected int mGLAttribPosition;
    protected FloatBuffer mGLCubeBuffer;
    protected FloatBuffer mGLTextureBuffer;
    /**
     * The second pass. It is null until prepareTextures and again after reset, and drawTransition
     * calls it without a check, so prepareTextures must run first.
     */
    private BlurDiagonalTransition mBlurHTransition;

    public DiagonalTranslateTransition(DraftVideoTransition draftVideoTransition) {
        super(draftVideoTransition);
        mGLCubeBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLCubeBuffer.put(TextureRotationUtil.CUBE).position(0);
        mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4).order(
                ByteOrder.nativeOrder()).asFloatBuffer();
        mGLTextureBuffer.put(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true)).position(0);
    }

    @Override
    protected String[] getShaderSource() {
        L.d("DrawTransitionFrame getShaderSource ");
        return new String[]{
                OpenGlUtils.readShaderFromRawResource(R.raw.trans_blurdiagonal_vtx),
                OpenGlUtils.readShaderFromRawResource(R.raw.trans_diagonal_frag)
        };
    }

    @Override
    protected boolean bindAttribLocation() {
        L.d("DrawTransitionFrame bindAttribLocation ");
        // These lookups need a linked programId. A name missing from the shader yields -1, and GL
        // ignores uploads to -1.
        mGLAttribPosition = GLES20.glGetAttribLocation(programId, "position");
        mTextureTransformMatrixLocation = GLES20.glGetUniformLocation(programId, "textureTransform");
        mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        inTex1 = GLES20.glGetUniformLocation(programId, "inTex1");
        inTex2 = GLES20.glGetUniformLocation(programId, "inTex2");
        timestamp = GLES20.glGetUniformLocation(programId, "timestamp");
        duration = GLES20.glGetUniformLocation(programId, "duration");
        return GLUtils.glError("TextureDrawer glBindAttribLocation");
    }

    @Override
    protected boolean bindVertexArrayBuffer() {
        // No vertex buffer object is used; vertex data goes from client memory on each draw.
        L.d("DrawTransitionFrame bindVertexArrayBuffer ");
        return true;
    }

    protected boolean prepareTextures() {
        L.d("DrawTransitionFrame prepareTextures ");
        // The null check keeps repeated calls from building a second pass. The new pass is sized
        // to the same texture dimensions as this one before the base textures are prepared.
        if (mBlurHTransition == null) {
            mBlurHTransition = new BlurDiagonalTransition(mVideoTransitionInfo);
            mBlurHTransition.onSize(textureWidth, textureHeight);
            mBlurHTransition.loadTexture();
        }
        return super.prepareTextures();
    }

    public int drawTransition(int texId1, int texId2, long currentTime) {

        GLES20.glUseProgram(programId);
        GLES20.glViewport(x, y, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, effectTextureId);
        // If the framebuffer cannot be rendered to, the first input is returned untouched and
        // neither pass draws.
        int s = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (s != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            L.d("DrawTransitionFrame glFramebufferTexture2D error");
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            return texId1;
        }

        //render
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId1);
        // Inputs sit on units 4 and 5, and each sampler is given its unit number.
        GLES20.glUniform1i(inTex1, 4);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId2);
        GLES20.glUniform1i(inTex2, 5);


        // For example, currentTime 300 with getDuration() 1000 gives 0.3. duration stays 1 because
        // the ratio is already normalised.
        float ratio = currentTime * 1.0f / getDuration();
        GLES20.glUniform1f(timestamp, ratio);//0.0f ~ 1.0f
        GLES20.glUniform1f(duration, 1);

        mGLCubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, mGLCubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        mGLTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, mGLTextureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        Matrix.setIdentityM(mTextureTransformMatrix, 0);
        GLES20.glUniformMatrix4fv(mTextureTransformMatrixLocation, 1, false, mTextureTransformMatrix, 0);

        // Four two-float vertices as a triangle strip cover the whole viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

        // Restores the default framebuffer and clears units 1, 4 and 5 before the second pass
        // reads effectTextureId.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // The caller gets the second pass's texture, not effectTextureId.
        int texId = mBlurHTransition.drawTransition(effectTextureId, currentTime);
        return texId;
    }

    public void reset() {
        // frameBuffer is deleted only when positive, since 0 names the default framebuffer.
        if (frameBuffer > 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
        }
        if (mBlurHTransition != null) {

            // The second pass is released and nulled here, not in deleteTexture, so the next
            // prepareTextures recreates it at the current texture size.
            mBlurHTransition.deleteTexture();
            mBlurHTransition = null;
        }
        super.reset();
    }

    public void deleteTexture() {
        // Only the base textures are released here; the second pass stays until reset.
        super.deleteTexture();

    }


}
