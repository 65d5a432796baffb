precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inTex1;
uniform sampler2D inTex2;
uniform float timestamp;
uniform float duration;
uniform vec4 lightColor;

// A flare of lightColor crosses the picture, brightest halfway, while inTex1 fades to inTex2.
void main() {
    float p = clamp(timestamp / duration, 0.0, 1.0);
    vec2 uv = textureCoordinate;
    vec4 color = mix(texture2D(inTex1, uv), texture2D(inTex2, uv), smoothstep(0.4, 0.6, p));
    float glow = (1.0 - abs(2.0 * p - 1.0)) * (1.0 - smoothstep(0.0, 0.6, distance(uv, vec2(p, 0.5))));
    gl_FragColor = clamp(color + lightColor * glow, 0.0, 1.0);
}
