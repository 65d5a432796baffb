/*
 * Plays a transition whose frames come from a post-process Event driven by an EffectManager; the
 * constructor sets up both from the draft transition's name, start timestamp, path and overlap
 * duration. init must run before any drawing: it gives the manager the input size, initializes the
 * event with that manager, then runs the superclass init. Each drawTransition has the event render
 * the from and to textures at the current time. It then draws the event's output on a full quad
 * through this class's own shader into effectTextureId via frameBuffer. deleteTexture disposes the
 * event before the superclass releases its textures.
 */
package cn.brivovia.editor.gpufilter.transitions;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import cn.brivovia.editor.gpufilter.utils.OpenGlUtils;
import cn.brivovia.editor.gpufilter.utils.Rotation;
import cn.brivovia.editor.gpufilter.utils.TextureRotationUtil;

import com.selberix.android.videorecsdk.common.director.DraftVideoTransition;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.postprocess.event.EffectManager;
import com.selberix.android.videorecsdk.postprocess.event.EffectSdk;
import com.selberix.android.videorecsdk.postprocess.event.Event;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.GLUtils;
import com.selberix.android.videorecsdk.render.TransitionEffect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class RemoteTransition extends TransitionEffect {
    private Event eventPostProcess;
    private EffectManager effectManager;
    private float[] mTextureTransformMatrix = new float[16];
    private int inTex1;
    private String path;
    private String name;
    protected int mGLAttribPosition;
    protected int mGLAttribTextureCoordinate;
    private int mTextureTransformMatrixLocation;
    protected FloatBuffer mGLCubeBuffer;
    protected FloatBuffer mGLTextureBuffer;

    public RemoteTransition(DraftVideoTransition draftVideoTransition) {
        super(draftVideoTransition);
        effectManager = new EffectManager();
        effectManager.setStartTimeStamp(draftVideoTransition.getStartTimestamp());
        name = draftVideoTransition.getName();
        effectManager.setName(name);
        path = draftVideoTransition.getTransition().getPath();
        eventPostProcess = new Event(path, draftVideoTransition.getStartTimestamp());
        // The overlap duration is divided by 1000 with long integer division, so any remainder is
        // dropped; for example 1,500,999 becomes 1500.
        eventPostProcess.setEffectDuration(draftVideoTransition.getTransition().getOverlapDuration() / 1000L);
        // GL reads client-side vertex arrays only from direct buffers, so this is direct, 4 bytes
        // per float and in native byte order. The position is reset to 0 after put so drawing
        // starts at the first vertex.
        mGLCubeBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLCubeBuffer.put(TextureRotationUtil.CUBE).position(0);

        mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // Sized from TEXTURE_NO_ROTATION's length but filled with getRotation(NORMAL, false,
        // true); put throws BufferOverflowException if that array is longer than the buffer.
        mGLTextureBuffer.put(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true)).position(0);
    }

    @Override
    protected String[] getShaderSource() {
        L.d("DrawTransitionFrame getShaderSource ");
        return new String[] {
                OpenGlUtils.readShaderFromRawResource(R.raw.transremote_vtx),
                OpenGlUtils.readShaderFromRawResource(R.raw.transremote_frag)
        };
    }

    @Override
    public boolean init(int width, int height) {
        // The manager must hold the input size before it is handed to eventPostProcess.init, so
        // these calls stay ahead of that init.
        effectManager.setInputWidth(width);
        effectManager.setInputHeight(height);

        eventPostProcess.init(effectManager);
        return super.init(width, height);
    }

    @Override
    protected boolean bindAttribLocation() {
        // Locations are looked up by the names the shader declares, and a name the program lacks
        // gives -1. The method returns whatever GLUtils.glError reports for these calls.
        mGLAttribPosition = GLES20.glGetAttribLocation(programId, "position");
        mTextureTransformMatrixLocation =
                GLES20.glGetUniformLocation(programId, "textureTransform");
        mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        inTex1 = GLES20.glGetUniformLocation(programId, "inTex1");
        return GLUtils.glError("TextureDrawer glBindAttribLocation");
    }

    @Override
    protected boolean bindVertexArrayBuffer() {
        // No vertex buffer objects are created; drawTransition passes the cube and texture
        // coordinates from client-side buffers on every draw.
        return true;
    }

    @Override
    public int drawTransition(int fromTextrure, int toTexture, long duration, long currentTime) {
        L.d("DrawTransitionFrame drawTransition from:" + fromTextrure + " to " + toTexture);
        // Let the post-process event render the transition, then copy its result into effectTextureId
        int eprocessId = eventPostProcess.renderTransition(new int[]{
                fromTextrure,
                toTexture
        }, currentTime);
        L.d("DrawTransitionFrame drawTransition");
        // Unbinds the texture on the currently active unit before this class's own pass starts.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glUseProgram(programId);
        // The viewport uses the SDK-wide size from EffectSdk, not this effect's width and height.
        GLES20.glViewport(x, y, EffectSdk.S_VIEW_PORT_WIDTH, EffectSdk.S_VIEW_PORT_HEIGHT);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, effectTextureId);
        // If the framebuffer is incomplete, the bindings are reset to 0 and fromTextrure is
        // returned unchanged, so the caller gets the outgoing frame instead of the transition.
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            L.d("DrawTransitionFrame glFramebufferTexture2D error");
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            return fromTextrure;
        }
        // The event's output goes on texture unit 1, matching the sampler value 1 given to inTex1.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, eprocessId);
        GLES20.glUniform1i(inTex1, 1);

        // Positions are reset because glVertexAttribPointer reads from each buffer's current
        // position; each vertex is two floats.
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

        // Restores the default framebuffer and clears unit 1, which is left as the active unit.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        return effectTextureId;
    }

    @Override
    public void reset() {
        GLES20.glDeleteFramebuffers(1,
                new int[] {frameBuffer},
                0);
        super.reset();
    }

    @Override
    public void deleteTexture() {
        // The null check skips dispose when no event exists; the superclass cleanup runs either
        // way.
        if (eventPostProcess != null) {
            Log.d("Event", "RemoteTransition");
            eventPostProcess.dispose();
        }
        super.deleteTexture();
    }
}
