precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inTex1;
uniform sampler2D inTex2;
uniform float timestamp;
uniform float duration;

// Wipes from inTex1 to inTex2 along the diagonal, from the bottom-left corner.
void main() {
    float p = clamp(timestamp / duration, 0.0, 1.0);
    float e = (textureCoordinate.x + textureCoordinate.y) * 0.5;
    float m = smoothstep(p - 0.02, p + 0.02, e);
    gl_FragColor = mix(texture2D(inTex2, textureCoordinate), texture2D(inTex1, textureCoordinate), m);
}
