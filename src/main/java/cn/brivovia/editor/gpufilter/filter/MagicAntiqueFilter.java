package cn.brivovia.editor.gpufilter.filter;

import cn.brivovia.editor.gpufilter.basefilter.GPUImageFilter;

/**
 * Antique: a faded sepia tone.
 */
public class MagicAntiqueFilter extends GPUImageFilter {
    public MagicAntiqueFilter() {
        super("precision mediump float;\n"
                + "uniform sampler2D u_tex_mv;\n"
                + "varying vec2 v_tex_coord;\n"
                + "void main() {\n"
                + "    vec4 c = texture2D(u_tex_mv, v_tex_coord);\n"
                + "    float g = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
                + "    gl_FragColor = vec4(mix(c.rgb, vec3(g * 1.07, g * 0.74, g * 0.43), 0.7) * 0.9 + 0.05, c.a);\n"
                + "}");
    }
}
