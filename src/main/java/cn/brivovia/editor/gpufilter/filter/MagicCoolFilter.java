package cn.brivovia.editor.gpufilter.filter;

import cn.brivovia.editor.gpufilter.basefilter.GPUImageFilter;

/**
 * Cool: shifts the colours toward blue.
 */
public class MagicCoolFilter extends GPUImageFilter {
    public MagicCoolFilter() {
        super("precision mediump float;\n"
                + "uniform sampler2D u_tex_mv;\n"
                + "varying vec2 v_tex_coord;\n"
                + "void main() {\n"
                + "    vec4 c = texture2D(u_tex_mv, v_tex_coord);\n"
                + "    gl_FragColor = vec4(c.r * 0.9, c.g, min(c.b * 1.15 + 0.05, 1.0), c.a);\n"
                + "}");
    }
}
