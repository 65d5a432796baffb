precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inTex1;
uniform sampler2D inTex2;
uniform float timestamp;
uniform float duration;
uniform float stepsize;
uniform vec2 res;

vec4 roll(vec2 uv) {
    return uv.y < 1.0 ? texture2D(inTex1, uv) : texture2D(inTex2, vec2(uv.x, uv.y - 1.0));
}

// Rolls inTex1 up and inTex2 in from below, blurred vertically as it speeds up and slows down.
void main() {
    float p = clamp(timestamp / duration, 0.0, 1.0);
    float e = p * p * (3.0 - 2.0 * p);
    float blur = stepsize * (1.0 - abs(2.0 * p - 1.0)) / 4.0;
    vec4 sum = vec4(0.0);
    for (int i = -4; i <= 4; i++) {
        sum += roll(vec2(textureCoordinate.x, textureCoordinate.y + e + blur * float(i) / 4.0));
    }
    gl_FragColor = sum / 9.0;
}
