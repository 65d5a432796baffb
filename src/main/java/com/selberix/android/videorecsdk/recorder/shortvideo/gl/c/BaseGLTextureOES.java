package com.selberix.android.videorecsdk.recorder.shortvideo.gl.c;

import android.opengl.GLES11Ext;

/**
 * Copies an external (OES) texture, such as a decoder's SurfaceTexture, into a 2D texture.
 */
public class BaseGLTextureOES extends BaseGLTexture {

    @Override
    protected String[] getShaderSource() {
        return new String[]{super.getShaderSource()[0],
                "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nuniform samplerExternalOES u_tex_mv;\nvarying vec2 v_tex_coord;\nvoid main() {\n    gl_FragColor = texture2D(u_tex_mv, v_tex_coord);\n}"};
    }

    @Override
    protected int getTextureTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    /**
     * transformMatrix is the SurfaceTexture's texture matrix for the latched frame.
     */
    @Override
    public int transform(int oesTextureId, float[] transformMatrix) {
        System.arraycopy(transformMatrix, 0, texMatrix, 0, 16);
        return super.transform(oesTextureId, mvpMatrix);
    }
}
