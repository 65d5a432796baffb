precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inTex1;
uniform sampler2D inTex2;
uniform float timestamp;
uniform float midpoint;

// Cuts from inTex1 to inTex2 at midpoint, behind a white flash that peaks there.
void main() {
    vec4 from = texture2D(inTex1, textureCoordinate);
    vec4 to = texture2D(inTex2, textureCoordinate);
    vec4 color = mix(from, to, step(midpoint, timestamp));
    float flash = 1.0 - clamp(abs(timestamp - midpoint) / midpoint, 0.0, 1.0);
    gl_FragColor = mix(color, vec4(1.0), flash);
}
