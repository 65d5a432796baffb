/*
 * Draws one frame of a glare transition, blending two input textures into an offscreen texture
 * with the shader pair from the trans_glare raw resources. The constructor prepares direct float
 * buffers holding the quad's positions and texture coordinates. bindAttribLocation reads attribute
 * and uniform locations from the linked programId, and drawTransition depends on them to bind the
 * two inputs, upload progress, duration and a fixed light colour, and render into frameBuffer.
 * reset deletes frameBuffer and then calls the base reset.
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

public class GlareTranslateTransition extends TransitionEffect {
    /**
     * Reset to identity on every draw, so the textureTransform uniform never alters the
     * coordinates.
     */
    private float[] mTextureTransformMatrix = new float[16];
    private int mTextureTransformMatrixLocation;
    protected int mGLAttribPosition;
    protected FloatBuffer mGLCubeBuffer;
    protected int mGLAttribTextureCoordinate;
    protected FloatBuffer mGLTextureBuffer;

    private int inTex1;
    private int inTex2;
    private int timestamp;
    private int duration;
    /**
     * Location of the vec4 uniform "lightColor", filled with a constant colour in drawTransition.
     */
    private int lightColor;


    public GlareTranslateTransition(
       DraftVideoTransition videoTransition) {
        super(videoTransition);
        // Each float takes four bytes; GLES20 reads client-side vertex data from a direct buffer
        // in native order.
        mGLCubeBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.CUBE.length * 4).order(ByteOrder.nativeOrder())
           .asFloatBuffer();
        mGLCubeBuffer.put(TextureRotationUtil.CUBE).position(0);

        // Capacity comes from TEXTURE_NO_ROTATION; a longer getRotation result would make put
        // throw BufferOverflowException.
        mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
           .order(ByteOrder.nativeOrder())
           .asFloatBuffer();
        // After put the position sits at the end; position(0) makes readers start at the first
        // coordinate.
        mGLTextureBuffer.put(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true)).position(0);
    }

    @Override
    protected String[] getShaderSource() {
        L.d("DrawTransitionFrame getShaderSource ");
        return new String[]{
           OpenGlUtils.readShaderFromRawResource(R.raw.trans_glare_vtx),
           OpenGlUtils.readShaderFromRawResource(R.raw.trans_glare_frag)};
    }

    @Override
    protected boolean bindAttribLocation() {
        L.d("DrawTransitionFrame bindAttribLocation ");
        // These lookups are valid only on a linked program; any name not active in the shader
        // returns -1.
        mGLAttribPosition = GLES20.glGetAttribLocation(programId, "position");
        mTextureTransformMatrixLocation = GLES20.glGetUniformLocation(programId, "textureTransform");
        mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");

        inTex1 = GLES20.glGetUniformLocation(programId, "inTex1");
        inTex2 = GLES20.glGetUniformLocation(programId, "inTex2");
        timestamp = GLES20.glGetUniformLocation(programId, "timestamp");
        duration = GLES20.glGetUniformLocation(programId, "duration");
        lightColor = GLES20.glGetUniformLocation(programId, "lightColor");
        // Whatever GLUtils.glError reports is passed back as this step's result.
        return GLUtils.glError("TextureDrawer glBindAttribLocation");
    }

    @Override
    protected boolean bindVertexArrayBuffer() {
        // No buffer object is used; the client-side FloatBuffers are passed in drawTransition each
        // frame.
        return true;
    }

    @Override
    public int drawTransition(int videoTexId,int transitionTexId, long timeUs) {

        GLES20.glUseProgram(programId);
        GLES20.glViewport(x, y, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,effectTextureId);
        // The check runs against frameBuffer, bound just above, so it covers the target of this
        // draw.
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        // If the framebuffer is incomplete, bindings are cleared and videoTexId is returned
        // untouched, so the frame falls back to the first input.
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                L.d("DrawTransitionFrame glFramebufferTexture2D error");
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                return videoTexId;
            }

        // Unit numbers 4 and 5 are what glUniform1i passes to the samplers, so they have to agree
        // with these glActiveTexture calls.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,videoTexId);
        GLES20.glUniform1i(inTex1, 4);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,transitionTexId);
        GLES20.glUniform1i(inTex2, 5);

        // progress of the transition, normalized against a shader duration of 1
        float timeStamp = timeUs * 1.0f / getDuration();
        // Example: timeUs 300000 over a getDuration() of 1200000 gives 0.25; the float division
        // turns a zero duration into Infinity, or NaN when timeUs is 0 too.
        GLES20.glUniform1f(this.timestamp,timeStamp);
        GLES20.glUniform1f(this.duration,1.0f);
        // Constant RGBA of 1.0, 0.5, 0.2, 1.0, not taken from the DraftVideoTransition.
        GLES20.glUniform4f(this.lightColor,1.0f,0.5f,0.2f,1.0f);

        // The Buffer overload reads from the current position, so rewinding keeps each frame
        // starting at vertex zero.
        mGLCubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, mGLCubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        mGLTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0
           , mGLTextureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        Matrix.setIdentityM(mTextureTransformMatrix, 0);
        GLES20.glUniformMatrix4fv(mTextureTransformMatrixLocation, 1, false, mTextureTransformMatrix, 0);

        // Four tightly packed 2-float vertices form a triangle strip of two triangles over the
        // viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        // Unbinding the framebuffer and both units sends later drawing back to the default target.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // The caller gets the texture attached to frameBuffer, now holding the blended frame.
        return effectTextureId;
    }


    @Override
    public void reset() {
        // The current frameBuffer is deleted before super.reset() runs.
        int[] frameBuffers = new int[]{frameBuffer};
        GLES20.glDeleteFramebuffers(1, frameBuffers, 0);
        super.reset();
    }

}
