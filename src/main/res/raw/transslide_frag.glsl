precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inTex1;
uniform sampler2D inTex2;
uniform float timestamp;
uniform float duration;

// inTex1 slides out to the left while inTex2 slides in from the right.
void main() {
    float p = clamp(timestamp / duration, 0.0, 1.0);
    vec2 uv = textureCoordinate;
    if (uv.x < 1.0 - p) {
        gl_FragColor = texture2D(inTex1, vec2(uv.x + p, uv.y));
    } else {
        gl_FragColor = texture2D(inTex2, vec2(uv.x - (1.0 - p), uv.y));
    }
}
