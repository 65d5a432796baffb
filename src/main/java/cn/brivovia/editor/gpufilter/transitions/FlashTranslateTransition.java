/*
 * Draws one frame of a two-clip transition in a single pass with a shader driven by progress and a
 * fixed midpoint, rendering into the effect texture through frameBuffer. The constructor fills the
 * vertex buffers, bindAttribLocation records the locations once the program exists, and
 * drawTransition binds both inputs, sets the uniforms and draws a full quad. The caller receives
 * effectTextureId, or the first input unchanged if the framebuffer is incomplete.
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

public class FlashTranslateTransition extends TransitionEffect {
    /**
     * Scratch matrix set to identity per draw, so the texture transform leaves the coordinates
     * unchanged.
     */
    private float[] mTextureTransformMatrix = new float[16];
    private int mTextureTransformMatrixLocation;
    private int inTex1;
    private int inTex2;
    private int timestamp;
    /**
     * Location of the midpoint uniform, which drawTransition sets to a constant 0.3.
     */
    private int midpoint;
    protected int mGLAttribTextureCoordinate;
    protected int mGLAttribPosition;
    protected FloatBuffer mGLCubeBuffer;
    protected FloatBuffer mGLTextureBuffer;

    public FlashTranslateTransition(DraftVideoTransition draftVideoTransition) {
        super(draftVideoTransition);
        // glVertexAttribPointer reads client arrays from direct, native-ordered memory at 4 bytes
        // per float; position(0) rewinds after put.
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
                OpenGlUtils.readShaderFromRawResource(R.raw.transflash_vtx),
                OpenGlUtils.readShaderFromRawResource(R.raw.transflash_frag)
        };
    }

    @Override
    protected boolean bindAttribLocation() {
        L.d("DrawTransitionFrame bindAttribLocation ");
        // These lookups need a linked programId. A name absent from the shader gives -1, and GL
        // ignores writes to -1.
        mGLAttribPosition = GLES20.glGetAttribLocation(programId, "position");
        mTextureTransformMatrixLocation = GLES20.glGetUniformLocation(programId, "textureTransform");
        mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        inTex1 = GLES20.glGetUniformLocation(programId, "inTex1");
        inTex2 = GLES20.glGetUniformLocation(programId, "inTex2");
        timestamp = GLES20.glGetUniformLocation(programId, "timestamp");
        midpoint = GLES20.glGetUniformLocation(programId, "midpoint");
        return GLUtils.glError("TextureDrawer glBindAttribLocation");
    }

    @Override
    protected boolean bindVertexArrayBuffer() {
        // No vertex buffer object is set up, because vertex data comes from client memory on each
        // draw.
        return true;
    }


    public int drawTransition(int texId1, int texId2, long currentTime) {

        GLES20.glUseProgram(programId);
        GLES20.glViewport(x, y, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, effectTextureId);
        // On an incomplete framebuffer, the default framebuffer is restored and the first input
        // returned, so nothing is drawn.
        int s = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (s != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            L.d("DrawTransitionFrame glFramebufferTexture2D error");
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            return texId1;
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId1);
        // Units 4 and 5 carry the two inputs, and each sampler gets its unit number.
        GLES20.glUniform1i(inTex1, 4);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId2);
        GLES20.glUniform1i(inTex2, 5);


        // For example, 150 with getDuration() 500 gives 0.3, which here equals the midpoint value.
        float ratio = currentTime * 1.0f / getDuration();
        GLES20.glUniform1f(timestamp, ratio);//0.0f ~ 1.0f
        // A fixed 0.3 passed to the shader alongside the progress value.
        GLES20.glUniform1f(midpoint, 0.3f);

        mGLCubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, mGLCubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        mGLTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, mGLTextureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        Matrix.setIdentityM(mTextureTransformMatrix, 0);
        GLES20.glUniformMatrix4fv(mTextureTransformMatrixLocation, 1, false, mTextureTransformMatrix, 0);

        // Four two-float vertices drawn as a triangle strip fill the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

        // Returning to the default framebuffer and clearing units 4 and 5 keeps later draws from
        // writing into effectTextureId or reading these inputs.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        return effectTextureId;
    }

    public void reset() {
        // Deletes the framebuffer without a check before the base reset; GL silently ignores the
        // name 0.
        GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
        super.reset();
    }
}
