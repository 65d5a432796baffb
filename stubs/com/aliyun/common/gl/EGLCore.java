// Stand-in for the Aliyun short-video SDK: its EGL helper (a renderer: surfaces here are EGL_NO_SURFACE).
package com.aliyun.common.gl;

import android.view.Surface;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLCore {
    public EGLCore(EGLContext sharedContext, int flags) {
    }

    public EGLSurface createPBufferSurface(int width, int height) { return EGL10.EGL_NO_SURFACE; }
    public EGLSurface createWindowSurface(Surface surface) { return EGL10.EGL_NO_SURFACE; }
    public void makeCurrent(EGLSurface surface) { }
    public void releaseSurface(EGLSurface surface) { }
    public void checkEglContext(EGLSurface surface) { }
    public void release() { }
}
