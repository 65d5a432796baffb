precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inTex1;
uniform sampler2D inTex2;
uniform float timestamp;
uniform float duration;
uniform float stretchAmount;

// Stretches inTex1 sideways about the centre, then lets inTex2 shrink back from the same stretch.
void main() {
    float p = clamp(timestamp / duration, 0.0, 1.0);
    float s = 1.0 + stretchAmount * (1.0 - abs(2.0 * p - 1.0));
    vec2 uv = vec2((textureCoordinate.x - 0.5) / s + 0.5, textureCoordinate.y);
    gl_FragColor = p < 0.5 ? texture2D(inTex1, uv) : texture2D(inTex2, uv);
}
