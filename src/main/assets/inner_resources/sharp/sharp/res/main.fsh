precision mediump float;
varying vec2 uv;
uniform sampler2D inputImageTexture;
uniform float intensity;
void main() { vec4 c = texture2D(inputImageTexture, uv); vec2 d = vec2(1.0 / 512.0); vec4 n = texture2D(inputImageTexture, uv + vec2(d.x, 0.0)) + texture2D(inputImageTexture, uv - vec2(d.x, 0.0)) + texture2D(inputImageTexture, uv + vec2(0.0, d.y)) + texture2D(inputImageTexture, uv - vec2(0.0, d.y)); c.rgb += intensity * (4.0 * c.rgb - n.rgb); gl_FragColor = clamp(c, 0.0, 1.0); }
