/*
 * Renders a two-stage transition. A shader pass samples only the second clip's texture with a
 * normalized progress value and draws it into the effect framebuffer. The result, read through
 * effectTextureId, is then handed to a BlurCylinderZoomTransition, which redraws it into its own
 * texture. prepareTextures creates and sizes that zoom stage lazily, drawTransition depends on it
 * existing, and reset deletes the framebuffer and drops the stage so the next prepareTextures
 * builds a fresh one. The vertex and texture-coordinate buffers are built once in the constructor
 * and read again on every draw.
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

public class BlurCylinderHTranslateTransition extends TransitionEffect {

    /**
     * This is the second stage. It is created in prepareTextures and cleared in reset, and
     * drawTransition dereferences it on its success path, so prepareTextures must run before the
     * first draw.
     */
    private BlurCylinderZoomTransition mBlurHZoomTransition;

    // 绘制的图
    protected int mGLAttribPosition;
    protected FloatBuffer mGLCubeBuffer;
    private int mTextureTransformMatrixLocation;
    private float[] mTextureTransformMatrix = new float[16];
    protected int mGLAttribTextureCoordinate;
    protected FloatBuffer mGLTextureBuffer;

    /**
     * These uniform locations are filled by bindAttribLocation. inTex2 is looked up, but only
     * inTex1 is written when drawing.
     */
    private int inTex1; // 纹理图
    private int inTex2;
    private int timestamp; // 时间戳
    private int duration; // 当前时间戳持续的时间
    private int stepsize;
    private int res;


    public BlurCylinderHTranslateTransition(DraftVideoTransition videoTransition) {
        super(videoTransition);

        // glVertexAttribPointer reads client memory, so the storage is direct and in native byte
        // order. Four bytes per float size it for the whole CUBE array, and position(0) after put
        // makes reads start at the first vertex.
        mGLCubeBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.CUBE.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLCubeBuffer.put(TextureRotationUtil.CUBE).position(0);
        mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The texture coordinates come from getRotation for NORMAL with the last flag set. The
        // buffer is sized from TEXTURE_NO_ROTATION, so put throws BufferOverflowException if the
        // rotated array were longer.
        mGLTextureBuffer
                .put(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true))
                .position(0);
    }

    @Override
    protected String[] getShaderSource() {
        L.d("DrawTransitionFrame getShaderSource ");
        String vertexSource = OpenGlUtils.readShaderFromRawResource(R.raw.trans_blurcylinderh_vtx);
        String fragmentSource = OpenGlUtils.readShaderFromRawResource(R.raw.trans_blurcylinderh_frag);
        return new String[]{vertexSource, fragmentSource};
    }

    @Override
    protected boolean bindAttribLocation() {
        L.d("DrawTransitionFrame bindAttribLocation ");
        // Locations are looked up by name in the linked program. A name the shader lacks yields
        // -1, and GL ignores uniform writes to location -1.
        mGLAttribPosition = GLES20.glGetAttribLocation(programId, "position");
        mTextureTransformMatrixLocation = GLES20.glGetUniformLocation(programId, "textureTransform");
        mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");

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
        L.d("DrawTransitionFrame bindVertexArrayBuffer ");
        return true;
    }

    @Override
    protected boolean prepareTextures() {
        L.d("DrawTransitionFrame prepareTextures ");
        // The stage is built only while the field is null. reset nulls it, so a later
        // prepareTextures creates a fresh stage sized to the textureWidth and textureHeight
        // current at that time.
        if (mBlurHZoomTransition == null) {
            mBlurHZoomTransition = new BlurCylinderZoomTransition(mVideoTransitionInfo);
            mBlurHZoomTransition.onSize(textureWidth, textureHeight);
            mBlurHZoomTransition.loadTexture();
        }

        return super.prepareTextures();
    }

    @Override
    public int drawTransition(int firstTextureId, int secondTextureId, long timestamp) {
        // 先将转场纹理绘制到 effectTextureId 上，再交给缩放转场处理
        GLES20.glUseProgram(programId);
        GLES20.glViewport(x, y, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, effectTextureId);
        // If the framebuffer is incomplete, nothing is drawn, the bindings are cleared, and the
        // caller's firstTextureId is returned unchanged for this frame.
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            L.d("DrawTransitionFrame glFramebufferTexture2D error");
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        } else {
            // 开始绘制转场纹理
            GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
            // Only the second clip is sampled in this pass, on unit 5, and inTex1 holds that unit
            // number. firstTextureId is not drawn on this path.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTextureId);
            GLES20.glUniform1i(inTex1, 5);

            // 作图

            // 计算过度的时间进度
            float progress = timestamp * 1.0f / (float) getDuration();
            // Progress is normalized over getDuration(): for example, timestamp 250 with a
            // duration of 1000 gives 0.25. duration is therefore sent as 1.0. stepsize is fixed
            // and res is the viewport size in pixels. These writes land on the program made
            // current at the top of the method.
            GLES20.glUniform1f(this.timestamp, progress);
            GLES20.glUniform1f(duration, 1.0f);
            GLES20.glUniform1f(stepsize, 0.15f);
            GLES20.glUniform2f(res, width, height);

            // The Java binding reads from the buffer's current position, so each buffer is rewound
            // first. The strip then draws four vertices of two floats each.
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
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // Units 1, 4 and 5 are all unbound, so later passes find none of these textures still
            // attached.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            // The effect texture becomes the zoom stage's input, and the id the stage returns
            // replaces firstTextureId as this method's result.
            firstTextureId = mBlurHZoomTransition.drawTransition(effectTextureId, timestamp);
        }

        return firstTextureId;
    }

    @Override
    public void reset() {
        // The guard skips deletion while no framebuffer id above zero is held.
        if (frameBuffer > 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
        }
        // 释放缩放转场
        if (mBlurHZoomTransition != null) {
            // The stage's texture is released and the field is nulled, so prepareTextures rebuilds
            // the stage after this reset.
            mBlurHZoomTransition.deleteTexture();
            mBlurHZoomTransition = null;
        }

        super.reset();
    }

    @Override
    public void deleteTexture() {
        super.deleteTexture();
    }
}
