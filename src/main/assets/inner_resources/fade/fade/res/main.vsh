attribute vec2 attPosition;
attribute vec2 attUV;
varying vec2 uv;
void main() { gl_Position = vec4(attPosition, 0.0, 1.0); uv = attUV; }
