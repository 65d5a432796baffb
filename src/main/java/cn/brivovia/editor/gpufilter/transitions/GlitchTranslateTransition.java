/*
 * Draws one frame of a glitch transition between two textures into an offscreen texture, using the
 * shader pair from the trans_glitch raw resources. The constructor loads the quad's corner
 * positions and texture coordinates into direct float buffers. bindAttribLocation caches locations
 * from the linked programId; drawTransition uses them to bind the inputs, upload progress plus
 * fixed speed and amount values, draw into frameBuffer and return effectTextureId. reset deletes
 * frameBuffer and then defers to the base class.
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

public class GlitchTranslateTransition extends TransitionEffect {

    /**
     * Reused 4x4 buffer set to identity each frame, leaving texture coordinates unchanged in the
     * shader.
     */
    private float[] mTextureTransformMatrix = new float[16];
    private int mTextureTransformMatrixLocation;
    protected int mGLAttribPosition;
    protected int mGLAttribTextureCoordinate;
    protected FloatBuffer mGLCubeBuffer;
    protected FloatBuffer mGLTextureBuffer;

    private int inTex1;
    private int inTex2;
    private int timestamp;
    private int duration;
    /**
     * Location of "uSpeed"; like the others it is -1 if the shader has no active uniform by that
     * name, and uploads to -1 are ignored.
     */
    private int uSpeed;
    private int uAmount;


    public GlitchTranslateTransition(DraftVideoTransition videoTransition) {
        super(videoTransition);
        // Four bytes per float in a direct, native-order buffer, the form GLES20 expects for
        // client-side vertex arrays.
        mGLCubeBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.CUBE.length * 4).order(ByteOrder.nativeOrder())
           .asFloatBuffer();
        mGLCubeBuffer.put(TextureRotationUtil.CUBE).position(0);

        // The size is taken from TEXTURE_NO_ROTATION, so the getRotation array must fit or put
        // throws BufferOverflowException.
        mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
           .order(ByteOrder.nativeOrder())
           .asFloatBuffer();
        // position(0) rewinds after put so the data is read from its start.
        mGLTextureBuffer.put(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true)).position(0);
    }

    @Override
    protected String[] getShaderSource() {
        L.d("DrawTransitionFrame getShaderSource ");
        return new String[] {
           OpenGlUtils.readShaderFromRawResource(R.raw.trans_glitch_vtx),
           OpenGlUtils.readShaderFromRawResource(R.raw.trans_glitch_frag)
        };
    }

    @Override
    protected boolean bindAttribLocation() {
        L.d("DrawTransitionFrame bindAttribLocation ");
        // Valid only once programId is linked; names missing from the shader return -1.
        mGLAttribPosition = GLES20.glGetAttribLocation(programId, "position");
        mTextureTransformMatrixLocation = GLES20.glGetUniformLocation(programId, "textureTransform");
        mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");

        inTex1 = GLES20.glGetUniformLocation(programId, "inTex1");
        inTex2 = GLES20.glGetUniformLocation(programId, "inTex2");
        timestamp = GLES20.glGetUniformLocation(programId, "timestamp");
        duration = GLES20.glGetUniformLocation(programId, "duration");
        uSpeed = GLES20.glGetUniformLocation(programId, "uSpeed");
        uAmount = GLES20.glGetUniformLocation(programId, "uAmount");
        // The GL error check's result is returned as the outcome of this step.
        return GLUtils.glError("TextureDrawer glBindAttribLocation");
    }

    @Override
    protected boolean bindVertexArrayBuffer() {
        // No vertex buffer object is created; drawTransition passes the FloatBuffers directly each
        // frame.
        return true;
    }

    @Override
    public int drawTransition(int videoTexId,int transitionTexId, long timeUs) {
        GLES20.glUseProgram(programId);
        GLES20.glViewport(x, y, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);

        // effectTextureId goes on unit 1, apart from the input units 4 and 5, and unit 1 is
        // cleared again after drawing.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, effectTextureId);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        // An incomplete framebuffer skips drawing and returns videoTexId, so the frame falls back
        // to the first input.
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                L.d("DrawTransitionFrame glFramebufferTexture2D error");
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                return videoTexId;
            }

        // glUniform1i takes the unit index, so 4 and 5 must match the glActiveTexture calls that
        // bind each texture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,videoTexId);
        GLES20.glUniform1i(inTex1, 4);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,transitionTexId);
        GLES20.glUniform1i(inTex2, 5);

        // progress of the transition, normalized against a shader duration of 1
        float timeStamp = timeUs * 1.0f / getDuration();
        // Example: timeUs 750000 with getDuration() returning 1500000 gives 0.5; float division
        // yields Infinity for a zero duration, or NaN if timeUs is also 0.
        GLES20.glUniform1f(this.timestamp,timeStamp);
        GLES20.glUniform1f(this.duration,1.0f);
        // Fixed values, 0.3 for uSpeed and 0.5 for uAmount, not read from the
        // DraftVideoTransition.
        GLES20.glUniform1f(this.uSpeed,0.3f);
        GLES20.glUniform1f(this.uAmount,0.5f);

        // glVertexAttribPointer with a Buffer reads from the current position, so each buffer is
        // rewound before its pointer is set.
        mGLCubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0,
           mGLCubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        mGLTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0
           , mGLTextureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);


        Matrix.setIdentityM(mTextureTransformMatrix, 0);
        GLES20.glUniformMatrix4fv(mTextureTransformMatrixLocation, 1, false, mTextureTransformMatrix, 0);


        // Four packed x,y vertices drawn as a triangle strip give two triangles over the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        // Units 1, 4 and 5 are cleared before the framebuffer is unbound, so no input stays bound
        // for later drawing.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // The caller receives the texture that frameBuffer rendered into.
        return effectTextureId;
    }


    @Override
    public void reset() {
        // frameBuffer is deleted before super.reset() runs.
        int[] frameBuffers = new int[]{frameBuffer};
        GLES20.glDeleteFramebuffers(1, frameBuffers, 0);
        super.reset();
    }

}
