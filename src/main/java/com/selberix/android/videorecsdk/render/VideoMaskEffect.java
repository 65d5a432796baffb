/*
 * Draws a second video, or a post-process event, over each incoming frame texture on the GL
 * thread. In video mode (renderType 1 or less), a background HandlerThread starts a
 * RawFrameExtractor that decodes onto a SurfaceTexture. Each draw then latches the newest frame,
 * turns the external OES texture into a 2D one and adds it onto the input through an offscreen
 * framebuffer. In the other mode each draw is handed to an Event. The decoder and draw threads
 * share syncLock: the decoder's callback parks until the looped play time reaches its frame, and
 * draws wake it. Callers must run load before init, since init uses the EffectManager that load
 * creates.
 */
package com.selberix.android.videorecsdk.render;

import android.graphics.SurfaceTexture;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.postprocess.event.EffectManager;
import com.selberix.android.videorecsdk.postprocess.event.Event;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCDisplayMode;
import com.selberix.android.videorecsdk.recorder.shortvideo.extractor.RawFrameExtractor;
import com.selberix.android.videorecsdk.recorder.shortvideo.gl.c.BaseGLTexture;
import com.selberix.android.videorecsdk.recorder.shortvideo.gl.c.BaseGLTextureOES;
import com.selberix.android.videorecsdk.recorder.shortvideo.gl.c.EffectTextureRender;
import com.selberix.android.videorecsdk.recorder.shortvideo.gl.c.TextureDrawer;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.EventLog;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.FrameExtractor;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.GLUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoMaskEffect extends TextureDrawer implements EffectTextureRender {

    /**
     * Fallback loop length, used whenever duration is zero or negative; it is compared in the same
     * units as play times and decoder timestamps.
     */
    private static final long DEFAULT_DURATION = 1000 * 1000L;
    private String name;
    private String videoPath;
    private String path;
    private long startTime;
    private long duration;
    private long effectId;
    private String effectIndex;
    /**
     * External texture that the decoder fills through the SurfaceTexture built on it.
     */
    private int videoTextureId;
    private BaseGLTextureOES oesTexture;
    private RawFrameExtractor videoRawFrameExtractor;
    private int videoWidth;
    private int videoHeight;
    /**
     * 2D texture made from the latest latched frame on each draw, and the source drawn by
     * onDrawBlendEffect.
     */
    private int mvRenderTextureId;
    private SurfaceTexture surfaceTexture;
    private BaseGLTexture baseGLTexture;
    /**
     * Offscreen framebuffer whose colour attachment is switched to the target texture on every
     * blend.
     */
    private int frameBuffer;
    /**
     * Set only at the end of init and cleared by deleteTexture and reset; while false the decoder
     * callback never parks and deleteTexture does nothing.
     */
    private volatile boolean initialized = false;
    public int id;
    private int width;
    private int height;
    /**
     * 4x4 texture transform that SurfaceTexture fills for the latched frame, passed with the OES
     * texture to build the 2D copy.
     */
    private float[] transformMatrix = new float[16];
    private HandlerThread handlerThread;

    /**
     * Guards the decodeStarted handshake between init and the handler thread, kept apart from
     * syncLock.
     */
    private final Object LOCL_DECODE = new Object();
    private volatile boolean frameDecoded = false;
    /**
     * Pacing monitor: the decoder callback waits on it, and draws, init and deleteTexture notify
     * it.
     */
    private final Object syncLock = new Object();
    private boolean isFirstFrame = true;
    /**
     * Set by the handler thread once decoding setup is done; init waits for it and reset clears
     * it.
     */
    private volatile boolean decodeStarted;
    private int renderType;
    /**
     * Blend equations chosen by index; onDrawBlendEffect uses index 0.
     */
    private static int[] equaInt = new int[]{
            GLES20.GL_FUNC_ADD, GLES20.GL_FUNC_SUBTRACT, GLES20.GL_FUNC_REVERSE_SUBTRACT
    };

    /**
     * Blend factors chosen by index; onDrawBlendEffect uses index 1 for both source and
     * destination.
     */
    private static int[] paramInt = new int[]{
            GLES20.GL_ZERO, // 0
            GLES20.GL_ONE, //1
            GLES20.GL_SRC_COLOR, //768
            GLES20.GL_ONE_MINUS_SRC_COLOR, //769
            GLES20.GL_DST_COLOR, //774
            GLES20.GL_ONE_MINUS_DST_COLOR,  //775
            GLES20.GL_SRC_ALPHA, //770
            GLES20.GL_ONE_MINUS_SRC_ALPHA, //771
            GLES20.GL_DST_ALPHA, //772
            GLES20.GL_ONE_MINUS_DST_ALPHA, //773
            GLES20.GL_CONSTANT_COLOR, //32769
            GLES20.GL_ONE_MINUS_CONSTANT_COLOR, //32770
            GLES20.GL_CONSTANT_ALPHA, //32771
            GLES20.GL_ONE_MINUS_CONSTANT_ALPHA, //32772
            GLES20.GL_SRC_ALPHA_SATURATE //776
    };
    /**
     * Last time given to onDrawEffect, read on the decoder thread to decide whether to park.
     */
    private volatile long currentPlayTime;
    private volatile long decodedTimestamp;
    /**
     * True until init finishes and again after deleteTexture; while true, video mode skips
     * blending.
     */
    private volatile boolean videoStopped = true;

    /**
     * Runs on the decoder's thread after each frame. It records the frame's timestamp and folds
     * the current play time into one loop of duration. If playback has not reached the frame, it
     * waits, which releases syncLock until a draw, init or deleteTexture calls notifyAll. Example:
     * startTime 0, duration 1,000,000 and play time 2,300,000 give 300,000, so a frame at 400,000
     * parks and one at 250,000 does not.
     */
    private RawFrameExtractor.DecoderCallBack decoderCallBack = new RawFrameExtractor.DecoderCallBack() {

        @Override
        public void onDecoded(ByteBuffer buffer, int size, long offset,
                              long timestampUs, boolean isEnd) {
            synchronized (syncLock) {
                frameDecoded = true;
                decodedTimestamp = timestampUs;
                if (duration <= 0) {
                    duration = DEFAULT_DURATION;
                }
                // A play time before startTime gives a negative remainder in Java, which is below
                // any non-negative timestamp, so the decoder parks.
                long reamTime = (currentPlayTime - startTime) % duration;
                // hold the decoder until playback catches up with this frame
                if (reamTime < timestampUs && initialized) {
                    try {
                        // A single wait, not a loop, so any notifyAll lets the decoder go on to
                        // its next frame.
                        syncLock.wait();
                    } catch (Exception e) {
                    }
                }
            }
            // Runs outside syncLock, after any wait has ended.
            EventLog.EVENT_LOG_EDITOR.i("VideoMaskEffect",
                    "MV timestampUs:" + timestampUs + ", prev video timestamp:" + currentPlayTime
                            + ", first frame:" + isFirstFrame);
        }

    };

    private EffectManager effectManager;
    private long effectDuration;
    private Event postProcessEvent;

    public long getEffectId() {
        return effectId;
    }

    public void setEffectId(long effectId) {
        this.effectId = effectId;
    }

    /**
     * Reports the Event's duration, not the effectDuration field, and 0 when there is no Event.
     */
    public long getEffectDuration() {
        return postProcessEvent != null ? postProcessEvent.getEffectDuration() : 0;
    }

    @Override
    protected boolean bindAttribLocation() {
        return super.bindAttribLocation();
    }

    /**
     * renderType stays 0 here, so no Event is made and init starts decoding videoPath.
     */
    public VideoMaskEffect(String videoPath, long startTime, long duration) {
        this.videoPath = videoPath;
        this.startTime = startTime;
        this.duration = duration;
        if (this.duration <= 0) {
            this.duration = DEFAULT_DURATION;
        }
    }

    /**
     * A renderType above 1 builds an Event from path and startTime, and init then skips video
     * decoding; with 1 or less, videoPath is decoded instead.
     */
    public VideoMaskEffect(String videoPath, int effectId, String name, String path, int renderType, long startTime, long duration) {
        this.videoPath = videoPath;
        this.startTime = startTime;
        this.duration = duration;
        if (this.duration <= 0) {
            this.duration = DEFAULT_DURATION;
        }
        this.name = name;
        this.path = path;
        this.effectId = effectId;
        this.id = effectId;
        this.renderType = renderType;
        if (this.renderType > 1) {
            // create post process render
            postProcessEvent = new Event(this.path, this.startTime);
        }
    }

    /**
     * Sets renderType 2 but creates no Event, and leaves duration at 0 until the first draw or
     * decoded frame sets the default. Since no surface is ever made, prepareTextures returns false
     * and draws return the input texture unchanged.
     */
    public VideoMaskEffect(String effectIndex, long startTime) {
        this.effectIndex = effectIndex;
        this.startTime = startTime;
        this.renderType = 2;
    }

    /**
     * Returns the index of the first track whose MIME type starts with the prefix, or -1 when none
     * does, in which case no decoder is built.
     */
    private int extractorTrack(MediaExtractor extractor, String mimetype) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith(mimetype)) {
                EventLog.EVENT_LOG_EDITOR.i("VideoMaskEffect",
                        "Extractor selected track " + i + " (" + mime + "): " + format);
                return i;
            }
        }
        return -1;
    }

    /**
     * The vertex stage places a_pos with u_mvp and maps a_tex through u_tex_trans; the fragment
     * stage outputs the u_tex_mv sample as is, so all mixing comes from the blend state set in
     * onDrawBlendEffect.
     */
    @Override
    protected String[] getShaderSource() {
        return new String[]{"attribute vec2 a_pos;\nattribute vec2 a_tex;\nvarying vec2 v_tex_coord;\nuniform mat4 u_mvp;\nuniform mat4 u_tex_trans;\nvoid main() {\n    gl_Position = u_mvp * vec4(a_pos, 0.0, 1.0);\n    v_tex_coord = (u_tex_trans * vec4(a_tex, 0.0, 1.0)).st;\n}\n",
                "precision mediump float;\nuniform sampler2D u_tex_mv;\nvarying vec2 v_tex_coord;\nvoid main() {\n    vec4 mv_color = texture2D(u_tex_mv, v_tex_coord);\n    gl_FragColor = mv_color;\n}"};
    }

    private int x;
    private int y;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * Changes effectDuration and the Event's duration only; duration, which drives isVisible and
     * the loop length, is untouched.
     */
    public void setEffectDuration(long effectDuration) {
        this.effectDuration = effectDuration;
        if (postProcessEvent != null) {
            postProcessEvent.setEffectDuration(effectDuration);
        }
    }

    public void setEffectStartTime(long startTime) {
        this.startTime = startTime;
        if (postProcessEvent != null) {
            postProcessEvent.setStartTimeStamp(startTime);
        }
    }

    /**
     * Moves startTime, which the loop and isVisible use, and forwards both values to the Event in
     * one updateClip call.
     */
    public void setEffectManager(long effectStartTimeStamp, long effectDuration) {
        this.effectDuration = effectDuration;
        this.startTime = effectStartTimeStamp;
        if (postProcessEvent != null) {
            postProcessEvent.updateClip(effectStartTimeStamp, effectDuration);
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public long getEndTime() {
        return startTime + duration;
    }

    /**
     * Zero or negative values are accepted here and replaced by the default on the next draw or
     * decoded frame.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isDecodeStarted() {
        return decodeStarted;
    }

    /**
     * True once frameExtractorVideo has run, whether or not a video track was found, rather than
     * when a frame arrives.
     */
    public boolean hasGetFirstFrame() {
        return !isFirstFrame;
    }

    /**
     * Runs on the handler thread. The Surface wraps a SurfaceTexture bound to videoTextureId, so
     * decoded frames land in that external texture and prepareTextures latches them on the GL
     * thread. With no video track the SurfaceTexture still exists but nothing feeds it.
     */
    private void frameExtractorVideo() {
        videoRawFrameExtractor = null;
        surfaceTexture = new SurfaceTexture(videoTextureId);
        Surface surface = new Surface(surfaceTexture);
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(videoPath);
            EventLog.EVENT_LOG_EDITOR.e("VideoMaskEffect", videoPath);
            int index = extractorTrack(extractor, "video/");
            if (index >= 0) {
                extractor.selectTrack(index);
                MediaFormat format = extractor.getTrackFormat(index);
                videoRawFrameExtractor = new RawFrameExtractor(extractor,
                        format);
                videoRawFrameExtractor.setDecoderCallBack(decoderCallBack);
                videoRawFrameExtractor.setSurface(surface);
                videoRawFrameExtractor.setAudioMixLooping(true);
                videoRawFrameExtractor.startMuxer();
            }
            if (isFirstFrame) {
                isFirstFrame = false;
            }
        } catch (IOException e) {
            // videoRawFrameExtractor stays null here, so play, pause and the stop in deleteTexture
            // skip it.
            EventLog.EVENT_LOG_EDITOR.e("VideoMaskEffect", e.toString());
        }
    }

    /**
     * Must run on the GL thread after load: it creates GL objects, uses effectManager and blocks
     * until the handler thread has set up decoding.
     */
    @Override
    public boolean init(int textureWidth, int textureHeight) {
        // Wakes any decoder callback parked on syncLock before setup begins.
        synchronized (syncLock) {
            syncLock.notifyAll();
        }
        frameBuffer = GLUtils.glGenFramebuffers();
        videoTextureId = GLUtils.glGenTextures();
        videoWidth = textureWidth;
        videoHeight = textureHeight;
        baseGLTexture = new BaseGLTexture();
        baseGLTexture.onSize(videoWidth, videoHeight);
        baseGLTexture.onDraw(videoWidth, videoHeight, NCDisplayMode.FULL);
        handlerThread = new HandlerThread("VideoMaskEffect");
        handlerThread.start();
        effectManager.setInputWidth(textureWidth);
        effectManager.setInputHeight(textureHeight);
        if (postProcessEvent != null) {
            postProcessEvent.update(textureWidth, textureHeight);
        }
        // post returns false if the looper is quitting; the wait below is then skipped and init
        // goes on without a decoder.
        boolean flag = new Handler(handlerThread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                // extract video frames
                if (renderType <= 1) {
                    frameExtractorVideo();
                }
                synchronized (LOCL_DECODE) {
                    decodeStarted = true;
                    LOCL_DECODE.notify();
                }
            }
        });

        if (flag) {
            synchronized (LOCL_DECODE) {
                // The loop covers a runnable that finished before this wait began and spurious
                // wakeups; an interrupt is logged and waiting goes on.
                while (!decodeStarted) {
                    try {
                        LOCL_DECODE.wait();
                    } catch (InterruptedException e) {
                        L.e(e);
                    }
                }
            }
        }

        // Set only after decoding has started, so callbacks arriving earlier never park.
        initialized = true;

        videoStopped = false;
        return super.loadTexture();
    }

    /**
     * Returns false when a video frame cannot be latched, which makes onDrawEffect return its
     * input. For an Event-driven effect it only makes sure oesTexture exists.
     */
    private boolean prepareTextures() {
        if (oesTexture == null) {
            oesTexture = new BaseGLTextureOES();
            oesTexture.onSize(videoWidth, videoHeight);
            oesTexture.loadTexture();
        }
        if (renderType <= 1 || postProcessEvent == null) {
            try {
                if (surfaceTexture == null) {
                    return false;
                }
                // Latches the newest decoded frame into videoTextureId; SurfaceTexture requires
                // this on the thread whose GL context is current.
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(transformMatrix);
                if (oesTexture == null) {
                    return false;
                } else {
                    // Converts the external OES frame into a regular 2D texture that the sampler2D
                    // shader can read.
                    mvRenderTextureId = oesTexture.transform(videoTextureId, transformMatrix);
                }
            } catch (Exception e) {
                L.e(e);
                return false;
            }

        }
        return true;
    }

    /**
     * Runs per frame on the GL thread. It publishes time for the decoder, and in video mode
     * returns the input untouched until a first frame is decoded. When the looped play time has
     * reached the decoded timestamp, it wakes the decoder. Example: startTime 0, duration
     * 1,000,000 and time 2,300,000 give 300,000, so a frame at 250,000 is released while one at
     * 400,000 stays held.
     */
    public synchronized int onDrawEffect(int textureId, long time) {
        currentPlayTime = time;
        if (duration <= 0) {
            duration = DEFAULT_DURATION;
        }
        long reamTime = (time - startTime) % duration;
        if (renderType <= 1) {
            if (!frameDecoded) {
                return textureId;
            } else {
                if ((reamTime - decodedTimestamp) >= 0) {
                    synchronized (syncLock) {
                        syncLock.notifyAll();
                    }
                }
            }
        }

        try {
            if (!prepareTextures()) {
                return textureId;
            }
            // Event mode replaces textureId with the Event's output; video mode blends unless
            // stopped. Exceptions are logged and the current textureId is returned.
            if (renderType > 1 && postProcessEvent != null) {
                textureId = postProcessEvent.render(new int[]{textureId}, time);
            } else {
                if (!videoStopped) {
                    return onDrawBlendEffect(textureId);
                }
            }
        } catch (Exception e) {
            L.e("VideoMaskEffect: onDrawEffect error");
            L.e(e);
        }
        return textureId;
    }

    /**
     * Adds the video frame onto the input. The texture from baseGLTexture.transform becomes
     * frameBuffer's colour attachment, and mvRenderTextureId is drawn into it with ADD and factors
     * ONE, ONE, so each channel is source plus destination, clamped to 1. Example: 0.4 plus 0.5
     * gives 0.9, and 0.7 plus 0.6 gives 1.0. Before init or after reset the input is returned as
     * is.
     */
    public synchronized int onDrawBlendEffect(int textureId) {
        if (baseGLTexture == null) {
            return textureId;
        }
        textureId = baseGLTexture.transform(textureId);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glBlendEquation(equaInt[0]);
        GLES20.glBlendFunc(
                paramInt[1],
                paramInt[1]);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                textureId, 0);
        draw(mvRenderTextureId);
        // Restores the default framebuffer and turns blending off so later draws are not blended
        // additively.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
        return textureId;
    }

    @Override
    protected void bindTexture() {
        super.bindTexture();
    }

    @Override
    protected void unBindTexture() {
        super.unBindTexture();
    }

    @Override
    public void deleteTexture() {
        Log.d("VideoMaskEffect", "deleteTexture");
        // notifyAll frees a decoder held in onDecoded. Clearing initialized under the lock first
        // makes later callbacks skip the wait.
        if (initialized) {
            synchronized (syncLock) {
                initialized = false;
                syncLock.notifyAll();
            }

            videoStopped = true;

            if (videoRawFrameExtractor != null) {
                // The release callback does nothing, and reset below runs without waiting for it.
                videoRawFrameExtractor.stopMuxerDecoder(new FrameExtractor.ReleaseCallback() {

                    @Override
                    public void stopped() {

                    }

                });
            }
            if (postProcessEvent != null) {
                Log.d("Event", "VideoMaskEffect");
                postProcessEvent.dispose();
            }
            reset();
            super.deleteTexture();
        }
    }

    /**
     * Also called by deleteTexture. It quits the handler thread after queued work, releases the
     * SurfaceTexture and helper textures, and zeroes timing and handshake state so a later init
     * starts fresh. Because it clears initialized, a deleteTexture after a direct call does
     * nothing.
     */
    public void reset() {
        frameDecoded = false;

        initialized = false;
        isFirstFrame = true;
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (oesTexture != null) {
            oesTexture.deleteTexture();
            oesTexture = null;
        }

        if (baseGLTexture != null) {
            baseGLTexture.deleteTexture();
            baseGLTexture = null;
        }

        currentPlayTime = 0;
        decodedTimestamp = 0;
        decodeStarted = false;
        isFirstFrame = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getRenderType() {
        return renderType;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public String getEffectIndex() {
        return effectIndex;
    }

    public void setEffectIndex(String effectIndex) {
        this.effectIndex = effectIndex;
    }

    /**
     * Inclusive at both ends: with startTime 2,000,000 and duration 1,000,000, both 2,000,000 and
     * 3,000,000 are visible.
     */
    @Override
    public boolean isVisible(long timestamp) {
        return timestamp >= startTime && timestamp <= (startTime + duration);
    }

    @Override
    public boolean isLoaded() {
        // Without an Event there is nothing further to load, so this reports true.
        return postProcessEvent != null ? postProcessEvent.isLoaded() : true;
    }

    @Override
    public boolean isUnloaded() {
        return false;
    }

    @Override
    public boolean isInit() {
        return false;
    }

    @Override
    public boolean isDispose() {
        // True both before init and after deleteTexture, since both leave initialized false.
        return !initialized;
    }

    @Override
    public boolean load(int textureWidth, int textureHeight, ReloadCallback reloadCallback) {
        effectManager = new EffectManager();
        effectManager.setName(name);
        effectManager.setInputWidth(textureWidth);
        effectManager.setInputHeight(textureHeight);
        effectManager.setStartTimeStamp(startTime);
        effectManager.setFps(30);

        if (postProcessEvent == null) return true;
        postProcessEvent.setStartTimeStamp(startTime);
        postProcessEvent.setEventCallBack(new Event.EventCallBack() {
            @Override
            public void completed(boolean status) {
                if (reloadCallback != null) {
                    reloadCallback.completed(effectId, status);
                }
            }
        });
        postProcessEvent.init(effectManager);
        return true;
    }

    @Override
    public int render(int textureId, long timestamp) {
        return onDrawEffect(textureId, timestamp);
    }

    @Override
    public void dispose() {
        deleteTexture();
    }

    @Override
    public boolean unload() {
        return false;
    }

    @Override
    public void play() {
        if (videoRawFrameExtractor != null && videoRawFrameExtractor.isStopped()) {
            videoRawFrameExtractor.startMuxer();
        }
    }

    @Override
    public void pause() {
        // Stops the decoder only while it is running, so the decoder thread idles until play
        // restarts it.
        if (videoRawFrameExtractor != null && videoRawFrameExtractor.isStarted()) {
            videoRawFrameExtractor.stopMuxer();
        }
    }

    @Override
    public String getRenderId() {
        return getGenId();
    }

    @Override
    public int getType() {
        return 0;
    }
}
