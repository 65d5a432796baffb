package cn.brivovia.editor.gpufilter.filter;

import cn.brivovia.editor.gpufilter.basefilter.GPUImageFilter;

/**
 * Nashville: a warm pink tint with lifted shadows.
 */
public class MagicNashvilleFilter extends GPUImageFilter {
    public MagicNashvilleFilter() {
        super("precision mediump float;\n"
                + "uniform sampler2D u_tex_mv;\n"
                + "varying vec2 v_tex_coord;\n"
                + "void main() {\n"
                + "    vec4 c = texture2D(u_tex_mv, v_tex_coord);\n"
                + "    gl_FragColor = vec4(clamp(c.rgb * vec3(1.0, 0.9, 0.8) + vec3(0.12, 0.06, 0.1), 0.0, 1.0), c.a);\n"
                + "}");
    }
}
