precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inTex1;
uniform sampler2D inTex2;
uniform float timestamp;
uniform float duration;
uniform float stepsize;
uniform vec2 res;

// Spins inTex1 sideways round a cylinder until it settles, blurred horizontally while it moves.
void main() {
    float p = clamp(timestamp / duration, 0.0, 1.0);
    float e = p * p * (3.0 - 2.0 * p);
    float blur = stepsize * (1.0 - e) / 4.0;
    vec4 sum = vec4(0.0);
    for (int i = -4; i <= 4; i++) {
        sum += texture2D(inTex1, vec2(fract(textureCoordinate.x + (1.0 - e) + blur * float(i) / 4.0), textureCoordinate.y));
    }
    gl_FragColor = sum / 9.0;
}
