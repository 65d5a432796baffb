precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inTex1;
uniform sampler2D inTex2;
uniform float timestamp;
uniform float duration;
uniform float uSpeed;
uniform float uAmount;

float p;

vec4 pick(vec2 uv) {
    return p < 0.5 ? texture2D(inTex1, uv) : texture2D(inTex2, uv);
}

// Shifts bands of rows at random and splits the colour channels, most at the cut halfway.
void main() {
    p = clamp(timestamp / duration, 0.0, 1.0);
    float k = uAmount * (1.0 - abs(2.0 * p - 1.0));
    float row = floor(textureCoordinate.y * 20.0);
    float tick = floor(p * 10.0 / max(uSpeed, 0.01));
    float n = fract(sin(row * 12.9898 + tick * 78.233) * 43758.5453) - 0.5;
    vec2 uv = textureCoordinate + vec2(n * k * 0.2, 0.0);
    vec2 split = vec2(0.02 * k, 0.0);
    gl_FragColor = vec4(pick(uv + split).r, pick(uv).g, pick(uv - split).b, pick(uv).a);
}
