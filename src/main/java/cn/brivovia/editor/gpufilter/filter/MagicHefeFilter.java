package cn.brivovia.editor.gpufilter.filter;

import cn.brivovia.editor.gpufilter.basefilter.GPUImageFilter;

/**
 * Hefe: warm and saturated with more contrast.
 */
public class MagicHefeFilter extends GPUImageFilter {
    public MagicHefeFilter() {
        super("precision mediump float;\n"
                + "uniform sampler2D u_tex_mv;\n"
                + "varying vec2 v_tex_coord;\n"
                + "void main() {\n"
                + "    vec4 c = texture2D(u_tex_mv, v_tex_coord);\n"
                + "    vec3 k = clamp((c.rgb - 0.5) * 1.2 + 0.5, 0.0, 1.0);\n"
                + "    float g = dot(k, vec3(0.299, 0.587, 0.114));\n"
                + "    gl_FragColor = vec4(clamp(mix(vec3(g), k, 1.3) * vec3(1.1, 1.0, 0.85), 0.0, 1.0), c.a);\n"
                + "}");
    }
}
