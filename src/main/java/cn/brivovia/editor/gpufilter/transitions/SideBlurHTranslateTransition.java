/*
 * Renders a two-pass transition. The transslide shader pair draws the from and to textures with a
 * normalized progress value into effectTextureId through frameBuffer. A BlurHTransition then takes
 * that texture, and its returned id is the final frame. prepareTextures creates the blur pass
 * once, sized to textureWidth and textureHeight; it must run before drawTransition, which calls
 * the blur pass without a null check. reset deletes frameBuffer when one exists and releases the
 * blur pass, so the next prepareTextures builds a new one.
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

public class SideBlurHTranslateTransition extends TransitionEffect {
    protected int mGLAttribPosition;
    protected int mGLAttribTextureCoordinate;
    private int mTextureTransformMatrixLocation;
    private float[] mTextureTransformMatrix = new float[16];
    private int inTex1;
    private int inTex2;
    /**
     * These hold uniform locations, not time values. drawTransition's duration parameter shadows
     * the field, so the uniform is reached as this.duration.
     */
    private int timestamp;
    private int duration;
    protected FloatBuffer mGLCubeBuffer;
    protected FloatBuffer mGLTextureBuffer;
    private BlurHTransition mBlurHTransition;
    public SideBlurHTranslateTransition(DraftVideoTransition draftVideoTransition) {
        super(draftVideoTransition);
        mGLCubeBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLCubeBuffer.put(TextureRotationUtil.CUBE).position(0);

        mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLTextureBuffer.put(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true)).position(0);
    }

    @Override
    protected String[] getShaderSource() {
        L.d("DrawTransitionFrame getShaderSource ");
        return new String[] {
                OpenGlUtils.readShaderFromRawResource(R.raw.transslide_vtx),
                OpenGlUtils.readShaderFromRawResource(R.raw.transslide_frag)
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
        return GLUtils.glError("TextureDrawer glBindAttribLocation");
    }

    @Override
    protected boolean bindVertexArrayBuffer() {
        L.d("DrawTransitionFrame bindVertexArrayBuffer ");
        return true;
    }

    @Override
    protected boolean prepareTextures() {
        L.d("DrawTransitionFrame prepareTextures ");
        if (mBlurHTransition == null) {
            // Built only while no blur pass exists, so repeated prepareTextures calls reuse it. It
            // shares the draft transition info and is sized to this effect's texture size before
            // its texture is loaded.
            mBlurHTransition = new BlurHTransition(mVideoTransitionInfo);
            mBlurHTransition.onSize(textureWidth, textureHeight);
            mBlurHTransition.loadTexture();
        }
        return super.prepareTextures();
    }

    @Override
    public int drawTransition(int fromTextrure, int toTexture, long duration) {
        GLES20.glUseProgram(programId);
        GLES20.glViewport(x, y, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // effectTextureId is bound on unit 1 while the two inputs use units 4 and 5, keeping the
        // target apart from the samplers the shader reads.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, effectTextureId);

        // On an incomplete framebuffer, the bindings are cleared and fromTextrure is returned,
        // skipping both passes.
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {

            L.d("DrawTransitionFrame glFramebufferTexture2D error");
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            return fromTextrure;
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fromTextrure);
        GLES20.glUniform1i(inTex1, 4);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, toTexture);
        GLES20.glUniform1i(inTex2, 5);

        // Progress is elapsed time over total: duration 500 with getDuration() 1000 gives 0.5. A
        // getDuration() of 0 makes the float division give Infinity, or NaN when duration is also
        // 0, instead of throwing.
        float time = duration * 1.0f / getDuration();

        GLES20.glUniform1f(timestamp, time);
        // The duration uniform is fixed at 1 because timestamp is already a fraction of the whole
        // transition.
        GLES20.glUniform1f(this.duration, 1);

        mGLCubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, mGLCubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        mGLTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                mGLTextureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        // An identity texture transform leaves the texture coordinates as the buffer gives them.
        Matrix.setIdentityM(mTextureTransformMatrix, 0);
        GLES20.glUniformMatrix4fv(mTextureTransformMatrixLocation, 1, false, mTextureTransformMatrix, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

        // All three units are unbound before the blur pass, so it starts from cleared texture
        // bindings.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // The blur pass gets this pass's output and the same elapsed time; its returned texture
        // id, not effectTextureId, is what the caller receives.
        int textrureId = mBlurHTransition.drawTransition(effectTextureId, duration);
        return textrureId;
    }
    @Override
    public void reset() {
        // Id 0 names the default framebuffer, so deletion is skipped when none was created.
        if (frameBuffer > 0) {
            GLES20.glDeleteFramebuffers(1,
                    new int[] {frameBuffer},
                    0);
        }
        if (mBlurHTransition != null) {
            // Nulling the field lets prepareTextures build a new blur pass after reset.
            mBlurHTransition.deleteTexture();
            mBlurHTransition = null;
        }
        super.reset();
    }

    @Override
    public void deleteTexture() {
        // The blur pass is released in reset, not here.
        super.deleteTexture();
    }
}
