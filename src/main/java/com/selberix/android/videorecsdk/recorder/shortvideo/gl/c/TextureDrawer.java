/*
 * Wraps one GL program that draws a texture onto a fixed quad drawn as a triangle strip.
 * loadTexture must run first on the GL thread. It compiles the shader pair from getShaderSource,
 * links them, then calls bindAttribLocation and bindVertexArrayBuffer, whose results decide its
 * return value. draw then uses the cached locations, the given mvp matrix and the shared
 * texMatrix. deleteTexture frees only the program. Subclasses, such as the one drawing external
 * textures, override getShaderSource and getTextureTarget and can replace the lookup and vertex
 * hooks.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo.gl.c;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.selberix.android.videorecsdk.recorder.shortvideo.tools.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.UUID;

/**
 * Draws a texture as a full quad with one shader program. Subclasses change the shaders, the
 * attribute/uniform lookup and the drawing; the default program samples u_tex_mv through u_mvp
 * and u_tex_trans.
 */
public class TextureDrawer {
    private static final String TAG = "TextureDrawer";
    /**
     * Clip-space corners in strip order; with an identity u_mvp the quad fills the viewport.
     */
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Texture coordinates that match QUAD corner by corner, before u_tex_trans is applied.
     */
    private static final float[] QUAD_TEX = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    /**
     * Zero until a link succeeds, and zero again after a failed link or deleteTexture.
     */
    protected int programId;
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    /**
     * Both matrices start as identity. mvpMatrix is the default for draw(int), and texMatrix is
     * sent as u_tex_trans on every draw.
     */
    protected float[] mvpMatrix = new float[16];
    protected float[] texMatrix = new float[16];

    /**
     * Each location stays -1 until bindAttribLocation runs. GL ignores uniform calls made with
     * location -1.
     */
    private int aPos = -1;
    private int aTex = -1;
    private int uMvp = -1;
    private int uTexTrans = -1;
    private int uTex = -1;
    /**
     * Holds the texture only for the duration of one draw, and bindTexture reads it so an
     * overriding hook binds the same id. It is reset to 0 once drawing ends.
     */
    private int drawTextureId;
    private transient FloatBuffer vertexBuffer;
    private transient FloatBuffer texCoordBuffer;
    /**
     * Random per-instance id, created once and never changed.
     */
    private final String genId = UUID.randomUUID().toString();
    private volatile boolean deleted;

    public TextureDrawer() {
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.setIdentityM(texMatrix, 0);
    }

    protected String[] getShaderSource() {
        return new String[]{"attribute vec2 a_pos;\nattribute vec2 a_tex;\nvarying vec2 v_tex_coord;\nuniform mat4 u_mvp;\nuniform mat4 u_tex_trans;\nvoid main() {\n    gl_Position = u_mvp * vec4(a_pos, 0.0, 1.0);\n    v_tex_coord = (u_tex_trans * vec4(a_tex, 0.0, 1.0)).st;\n}\n",
                "precision mediump float;\nuniform sampler2D u_tex_mv;\nvarying vec2 v_tex_coord;\nvoid main() {\n    gl_FragColor = texture2D(u_tex_mv, v_tex_coord);\n}"};
    }

    /**
     * Only records the size; no GL object is resized here, and it always returns true.
     */
    public boolean onSize(int width, int height) {
        this.width = width;
        this.height = height;
        return true;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Marks a drawer its owner has removed; its textures are freed on the next draw.
     */
    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getGenId() {
        return genId;
    }

    protected int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    /**
     * Compiles and links the program from getShaderSource, then looks up its locations and
     * prepares the vertex data. Must run on the GL thread.
     */
    public boolean loadTexture() {
        String[] source = getShaderSource();
        int vertex = compile(GLES20.GL_VERTEX_SHADER, source[0]);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, source[1]);
        // compile returns 0 for a null source or a failed compile. So a subclass returning null
        // for either stage makes loading fail before any program is created.
        if (vertex == 0 || fragment == 0) {
            return false;
        }
        programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vertex);
        GLES20.glAttachShader(programId, fragment);
        GLES20.glLinkProgram(programId);
        int[] status = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, status, 0);
        // The shaders can be deleted once linked, because GL keeps them alive while they stay
        // attached to the program.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        // On link failure the program is deleted and programId is reset to 0, so draw never uses a
        // half-built program.
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link: " + GLES20.glGetProgramInfoLog(programId));
            GLES20.glDeleteProgram(programId);
            programId = 0;
            return false;
        }
        // Both hooks must succeed. The && skips vertex setup when the location lookup reports
        // failure.
        return bindAttribLocation() && bindVertexArrayBuffer();
    }

    private static int compile(int type, String source) {
        if (source == null) {
            return 0;
        }
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "compile: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    protected boolean bindAttribLocation() {
        aPos = GLES20.glGetAttribLocation(programId, "a_pos");
        aTex = GLES20.glGetAttribLocation(programId, "a_tex");
        uMvp = GLES20.glGetUniformLocation(programId, "u_mvp");
        uTexTrans = GLES20.glGetUniformLocation(programId, "u_tex_trans");
        uTex = GLES20.glGetUniformLocation(programId, "u_tex_mv");
        return GLUtils.glError("TextureDrawer glBindAttribLocation");
    }

    protected boolean bindVertexArrayBuffer() {
        vertexBuffer = floatBuffer(QUAD);
        texCoordBuffer = floatBuffer(QUAD_TEX);
        return true;
    }

    private static FloatBuffer floatBuffer(float[] data) {
        // Uses a direct buffer in native order, 4 bytes per float, because glVertexAttribPointer
        // reads it from client memory. The position is rewound so reads start at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);
        return buffer;
    }

    /**
     * Places the quad: moves it to position (GL units) and scales it by scale.
     */
    public void updateMvp(float[] position, float[] scale, boolean portrait) {
        Matrix.setIdentityM(mvpMatrix, 0);
        // Translate then scale, so each vertex is scaled first and moved second. For example, with
        // position (0.5, 0) and scale (0.5, 0.5), the corner (1, 1) lands at (1, 0.5).
        Matrix.translateM(mvpMatrix, 0, position[0], position[1], 0f);
        Matrix.scaleM(mvpMatrix, 0, scale[0], scale[1], 1f);
    }

    protected void bindTexture() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), drawTextureId);
    }

    protected void unBindTexture() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), 0);
    }

    public void draw(int textureId) {
        draw(textureId, mvpMatrix);
    }

    public void draw(int textureId, float[] mvpMatrix) {
        // The program and the cached locations come from loadTexture, which must already have run
        // on this context.
        GLES20.glUseProgram(programId);
        drawTextureId = textureId;
        bindTexture();
        // u_tex_mv reads texture unit 0, which is the unit bindTexture activates.
        GLES20.glUniform1i(uTex, 0);
        GLES20.glUniformMatrix4fv(uMvp, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(uTexTrans, 1, false, texMatrix, 0);
        GLES20.glVertexAttribPointer(aPos, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(aPos);
        GLES20.glVertexAttribPointer(aTex, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(aTex);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(aPos);
        GLES20.glDisableVertexAttribArray(aTex);
        unBindTexture();
        drawTextureId = 0;
    }

    protected void checkGlError(String op) {
        GLUtils.glError(op);
    }

    public void deleteTexture() {
        // Only the program is freed. The vertex buffers are Java-side, and the cached locations
        // keep their old values.
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }
}
