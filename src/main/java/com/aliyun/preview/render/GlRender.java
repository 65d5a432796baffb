/*
 * Runs an EGL context with an offscreen pbuffer surface on a dedicated HandlerThread, so GL work
 * happens serially on one thread. Callers send it commands as handler messages: init() starts the
 * thread and blocks until the context is created, changePixelBufferSize() swaps the surface for
 * one of a new size, and release() tears it down and stops the thread. post and the related
 * methods queue caller work onto that thread. mCurrStatus lets each command run only from the
 * matching state, and the handler clears the thread and handler fields under the object lock so a
 * later init() can start fresh.
 */
package com.aliyun.preview.render;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.aliyun.svideo.sdk.internal.gl.EGLCore;

import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * OpenGL Render,处理EGL相关的初始化、切换PixelBuffer、释放
 */
public class GlRender {
    /**
     * OpenGL命令:初始化
     */
    private static final int GL_COMMAND_INIT = 0X01;
    /**
     * OpenGL命令:释放
     */
    private static final int GL_COMMAND_RELEASE = 0x02;
    /**
     * OpenGL命令:切换新的Buffer大小
     */
    private static final int GL_COMMAND_CHANGE_BUFFER_SIZE = 0x03;

    /**
     * 空闲
     */
    private static final short STATUS_IDLE = 0x00;
    /**
     * 处理中
     */
    private static final short STATUS_WORKING = 0x01;

    /**
     * GLHandler线程
     */
    private volatile HandlerThread mGLThread = null;
    /**
     * GL处理Handler
     */
    private volatile Handler mGLHandler = null;
    /**
     * EGL环境
     */
    private EGLCore mEGLCore;
    /**
     * EGL环境的Surface，一个PixelBuffer
     */
    private EGLSurface mPixelBufferSurface;
    /**
     * init()使用的同步器
     */
    private CountDownLatch mInitCountDown = null;
    /**
     * changePixelBufferSize()使用的同步器
     */
    private CountDownLatch mChangeBufferCountDown = null;
    /**
     * PixelBuffer的宽度
     */
    private int mPBufferWidth = 1;
    /**
     * PixelBuffer的高度
     */
    private int mPBufferHeight = 1;
    /**
     * 当前所处的状态
     */
    private volatile short mCurrStatus = STATUS_IDLE;

    /**
     * Nothing is created here; no thread or context exists until init().
     */
    public GlRender() {
    }

    public int init() {
        synchronized (this) {
            // Blocks the caller, while holding the lock, until the GL thread has created the EGL
            // context. Each call starts a new thread, once an earlier one has been released and
            // has handled it; that wait lets the lock go.
            release();
            while (mGLHandler != null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // getLooper() blocks until the new thread has prepared its looper, so the handler is
            // always bound to a live queue.
            mGLThread = new HandlerThread("CameraRenderThread");
            mGLThread.start();
            mGLHandler = new GLHandler(mGLThread.getLooper());
            // The latch is created before the message is sent, so the handler counts down this
            // latch and not an older one.
            mInitCountDown = new CountDownLatch(1);
            mGLHandler.obtainMessage(GL_COMMAND_INIT).sendToTarget();
            try {
                //等待初始化完成
                mInitCountDown.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Always returns 0; glInit's result is not passed back to the caller.
            return 0;
        }
    }

    /**
     * Returns at once without waiting for the resize; width and height travel in arg1 and arg2.
     * Before init(), or once a release has been handled, the call does nothing.
     */
    public void changePixelBufferSize(int width, int height) {
        synchronized (this) {
            if (mGLHandler != null) {
                mChangeBufferCountDown = new CountDownLatch(1);
                mGLHandler.obtainMessage(GL_COMMAND_CHANGE_BUFFER_SIZE, width, height).sendToTarget();
            }
        }
    }

    private int glChangePixelBufferSize(int width, int height) {
        // Equal sizes do nothing and return 0. For example, the pbuffer starts at 1x1, so (1, 1)
        // changes nothing while (720, 1280) builds a new surface.
        if (mPBufferWidth != width || mPBufferHeight != height) {
            //创建新的PixelBufferSurface
            EGLSurface newSurface = mEGLCore.createPBufferSurface(width, height);
            // On failure the old surface stays current and the stored size is unchanged; the
            // handler ignores this return value.
            if (newSurface == EGL11.EGL_NO_SURFACE) {
                Log.e("AliYunLog", "Create PBufferSurface failed!width " + width + ", height " + height);
                return -500014;
            }
            //通知环境切换到新的Surface
            mEGLCore.makeCurrent(newSurface);
            //再销毁原来的Surface
            mEGLCore.releaseSurface(mPixelBufferSurface);
            //赋值新的PBuffer
            mPixelBufferSurface = newSurface;
            mPBufferWidth = width;
            mPBufferHeight = height;
        }
        return 0;
    }

    /**
     * Only queues the command and returns before teardown. Messages already queued ahead still
     * run, and the handler then removes everything behind it.
     */
    public int release() {
        if (mGLHandler != null) {
            mGLHandler.obtainMessage(GL_COMMAND_RELEASE).sendToTarget();
        }
        return 0;
    }

    /**
     * The runnable runs on the GL thread, where the pbuffer was made current. It is dropped if no
     * handler exists, or later if a release is handled before it.
     */
    public void post(Runnable runnable) {
        if (mGLHandler != null) {
            mGLHandler.post(runnable);
        }
    }

    /**
     * Runs ahead of pending messages, including any queued init, resize or release command.
     */
    public void postAtFrontOfQueue(Runnable runnable) {
        if (mGLHandler != null) {
            mGLHandler.postAtFrontOfQueue(runnable);
        }
    }


    public void remove(Runnable runnable) {
        if (mGLHandler != null) {
            mGLHandler.removeCallbacks(runnable);
        }
    }

    /**
     * This clears the queued command messages too, not just posted runnables.
     */
    public void removeAllMessageAndCallbacks() {
        if (mGLHandler != null) {
            mGLHandler.removeCallbacksAndMessages(null);
        }
    }

    public void checkEglContext() {
        if (mEGLCore != null) {
            mEGLCore.checkEglContext(mPixelBufferSurface);
        }
    }

    /**
     * Runs on the GL thread. The size comes from the fields, which release does not reset, so a
     * second init() reuses the last resized size rather than 1x1.
     */
    private int glInit() {
        mEGLCore = new EGLCore((EGLContext) null, 0);
        mPixelBufferSurface = mEGLCore.createPBufferSurface(mPBufferWidth, mPBufferHeight);
        if (mPixelBufferSurface == EGL11.EGL_NO_SURFACE) {
            Log.e("AliYunLog", "Create pixelBufferSurface failed!");
            return -500014;
        }
        //通知指定EGL环境
        mEGLCore.makeCurrent(mPixelBufferSurface);
        return 0;
    }

    /**
     * The surface is released before the EGLCore that owns it.
     */
    private int glRelease() {
        if (mPixelBufferSurface != null) {
            mEGLCore.releaseSurface(mPixelBufferSurface);
            mPixelBufferSurface = null;
        }
        mEGLCore.release();
        return 0;
    }

    /**
     * An inner class, so it reaches GlRender's fields; messages run one at a time on mGLThread,
     * which is why the gl* methods do not lock against each other.
     */
    public class GLHandler extends Handler {
        public GLHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GL_COMMAND_INIT:
                    // The status becomes working even when glInit fails, so init() is still
                    // released from its wait.
                    if (mCurrStatus == STATUS_IDLE) {
                        glInit();
                        mCurrStatus = STATUS_WORKING;
                        mInitCountDown.countDown();
                    }
                    break;
                case GL_COMMAND_RELEASE:
                    // A release while idle skips teardown but still clears the queue and stops the
                    // thread.
                    if (mCurrStatus == STATUS_WORKING) {
                        glRelease();
                        mCurrStatus = STATUS_IDLE;
                    }
                    //移除发往当前Handler的所有任务
                    mGLHandler.removeCallbacksAndMessages(null);
                    // Locked so that init() and changePixelBufferSize() never see the thread
                    // cleared but the handler still set, and wakes an init() waiting for this. After
                    // this, post, remove and release do nothing until the next init().
                    synchronized (GlRender.this) {
                        //关闭GL线程
                        mGLThread.quit();
                        mGLThread = null;
                        mGLHandler = null;
                        GlRender.this.notifyAll();
                    }
                    break;
                case GL_COMMAND_CHANGE_BUFFER_SIZE:
                    // A resize that arrives before init or after release is ignored.
                    if (mCurrStatus == STATUS_WORKING) {
                        glChangePixelBufferSize(msg.arg1, msg.arg2);
                        mChangeBufferCountDown.countDown();
                    }
                    break;
            }
        }
    }

}
