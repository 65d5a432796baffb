precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inTex1;
uniform sampler2D inTex2;
uniform float timestamp;
uniform float glowWidth;
uniform float glowWidth1;
uniform vec4 tint;
uniform vec4 tint1;

// A burning edge rises from the bottom: inTex2 below it, inTex1 above, glowing in tint near the
// edge and in tint1 a little further out.
void main() {
    vec2 uv = textureCoordinate;
    float edge = timestamp * (1.0 + 2.0 * glowWidth1) - glowWidth1 + 0.03 * sin(uv.x * 30.0 + timestamp * 10.0);
    float d = uv.y - edge;
    vec4 color = d < 0.0 ? texture2D(inTex2, uv) : texture2D(inTex1, uv);
    float ad = abs(d);
    if (ad < glowWidth) {
        color = mix(color, tint, 1.0 - ad / glowWidth);
    } else if (ad < glowWidth1) {
        color = mix(color, tint1, (1.0 - ad / glowWidth1) * 0.5);
    }
    gl_FragColor = color;
}
