/*
 * Runs camera preview rendering on its own HandlerThread, which owns the EGL context. Each public
 * call only posts a message, and CameraRenderHandler does the EGL and GL work on that thread in
 * the order the messages arrive. init must come first: it starts the thread and makes a 1x1
 * pbuffer current, so GL calls work before any window exists. obtainInputSurfaceTextureAsync
 * supplies the OES-backed SurfaceTexture for camera frames, setRendererOutput and the
 * SurfaceHolder callbacks create and drop the window surface, and release quits the thread and
 * waits for it.
 */
package com.qu.preview;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.aliyun.common.gl.EGLCore;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class CameraRender implements SurfaceTexture.OnFrameAvailableListener, SurfaceHolder.Callback {

    /**
     * Message codes, each handled by CameraRenderHandler on the render thread.
     */
    private static final int MESSAGE_RENDER_THREAD_INIT = 1;
    private static final int MESSAGE_CREATE_TEXTURE = 2;
    private static final int MESSAGE_CREATE_OUTPUT_EGL_SURFACE = 3;
    private static final int MESSAGE_RELEASE_OUTPUT_EGL_SURFACE = 4;
    private static final int MESSAGE_RENDER_DRAW = 5;
    private static final int MESSAGE_RENDER_THREAD_QUIT = 6;


    /**
     * Lifecycle states: init acts only when released, release only when inited, and the texture
     * and output calls throw unless inited.
     */
    private static final int RENDERER_RELEASED = 1;
    private static final int RENDERER_INITED = 2;
    private Handler mRenderHandler = null;
    private HandlerThread mRenderThread;
    private int mRenderStatus = RENDERER_RELEASED;

    private EGLCore mEGLCore;
    private EGLSurface mRenderOutputSurface;
    /**
     * Offscreen surface that is made current whenever no window surface is, so the context stays
     * bound to a live surface.
     */
    private EGLSurface mPBufferSurface;

    private int mOESTextureID = 0;
    private SurfaceTexture mSurfaceTexture;

    // 用于保护output surface相关资源
    private Object mSurfaceLock = new Object();

    public interface OnSurfaceTextureAvailableCallback {

        /**
         * SurfaceTexture以及对应的OES纹理创建完毕时回调。
         */
        void onSurfaceTextureAvailable(SurfaceTexture texture);

    }

    /**
     * Bound to the render thread's Looper, so every EGL object is created, made current and
     * released on that one thread.
     */
    protected class CameraRenderHandler extends Handler {

        public CameraRenderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MESSAGE_RENDER_THREAD_INIT:
                    mEGLCore = new EGLCore((EGLContext) null,0);
                    mPBufferSurface = mEGLCore.createPBufferSurface(1,1);
                    mEGLCore.makeCurrent(mPBufferSurface);
                    break;
                case MESSAGE_CREATE_TEXTURE:
                    // Needs the context that was made current while the init message was handled.
                    mSurfaceTexture = createSurfaceTexture();
                    OnSurfaceTextureAvailableCallback callback = (OnSurfaceTextureAvailableCallback) msg.obj;
                    callback.onSurfaceTextureAvailable(mSurfaceTexture);
                    // The listener is attached only after the callback has received the texture.
                    mSurfaceTexture.setOnFrameAvailableListener(CameraRender.this);
                    break;
                case MESSAGE_CREATE_OUTPUT_EGL_SURFACE:
                    synchronized (mSurfaceLock) {
                        Surface outputSurface = (Surface) msg.obj;
                        // An invalid surface is skipped, which leaves the previous output surface
                        // in place.
                        if (outputSurface.isValid()) {
                            mRenderOutputSurface = mEGLCore.createWindowSurface(outputSurface);
                            mEGLCore.makeCurrent(mRenderOutputSurface);
                        }
                    }
                    break;
                case MESSAGE_RELEASE_OUTPUT_EGL_SURFACE:
                    // Switches back to the pbuffer before releasing the window surface, so the
                    // context is never left current on a released surface.
                    mEGLCore.makeCurrent(mPBufferSurface);
                    mEGLCore.releaseSurface(mRenderOutputSurface);
                    break;
                case MESSAGE_RENDER_THREAD_QUIT:
                    if(mEGLCore != null) {
                        mEGLCore.makeCurrent(mPBufferSurface);
                        mEGLCore.release();
                    }
                    // Stopping the Looper ends the thread, which lets the join in release return.
                    mRenderThread.quit();
                    break;
                default: break;
            }
        }
    }

    public void init(){
        // A second init while already inited only logs; it does not restart the thread.
        if(mRenderStatus == RENDERER_RELEASED){
            mRenderThread = new HandlerThread("CameraRender");//创建了一个HandlerThread并实例化了它的Looper
            mRenderThread.start();
            mRenderHandler = new CameraRenderHandler(mRenderThread.getLooper());
            mRenderStatus = RENDERER_INITED;
            mRenderHandler.obtainMessage(MESSAGE_RENDER_THREAD_INIT).sendToTarget();
        }else {
            Log.e("AliYunLog", "CameraRender already be initialized");
        }
    }

    public void release(){
        if(mRenderStatus == RENDERER_INITED){
            // The quit message is queued behind any pending ones, and join blocks the caller until
            // the thread has run them and ended. An interrupt only prints the trace, and the state
            // is reset anyway.
            mRenderHandler.obtainMessage(MESSAGE_RENDER_THREAD_QUIT).sendToTarget();
            try {
                mRenderThread.join();//等待渲染线程退出
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Cleared so that after a later init, obtainInputSurfaceTextureAsync creates a fresh
            // texture for the new context.
            mSurfaceTexture = null;
            mRenderStatus = RENDERER_RELEASED;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Called by the SurfaceTexture for each new frame; it only posts a draw message to the
        // render thread.
        mRenderHandler.obtainMessage(MESSAGE_RENDER_DRAW).sendToTarget();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface travels as the message object and is checked for validity on the render
        // thread.
        mRenderHandler.obtainMessage(MESSAGE_CREATE_OUTPUT_EGL_SURFACE, holder.getSurface()).sendToTarget();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (mSurfaceLock) {
            // 移除尚未处理的创建/释放output surface消息，再按需释放output surface
            mRenderHandler.removeMessages(MESSAGE_CREATE_OUTPUT_EGL_SURFACE);
            mRenderHandler.removeMessages(MESSAGE_RELEASE_OUTPUT_EGL_SURFACE);
            // Read under mSurfaceLock, the lock the create handler holds while setting the field,
            // so a release is queued only once a surface exists.
            if (mRenderOutputSurface != null)
                mRenderHandler.obtainMessage(MESSAGE_RELEASE_OUTPUT_EGL_SURFACE).sendToTarget();
        }
    }

    public void obtainInputSurfaceTextureAsync(OnSurfaceTextureAvailableCallback callback) {
        if(mRenderStatus != RENDERER_INITED){
            throw new RuntimeException("CameraRender is not initialized.");
        }
        // An existing texture is handed over at once on the caller's thread; otherwise the
        // callback runs later on the render thread.
        if(mSurfaceTexture != null){
            callback.onSurfaceTextureAvailable(mSurfaceTexture);
        }else {
            mRenderHandler.obtainMessage(MESSAGE_CREATE_TEXTURE,callback).sendToTarget();
        }
    }

    public void setRendererOutput(SurfaceView renderOutput) {
        if(mRenderStatus != RENDERER_INITED){
            throw new RuntimeException("CameraRender is not initialized.");
        }
        synchronized (mSurfaceLock) {
            // Queues creation for a surface the holder already has; addCallback then catches later
            // creates and destroys.
            if (renderOutput.getHolder().getSurface() != null)
                mRenderHandler.obtainMessage(MESSAGE_CREATE_OUTPUT_EGL_SURFACE, renderOutput.getHolder().getSurface()).sendToTarget();
        }
        renderOutput.getHolder().addCallback(this);

    }

    /**
     * Must run on the render thread with a current context. The texture id is kept in
     * mOESTextureID, and the returned SurfaceTexture streams into that texture.
     */
    private SurfaceTexture createSurfaceTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);//生成纹理，存放到数组中
        mOESTextureID = textures[0];//得到纹理ID
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mOESTextureID);//绑定纹理
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);//设置纹理缩小过滤
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);//设置纹理放大过滤
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);//设置S方向环绕方式
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);//设置T方向环绕方式
        return new SurfaceTexture(mOESTextureID);//创建SurfaceTexture
    }
}
