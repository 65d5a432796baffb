precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inTex1;

// Copies inTex1, the post-process event's output.
void main() {
    gl_FragColor = texture2D(inTex1, textureCoordinate);
}
