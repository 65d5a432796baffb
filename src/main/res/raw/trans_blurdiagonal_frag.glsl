precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inTex1;
uniform float timestamp;
uniform float duration;
uniform float stepsize;
uniform vec2 res;

// Blurs inTex1 along the diagonal, strongest halfway through; stepsize is the longest blur in parts of the width.
void main() {
    float p = clamp(timestamp / duration, 0.0, 1.0);
    vec2 dir = normalize(vec2(1.0)) * stepsize * (1.0 - abs(2.0 * p - 1.0)) / 8.0;
    vec4 sum = vec4(0.0);
    for (int i = -4; i <= 4; i++) {
        sum += texture2D(inTex1, textureCoordinate + dir * float(i));
    }
    gl_FragColor = sum / 9.0;
}
