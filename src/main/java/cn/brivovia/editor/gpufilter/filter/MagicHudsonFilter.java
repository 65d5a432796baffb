package cn.brivovia.editor.gpufilter.filter;

import cn.brivovia.editor.gpufilter.basefilter.GPUImageFilter;

/**
 * Hudson: a cool, bright tone.
 */
public class MagicHudsonFilter extends GPUImageFilter {
    public MagicHudsonFilter() {
        super("precision mediump float;\n"
                + "uniform sampler2D u_tex_mv;\n"
                + "varying vec2 v_tex_coord;\n"
                + "void main() {\n"
                + "    vec4 c = texture2D(u_tex_mv, v_tex_coord);\n"
                + "    gl_FragColor = vec4(clamp(c.rgb * vec3(0.95, 1.0, 1.1) + 0.05, 0.0, 1.0), c.a);\n"
                + "}");
    }
}
