precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inTex1;
uniform sampler2D inTex2;
uniform sampler2D inTex3;
uniform float timestamp;
uniform float duration;
uniform float angle;
uniform float trasparency;
uniform float hlWidth;
uniform vec2 res;

// Turns the picture over like a card about the vertical axis, inTex1 on the front and inTex2 on
// the back, over a dimmed inTex3; a highlight band at angle degrees sweeps across.
void main() {
    float p = clamp(timestamp / duration, 0.0, 1.0);
    vec2 uv = textureCoordinate;
    float w = max(abs(cos(p * 3.14159265)), 0.001);
    float x = (uv.x - 0.5) / w + 0.5;
    vec4 color = texture2D(inTex3, uv) * 0.3;
    if (x >= 0.0 && x <= 1.0) {
        color = p < 0.5 ? texture2D(inTex1, vec2(x, uv.y)) : texture2D(inTex2, vec2(x, uv.y));
    }
    float a = radians(angle);
    vec2 dir = vec2(cos(a) * res.x, sin(a) * res.y);
    float l = dot(uv, dir) / (dir.x + dir.y);
    float band = 1.0 - smoothstep(0.0, hlWidth, abs(l - p));
    gl_FragColor = color + vec4(vec3(band * trasparency), 0.0);
}
