package cn.brivovia.editor.gpufilter.filter;

import cn.brivovia.editor.gpufilter.basefilter.GPUImageFilter;

/**
 * 1977: a pink, washed-out tone.
 */
public class MagicN1977Filter extends GPUImageFilter {
    public MagicN1977Filter() {
        super("precision mediump float;\n"
                + "uniform sampler2D u_tex_mv;\n"
                + "varying vec2 v_tex_coord;\n"
                + "void main() {\n"
                + "    vec4 c = texture2D(u_tex_mv, v_tex_coord);\n"
                + "    gl_FragColor = vec4(clamp(c.rgb * 0.85 + vec3(0.15, 0.05, 0.08), 0.0, 1.0), c.a);\n"
                + "}");
    }
}
