package cn.brivovia.editor.gpufilter.filter;

import cn.brivovia.editor.gpufilter.basefilter.GPUImageFilter;

/**
 * Brannan: high contrast with a warm, slightly desaturated look.
 */
public class MagicBrannanFilter extends GPUImageFilter {
    public MagicBrannanFilter() {
        super("precision mediump float;\n"
                + "uniform sampler2D u_tex_mv;\n"
                + "varying vec2 v_tex_coord;\n"
                + "void main() {\n"
                + "    vec4 c = texture2D(u_tex_mv, v_tex_coord);\n"
                + "    vec3 k = clamp((c.rgb - 0.5) * 1.3 + 0.5, 0.0, 1.0);\n"
                + "    float g = dot(k, vec3(0.299, 0.587, 0.114));\n"
                + "    gl_FragColor = vec4(mix(vec3(g), k, 0.8) * vec3(1.05, 1.0, 0.9), c.a);\n"
                + "}");
    }
}
