precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inTex1;
uniform float timestamp;
uniform float duration;

// Zoom blur of inTex1 toward the centre, strongest at the start and gone by the end.
void main() {
    float p = clamp(timestamp / duration, 0.0, 1.0);
    float s = 0.1 * (1.0 - p);
    vec2 d = textureCoordinate - vec2(0.5);
    vec4 sum = vec4(0.0);
    for (int i = 0; i < 8; i++) {
        sum += texture2D(inTex1, vec2(0.5) + d * (1.0 - s * float(i) / 8.0));
    }
    gl_FragColor = sum / 8.0;
}
