precision mediump float;
varying vec2 uv;
uniform sampler2D inputImageTexture;
uniform float intensity;
void main() { vec4 c = texture2D(inputImageTexture, uv); float l = dot(c.rgb, vec3(0.299, 0.587, 0.114)); c.rgb += intensity * 0.25 * (1.0 - l); gl_FragColor = clamp(c, 0.0, 1.0); }
