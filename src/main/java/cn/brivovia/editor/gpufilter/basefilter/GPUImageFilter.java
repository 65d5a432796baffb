package cn.brivovia.editor.gpufilter.basefilter;

import com.selberix.android.videorecsdk.recorder.shortvideo.gl.c.TextureDrawer;

/**
 * A colour filter: a TextureDrawer whose fragment shader reads u_tex_mv at v_tex_coord. Without
 * a fragment shader the picture is drawn unchanged.
 */
public class GPUImageFilter extends TextureDrawer {
    private final String fragmentShader;

    public GPUImageFilter() {
        this(null);
    }

    public GPUImageFilter(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    @Override
    protected String[] getShaderSource() {
        String[] source = super.getShaderSource();
        return fragmentShader == null ? source : new String[]{source[0], fragmentShader};
    }

    public void destroy() {
        deleteTexture();
    }
}
