/*
 * A decoder renders into getSurface; onFrameAvailable, which may run on another thread, sets a
 * flag under mFrameSync that awaitNewImage waits for, clears and follows with updateTexImage.
 * drawImage then runs the filters in the order added and blends the watermark on top when a bitmap
 * was given. Per frame call awaitNewImage then drawImage, and release last on the same GL context.
 */
package com.selberix.android.videorecsdk.recorder.lookback.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.view.Surface;

import com.selberix.android.videorecsdk.recorder.lookback.media.filter.GPUImageFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 解码器的输出 Surface：帧到达 OES 纹理后，依次用滤镜绘制到当前 EGL 表面，再把水印图贴到 (x, y)（左上角为原点）。
 * 须在已 makeCurrent 的 GL 线程上创建与使用。
 */
public class OutputSurface implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * Samples a plain 2D texture, since the watermark is a bitmap and not an external OES frame.
     */
    private static final String TEXTURE_2D_SHADER = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";
    /** 纵向翻转：位图首行在上，GL 纹理首行在下 */
    private static final float[] FLIP_MATRIX = {1, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1};

    private final VideoInfo mVideoInfo;
    private final WaterMarkInfo mWaterMark;
    private final List<GPUImageFilter> mFilters = new ArrayList<>();
    private final Object mFrameSync = new Object();
    private final float[] mTexMatrix = new float[16];
    private final int mTextureId;
    private final SurfaceTexture mSurfaceTexture;
    private final Surface mSurface;
    private GPUImageFilter mWaterMarkFilter;
    private int mWaterMarkTexture;
    private boolean mFrameAvailable;

    public OutputSurface(Context context, VideoInfo videoInfo, WaterMarkInfo waterMark) {
        mVideoInfo = videoInfo;
        mWaterMark = waterMark;
        // SurfaceTexture writes frames to an external OES texture, so the frame texture uses that
        // target.
        mTextureId = createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        mSurface = new Surface(mSurfaceTexture);
        if (waterMark != null && waterMark.bitmap != null) {
            mWaterMarkTexture = createTexture(GLES20.GL_TEXTURE_2D);
            // Uploads into the texture createTexture left bound.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, waterMark.bitmap, 0);
            mWaterMarkFilter = new GPUImageFilter(TEXTURE_2D_SHADER, GLES20.GL_TEXTURE_2D) {
            };
            mWaterMarkFilter.init();
        }
    }

    public void addGpuFilter(GPUImageFilter filter) {
        // Initialized when added, so this must be called on the GL thread.
        filter.init();
        mFilters.add(filter);
    }

    public Surface getSurface() {
        return mSurface;
    }

    /**
     * 等待下一帧（最多 2.5 秒）并更新到纹理
     */
    public void awaitNewImage() {
        synchronized (mFrameSync) {
            // The deadline is fixed once, so each wakeup waits only the rest: woken after 1 s, the
            // next wait is 1.5 s.
            long deadline = System.currentTimeMillis() + 2500;
            while (!mFrameAvailable) {
                long wait = deadline - System.currentTimeMillis();
                if (wait <= 0) {
                    throw new RuntimeException("frame wait timed out");
                }
                try {
                    mFrameSync.wait(wait);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            // Cleared before updating, so a frame arriving meanwhile sets it again for the next
            // call.
            mFrameAvailable = false;
        }
        mSurfaceTexture.updateTexImage();
    }

    public void drawImage() {
        // The SurfaceTexture's matrix, refreshed per frame, orients the decoded image for the
        // filters.
        mSurfaceTexture.getTransformMatrix(mTexMatrix);
        GLES20.glViewport(0, 0, mVideoInfo.width, mVideoInfo.height);
        for (GPUImageFilter filter : mFilters) {
            filter.onDraw(mTextureId, mTexMatrix);
        }
        if (mWaterMarkFilter != null) {
            int w = mWaterMark.bitmap.getWidth();
            int h = mWaterMark.bitmap.getHeight();
            // Alpha blending lets the video show through transparent watermark pixels; it is
            // switched off again so the next frame draws opaque.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            // GL places viewports from the bottom left: height 1280, y 40 and bitmap height 100
            // give 1280 - 40 - 100 = 1140 as the bottom edge.
            GLES20.glViewport(mWaterMark.x, mVideoInfo.height - mWaterMark.y - h, w, h);
            // FLIP_MATRIX maps v to 1 - v, so the bitmap's first row lands at the top.
            mWaterMarkFilter.onDraw(mWaterMarkTexture, FLIP_MATRIX);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (mFrameSync) {
            mFrameAvailable = true;
            mFrameSync.notifyAll();
        }
    }

    public void release() {
        for (GPUImageFilter filter : mFilters) {
            filter.destroy();
        }
        if (mWaterMarkFilter != null) {
            mWaterMarkFilter.destroy();
            GLES20.glDeleteTextures(1, new int[]{mWaterMarkTexture}, 0);
        }
        GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
        mSurface.release();
        mSurfaceTexture.release();
    }

    /**
     * Clamping to edge is the only wrap mode external OES textures accept; the texture stays bound
     * for uploads.
     */
    private static int createTexture(int target) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }
}
