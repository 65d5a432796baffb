precision mediump float;
varying vec2 uv;
uniform sampler2D inputImageTexture;
uniform float intensity;
void main() { vec4 c = texture2D(inputImageTexture, uv); c.rgb = (c.rgb - 0.5) * (1.0 + intensity) + 0.5; gl_FragColor = clamp(c, 0.0, 1.0); }
