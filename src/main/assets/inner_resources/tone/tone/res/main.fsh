precision mediump float;
varying vec2 uv;
uniform sampler2D inputImageTexture;
uniform float intensity;
void main() { vec4 c = texture2D(inputImageTexture, uv); c.g += intensity * 0.1; gl_FragColor = clamp(c, 0.0, 1.0); }
