/*
 * Copies a source texture onto the target through a model matrix, drawing one quad from the CUBE
 * positions with the vertical texture coordinate flipped in the vertex shader. The constructor
 * fills the position and texture-coordinate buffers. bindAttribLocation looks up aPosition,
 * aTexCoord, uModelMatrix and uSampler in the inherited program. draw binds the source to texture
 * unit 1 and issues a four-vertex triangle strip. BlurCanvasSticker calls the inherited transform
 * with MATRIX4 to turn the canvas image into its background.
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

public class CanvasEffectDrawer extends BaseGLTexture {

    /**
     * Positions are 2D and get z 0 and w 1 before the matrix; the texture y is mirrored, so a
     * coordinate of 0.25 samples at 0.75.
     */
    private static final String VS = "precision mediump float;" +
            " attribute vec2 aPosition;" +
            " attribute vec2 aTexCoord;" +
            " uniform mat4 uModelMatrix;" +
            " varying vec2 vTexCoord;" +
            " void main() {" +
            " gl_Position = uModelMatrix * vec4(aPosition, 0.0, 1.0);" +
            " vTexCoord = aTexCoord;" +
            " vTexCoord.y = 1.0 - vTexCoord.y;" +
            " }";

    private static final String FS = "precision mediump float;" +
            " varying vec2 vTexCoord;" +
            " uniform sampler2D uSampler;" +
            " uniform int mirror;" +
            " void main() {" +
            " gl_FragColor = texture2D(uSampler, vTexCoord);" +
            " }";
    protected int mGLAttribPosition;
    protected int mGLAttribTextureCoordinate;
    protected FloatBuffer mGLCubeBuffer;
    protected FloatBuffer mGLTextureBuffer;
    protected int mInputImageTexturePosition;
    protected int mModelMatrixPosition;

    public CanvasEffectDrawer() {
        // Direct, native-order buffers so GL can read them; position(0) rewinds each one after
        // filling.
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
    protected boolean bindAttribLocation() {
        mGLAttribPosition = Gdx.gl.glGetAttribLocation(programId, "aPosition");
        mGLAttribTextureCoordinate = Gdx.gl.glGetAttribLocation(programId, "aTexCoord");
        mModelMatrixPosition = Gdx.gl.glGetUniformLocation(programId, "uModelMatrix"); //mvp矩阵的位置
        mInputImageTexturePosition = Gdx.gl.glGetUniformLocation(programId, "uSampler");

        return true;
    }

    @Override
    protected String[] getShaderSource() {
        return new String[]{
                VS, FS
        };
    }

    @Override
    public void draw(int originTextureId, float[] mvpMatrix) {
        GLES20.glUseProgram(programId);
        // Uses the inherited x, y, width and height, so output lands only in that rectangle of the
        // bound target.
        GLES20.glViewport(x, y, width, height);
        // bindTexture
        Gdx.gl.glActiveTexture(GLES20.GL_TEXTURE1);
        Gdx.gl.glBindTexture(GLES20.GL_TEXTURE_2D, originTextureId);
        // Unit 1 here must match the unit activated above, or the sampler reads whatever texture
        // is bound to another unit.
        Gdx.gl.glUniform1i(mInputImageTexturePosition, 1);

        // The matrix is applied to every vertex; with MATRIX4 the CUBE positions are drawn
        // unchanged.
        Gdx.gl.glUniformMatrix4fv(mModelMatrixPosition, 1, false, mvpMatrix, 0);


        // 把需要绘制的内容放进去
        mGLCubeBuffer.position(0);
        bindTexture();
        // 装入ByteBuffer
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, mGLCubeBuffer);
        // 启用要绘制的内容
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);

        mGLTextureBuffer.position(0);
        // Two floats per vertex with an 8-byte stride, so the coordinates are tightly packed.
        Gdx.gl.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 8/*4 * 2*/, mGLTextureBuffer);
        Gdx.gl.glEnableVertexAttribArray(mGLAttribTextureCoordinate);


        // 绘制

        Gdx.gl.glDrawArrays(GL20.GL_TRIANGLE_STRIP, 0, 4);


        Gdx.gl.glDisableVertexAttribArray(mGLAttribPosition);
        Gdx.gl.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

        // Releases the texture and array-buffer bindings after the draw so the next GL user does
        // not inherit them.
        unBindTexture();
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindTexture(getTextureTarget(), 0);
    }
}
