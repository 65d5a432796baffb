/*
 * Draws a texture into the inherited viewport through a single 23-tap weighted blur along a fixed
 * horizontal step. The constructor fills direct buffers with vertex positions and texture
 * coordinates, and bindAttribLocation resolves the shader names against the inherited programId.
 * draw then uses those locations on every call. The vertex shader precomputes all sample
 * coordinates, so the fragment shader only fetches and weights texels. draw sets the program,
 * uniforms, texture unit and attribute arrays in that order, issues a four-vertex triangle strip,
 * then disables the arrays and clears its bindings.
 */
package com.selberix.android.videorecsdk.postprocess.canvas;

import android.opengl.GLES20;

import com.selberix.android.videorecsdk.postprocess.event.Rotation;
import com.selberix.android.videorecsdk.postprocess.event.TextureRotationUtil;
import com.selberix.android.videorecsdk.recorder.shortvideo.gl.c.BaseGLTexture;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BlurCanvasEffectDrawer extends BaseGLTexture {
    
    /**
     * Each vertex computes 23 sample points: the coordinate itself plus 11 pairs at equal
     * distances on both sides along singleStepOffset. The interpolated varyings then reach the
     * fragment shader with no per-pixel offset math. The array size must change here and in FS
     * together.
     */
    private static final String VS = "" +
            "     attribute vec4 position;\n" +
            "     attribute vec4 inputTextureCoordinate;\n" +
            "     \n" +
            "     uniform float texelWidthOffset;\n" +
            "     uniform float texelHeightOffset;\n" +
            "     \n" +
            "varying highp vec2 blurCoordinates[23];\n" +
            "\n" +
            "      void main()\n" +
            "     {\n" +
            "        gl_Position = position;\n" +
            "        \n" +
            "        vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n" +
            "blurCoordinates[0] = inputTextureCoordinate.xy;\n" +
            "         blurCoordinates[1] = inputTextureCoordinate.xy + singleStepOffset * 1.496250;\n" +
            "         blurCoordinates[2] = inputTextureCoordinate.xy - singleStepOffset * 1.496250;\n" +
            "         blurCoordinates[3] = inputTextureCoordinate.xy + singleStepOffset * 3.491251;\n" +
            "         blurCoordinates[4] = inputTextureCoordinate.xy - singleStepOffset * 3.491251;\n" +
            "         blurCoordinates[5] = inputTextureCoordinate.xy + singleStepOffset * 5.486253;\n" +
            "         blurCoordinates[6] = inputTextureCoordinate.xy - singleStepOffset * 5.486253;\n" +
            "         blurCoordinates[7] = inputTextureCoordinate.xy + singleStepOffset * 7.481259;\n" +
            "         blurCoordinates[8] = inputTextureCoordinate.xy - singleStepOffset * 7.481259;\n" +
            "         blurCoordinates[9] = inputTextureCoordinate.xy + singleStepOffset * 9.476268;\n" +
            "         blurCoordinates[10] = inputTextureCoordinate.xy - singleStepOffset * 9.476268;\n" +
            "         blurCoordinates[11] = inputTextureCoordinate.xy + singleStepOffset * 11.471282;\n" +
            "         blurCoordinates[12] = inputTextureCoordinate.xy - singleStepOffset * 11.471282;\n" +
            "         blurCoordinates[13] = inputTextureCoordinate.xy + singleStepOffset * 13.466301;\n" +
            "         blurCoordinates[14] = inputTextureCoordinate.xy - singleStepOffset * 13.466301;\n" +
            "         blurCoordinates[15] = inputTextureCoordinate.xy + singleStepOffset * 15.461327;\n" +
            "         blurCoordinates[16] = inputTextureCoordinate.xy - singleStepOffset * 15.461327;\n" +
            "         blurCoordinates[17] = inputTextureCoordinate.xy + singleStepOffset * 17.456361;\n" +
            "         blurCoordinates[18] = inputTextureCoordinate.xy - singleStepOffset * 17.456361;\n" +
            "         blurCoordinates[19] = inputTextureCoordinate.xy + singleStepOffset * 19.451404;\n" +
            "         blurCoordinates[20] = inputTextureCoordinate.xy - singleStepOffset * 19.451404;\n" +
            "         blurCoordinates[21] = inputTextureCoordinate.xy + singleStepOffset * 21.446456;\n" +
            "         blurCoordinates[22] = inputTextureCoordinate.xy - singleStepOffset * 21.446456;\n" +
            "}";

    /**
     * Sums the 23 samples with weights; each ± pair shares a weight, and weights shrink with
     * distance from the center. Index i must match blurCoordinates[i] from VS. highp is requested
     * only when compiled under GL ES.
     */
    private static final String FS = "    #ifdef GL_ES\n" +
            "precision highp float;\n" +
            "#endif\n" +
            "      uniform sampler2D inputImageTexture;\n" +
            "varying highp vec2 blurCoordinates[23];\n" +
            "\n" +
            "     void main()\n" +
            "     {\n" +
            "        vec4 sum = vec4(0.0);\n" +
            "sum += texture2D(inputImageTexture, blurCoordinates[0]) * 0.040892;\n" +
            "sum += texture2D(inputImageTexture, blurCoordinates[1]) * 0.080769;\n" +
            "sum += texture2D(inputImageTexture, blurCoordinates[2]) * 0.080769;\n" +
            "sum += texture2D(inputImageTexture, blurCoordinates[3]) * 0.076840;\n" +
            "sum += texture2D(inputImageTexture, blurCoordinates[4]) * 0.076840;\n" +
            "sum += texture2D(inputImageTexture, blurCoordinates[5]) * 0.070242;\n" +
            "sum += texture2D(inputImageTexture, blurCoordinates[6]) * 0.070242;\n" +
            "sum += texture2D(inputImageTexture, blurCoordinates[7]) * 0.061699;\n" +
            "sum += texture2D(inputImageTexture, blurCoordinates[8]) * 0.061699;\n" +
            "sum += texture2D(inputImageTexture, blurCoordinates[9]) * 0.052076;\n" +
            "sum += texture2D(inputImageTexture, blurCoordinates[10]) * 0.052076;\n" +
            "sum += texture2D(inputImageTexture, blurCoordinates[11]) * 0.042234;\n" +
            "sum += texture2D(inputImageTexture, blurCoordinates[12]) * 0.042234;\n" +
            "sum += texture2D(inputImageTexture, blurCoordinates[13]) * 0.032912;\n" +
            "sum += texture2D(inputImageTexture, blurCoordinates[14]) * 0.032912;\n" +
            "sum += texture2D(inputImageTexture, blurCoordinates[15]) * 0.024645;\n" +
            "sum += texture2D(inputImageTexture, blurCoordinates[16]) * 0.024645;\n" +
            "sum += texture2D(inputImageTexture, blurCoordinates[17]) * 0.017732;\n" +
            "sum += texture2D(inputImageTexture, blurCoordinates[18]) * 0.017732;\n" +
            "sum += texture2D(inputImageTexture, blurCoordinates[19]) * 0.012260;\n" +
            "sum += texture2D(inputImageTexture, blurCoordinates[20]) * 0.012260;\n" +
            "sum += texture2D(inputImageTexture, blurCoordinates[21]) * 0.008144;\n" +
            "sum += texture2D(inputImageTexture, blurCoordinates[22]) * 0.008144;\n" +
            "        gl_FragColor = sum;\n" +
            "     }";

    /**
     * Filled by bindAttribLocation and read by draw; these values are meaningful only once the
     * program is linked.
     */
    protected int mGLAttribPosition;

    protected int mGLAttribTextureCoordinate;

    protected int mTexelWidthOffsetPosition;
    protected int mTexelHeightOffsetPosition;
    protected int mInputImageTexturePosition;

    /**
     * Direct, native-order float buffers so GL can read them by pointer; draw rewinds them before
     * each use.
     */
    protected FloatBuffer mGLCubeBuffer;
    protected FloatBuffer mGLTextureBuffer;

    private float texelWidthOffset;

    private float texelHeightOffset;

    public void setTexelWidthOffset(final float texelWidthOffset) {
        this.texelWidthOffset = texelWidthOffset;
    }

    public void setTexelHeightOffset(final float texelHeightOffset) {
        this.texelHeightOffset = texelHeightOffset;
    }

    public BlurCanvasEffectDrawer() {
        super();

        // Four bytes per float, sized from the source array length; position(0) after put rewinds
        // so reads start at the first value.
        mGLCubeBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        mGLCubeBuffer.put(TextureRotationUtil.CUBE).position(0);
        mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length *
                4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        // Texture coordinates come from TextureRotationUtil for Rotation.NORMAL with flags false
        // and true. The buffer is sized from TEXTURE_NO_ROTATION, so a longer returned array would
        // overflow the put.
        mGLTextureBuffer.put(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true))
                .position(0);
    }


    /**
     * Vertex shader first, fragment shader second.
     */
    @Override
    protected String[] getShaderSource() {
        return new String[] {VS, FS};
    }

    /**
     * The names must match the declarations in VS and FS. GL returns -1 for a name that is not an
     * active attribute or uniform, and uniform setters given -1 do nothing. This method always
     * reports success.
     */
    @Override
    protected boolean bindAttribLocation() {
        mGLAttribPosition = Gdx.gl.glGetAttribLocation(programId, "position");
        mGLAttribTextureCoordinate = Gdx.gl.glGetAttribLocation(programId,
                "inputTextureCoordinate");
        mTexelWidthOffsetPosition = Gdx.gl.glGetUniformLocation(programId, "texelWidthOffset");
        mTexelHeightOffsetPosition = Gdx.gl.glGetUniformLocation(programId, "texelHeightOffset");
        mInputImageTexturePosition = Gdx.gl.glGetUniformLocation(programId, "inputImageTexture");
        return true;
    }

    @Override
    public void draw(int textureId, float[] cubeMatrix) {
        // The program must be current before the glUniform calls, since uniforms are set on the
        // program in use.
        GLES20.glUseProgram(programId);
        // horizontal blur with a fixed texel step
        Gdx.gl.glUniform1f(mTexelWidthOffsetPosition, 0.0036764706F);
        // A zero height offset keeps every sample on one row; a vertical pass would need this
        // non-zero and the width offset zero.
        Gdx.gl.glUniform1f(mTexelHeightOffsetPosition, 0.0F);

        // x, y, width and height are inherited, so output goes only to that rectangle of the
        // current framebuffer.
        GLES20.glViewport(x, y, width, height);

        // The input is bound on unit 1, and the sampler uniform below is set to 1 to read that
        // same unit; changing one requires changing the other.
        Gdx.gl.glActiveTexture(GLES20.GL_TEXTURE1);
        Gdx.gl.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // These parameters are written to the caller's texture object on every draw. Clamping
        // keeps taps up to about 21.4 steps past an edge from wrapping to the opposite side.
        Gdx.gl.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        Gdx.gl.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        Gdx.gl.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        Gdx.gl.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        Gdx.gl.glUniform1i(mInputImageTexturePosition, 1);

        // Rewound to 0 because glVertexAttribPointer reads from the buffer's current position.
        mGLCubeBuffer.position(0);
        bindTexture();

        // Two floats per vertex; stride 0 here and 8 below both mean tightly packed pairs, since 2
        // floats x 4 bytes = 8.
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0,
                mGLCubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        mGLTextureBuffer.position(0);
        Gdx.gl.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 8,
                mGLTextureBuffer);
        Gdx.gl.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        // Four vertices as a triangle strip, so both the position and texture buffers must hold at
        // least 4 pairs.
        Gdx.gl.glDrawArrays(GL20.GL_TRIANGLE_STRIP, 0, 4);

        // Disabled afterward so a later draw with another program does not read these client
        // pointers.
        Gdx.gl.glDisableVertexAttribArray(mGLAttribPosition);
        Gdx.gl.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

        unBindTexture();

        // Leaves no array buffer bound and nothing bound on the target reported by
        // getTextureTarget for whatever draws next.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindTexture(getTextureTarget(), 0);
    }

}
