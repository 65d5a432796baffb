/*
 * Overlays a second video onto each incoming frame texture, or passes the frame to a post-process
 * Event, depending on renderType. For renderType 1 or below, init starts a HandlerThread that
 * opens videoPath with MediaExtractor and a RawFrameExtractor that decodes into a Surface backed
 * by a SurfaceTexture. Each draw call then latches the newest image, converts the OES texture to a
 * 2D one, and draws it through frameBuffer, with the target texture as the color attachment. The
 * decode callback and onDrawEffect share frameLock: the callback blocks while its frame is ahead
 * of the playback position wrapped into duration, and draw, init or deleteTexture wake it. init
 * must run before drawing, and deleteTexture stops decoding and frees the textures.
 */
package com.selberix.android.videorecsdk.postprocess.sticker;

import android.graphics.SurfaceTexture;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.postprocess.event.EffectManager;
import com.selberix.android.videorecsdk.postprocess.event.Event;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCDisplayMode;
import com.selberix.android.videorecsdk.recorder.shortvideo.extractor.RawFrameExtractor;
import com.selberix.android.videorecsdk.recorder.shortvideo.gl.c.BaseGLTexture;
import com.selberix.android.videorecsdk.recorder.shortvideo.gl.c.BaseGLTextureOES;
import com.selberix.android.videorecsdk.recorder.shortvideo.gl.c.TextureDrawer;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.EventLog;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.FrameExtractor;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.GLUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoPIPEffect extends TextureDrawer {
    private long effectDuration;
    public int id;
    private String name;
    private String path;
    /**
     * Created in init; both draw paths attach the target texture to it as color attachment 0 and
     * render the video frame into it.
     */
    private int frameBuffer;
    private String videoPath;
    private BaseGLTexture baseGLTexture;
    private RawFrameExtractor videoRawFrameExtractor;
    /**
     * videoTextureId is the texture the SurfaceTexture wraps; videoWidth and videoHeight size both
     * helper textures.
     */
    private int videoTextureId, videoWidth, videoHeight;

    private int x;
    private int y;
    private int width;
    private int height;
    private long startTime;
    private long duration;
    private EffectManager effectManager;
    private Event postProcessEvent;

    /**
     * 1 or below decodes videoPath and draws it; above 1 renders through postProcessEvent, which
     * only the seven-argument constructor creates.
     */
    private int renderType;


    /**
     * Set by the task init posts once decoder setup is done; init waits on LOCL_DECODE until it is
     * true.
     */
    private volatile boolean decodeStarted;
    private SurfaceTexture surfaceTexture;
    private BaseGLTextureOES oesTexture;
    private int mvRenderTextureId;
    /**
     * Fallback for a zero or negative duration; it is compared with microsecond timestamps, so it
     * is one second.
     */
    private static final long DEFAULT_DURATION = 1000000;
    private volatile boolean initialized = false;
    /**
     * Refilled from the SurfaceTexture on every frame and handed to the OES-to-2D conversion.
     */
    private float[] transformMatrix = new float[16];
    private final Object LOCL_DECODE = new Object();
    private volatile boolean frameDecoded = false;
    private final Object frameLock = new Object();

    private HandlerThread handlerThread;
    private boolean isFirstFrame = true;
    /**
     * Written by draw calls and by the decode callback and read by the other side for pacing; both
     * values are microseconds.
     */
    private volatile long playTime;
    private volatile long decodedTimestamp;


    /**
     * True until init finishes and again after deleteTexture; while true, the timed draw path
     * returns the input texture untouched.
     */
    private volatile boolean videoStopped = true;

    private String effectIndex;

    public VideoPIPEffect() {
    }

    /**
     * @param videoPath the path of decode video
     * @param startTime the position to join the video
     * @param duration  the duration the video play
     */
    public VideoPIPEffect(String videoPath, long startTime, long duration) {
        this.videoPath = videoPath;
        this.startTime = startTime;
        this.duration = duration;
    }

    /**
     * Unlike the three-argument constructor, it replaces a zero duration with DEFAULT_DURATION
     * here; a negative one is only replaced later, in onDrawEffect.
     */
    public VideoPIPEffect(String videoPath, int id, String name, String path, int renderType, long startTime, long duration) {
        this.videoPath = videoPath;
        this.startTime = startTime;
        this.duration = duration;
        if (duration == 0) {
            this.duration = DEFAULT_DURATION;
        }

        this.name = name;
        this.path = path;
        this.id = id;
        this.renderType = renderType;

        // The Event is built only here, so setRenderType cannot add one later.
        if (this.renderType > 1) {
            postProcessEvent = new Event(path, this.startTime);
        }
    }


    public long getEffectDuration() {

        // Reads the Event's value rather than the effectDuration field, so it is 0 whenever no
        // Event exists.
        return postProcessEvent != null ? postProcessEvent.getEffectDuration() : 0;
    }

    public boolean isVisibleInTime(long pos) {
        // Both ends are inclusive: with startTime 2,000,000 and duration 1,000,000, positions
        // 2,000,000 through 3,000,000 are visible.
        return pos >= startTime && pos <= startTime + duration;
    }

    /**
     * Only index 0 (GL_FUNC_ADD) is used below.
     */
    private static int[] equaInt = {
            GLES20.GL_FUNC_ADD,
            GLES20.GL_FUNC_SUBTRACT,
            GLES20.GL_FUNC_REVERSE_SUBTRACT
    };

    /**
     * Only index 1 (GL_ONE) and index 7 (GL_ONE_MINUS_SRC_ALPHA) are used below.
     */
    private static int[] paramInt = {
            GLES20.GL_ZERO,
            GLES20.GL_ONE,
            GLES20.GL_SRC_COLOR,
            GLES20.GL_ONE_MINUS_SRC_COLOR,
            GLES20.GL_DST_COLOR,
            GLES20.GL_ONE_MINUS_DST_COLOR,
            GLES20.GL_SRC_ALPHA,
            GLES20.GL_ONE_MINUS_SRC_ALPHA,
            GLES20.GL_DST_ALPHA,
            GLES20.GL_ONE_MINUS_DST_ALPHA,
            GLES20.GL_CONSTANT_COLOR,
            GLES20.GL_ONE_MINUS_CONSTANT_COLOR,
            GLES20.GL_CONSTANT_ALPHA,
            GLES20.GL_ONE_MINUS_CONSTANT_ALPHA,
            GLES20.GL_SRC_ALPHA_SATURATE
    };


    @Override
    protected boolean bindAttribLocation() {
        return super.bindAttribLocation();
    }

    @Override
    protected String[] getShaderSource() {
        String vs = "" +
                "attribute vec2 a_pos;\n" +
                "attribute vec2 a_tex;\n" +
                "varying vec2 v_tex_coord;\n" +
                "uniform mat4 u_mvp;\n" +
                "uniform mat4 u_tex_trans;\n" +
                "void main() {\n" +
                "    gl_Position = u_mvp * vec4(a_pos, 0.0, 1.0);\n" +
                "    v_tex_coord = (u_tex_trans * vec4(a_tex, 0.0, 1.0)).st;\n" +
                "}\n";
        // Samples a plain sampler2D, not an external texture; this works because prepareTextures
        // first converts the OES frame into a 2D texture.
        String fs = "" +
                "precision mediump float;\n" +
                "uniform sampler2D u_tex_mv;\n" +
                "varying vec2 v_tex_coord;\n" +
                "void main() {\n" +
                "    vec4 mv_color = texture2D(u_tex_mv, v_tex_coord);\n" +
                "    gl_FragColor = mv_color;\n" +
                "}";

        return new String[]{vs, fs};
    }


    // 找到指定MIME类型对应的Track号
    private int extractorTrack(MediaExtractor extractor, String mineType) {
        // Returns the first track whose MIME type starts with the prefix ("video/" matches
        // "video/avc"), or -1 when none does.
        int count = extractor.getTrackCount();
        for (int i = 0; i < count; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith(mineType)) {
                EventLog.EVENT_LOG_EDITOR.i("VideoMaskEffect", "Extractor selected track " + i + " (" + mime + "): " + format);
                return i;
            }
        }
        return -1;
    }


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

    public void setEffectDuration(long effectDuration) {
        this.effectDuration = effectDuration;
        // Also forwarded to the Event, which getEffectDuration reads back.
        if (postProcessEvent != null) {
            postProcessEvent.setEffectDuration(effectDuration);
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

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isDecodeStarted() {
        return decodeStarted;
    }

    public boolean hasGetFirstFrame() {
        // True once frameExtractorVideo got past its extractor setup; reset makes it false again.
        return !isFirstFrame;
    }

    @Override
    public void updateMvp(float[] vertices, float[] texCoords, boolean mirror) {
        super.updateMvp(vertices, texCoords, mirror);
    }


    private void frameExtractorVideo() {

        // Runs on init's HandlerThread. It wraps videoTextureId in a SurfaceTexture and a Surface,
        // so decoded frames land in that texture.
        videoRawFrameExtractor = null;
        surfaceTexture = new SurfaceTexture(videoTextureId);
        Surface surface = new Surface(surfaceTexture);


        MediaExtractor decodedExtractor = new MediaExtractor();
        try {
            decodedExtractor.setDataSource(videoPath);
            EventLog.EVENT_LOG_EDITOR.e("VideoMaskEffect", videoPath);
            int videoTrack = extractorTrack(decodedExtractor, "video/");
            // With no video track, the callback is never registered, so frameDecoded stays false
            // and the timed onDrawEffect keeps returning the input texture.
            if (videoTrack >= 0) {
                decodedExtractor.selectTrack(videoTrack);
                videoRawFrameExtractor = new RawFrameExtractor(decodedExtractor, decodedExtractor.getTrackFormat(videoTrack));
                videoRawFrameExtractor.setDecoderCallBack(decoderCallBack);
                videoRawFrameExtractor.setSurface(surface);
                videoRawFrameExtractor.setAudioMixLooping(true);
                videoRawFrameExtractor.startMuxer();
            }

            // Reached even when no video track was found; only an IOException skips it.
            if (isFirstFrame) {
                isFirstFrame = false;
            }

        } catch (IOException e) {
            EventLog.EVENT_LOG_EDITOR.e("VideoMaskEffect", e.toString());
        }

    }

    public boolean init(int videoWidth, int videoHeight) {
        // Wakes a decode callback still waiting from an earlier run before the new setup starts.
        synchronized (frameLock) {
            frameLock.notifyAll();
        }
        this.frameBuffer = GLUtils.glGenFramebuffers();
        this.videoTextureId = GLUtils.glGenTextures();

        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;

        this.baseGLTexture = new BaseGLTexture();
        this.baseGLTexture.onSize(this.videoWidth, this.videoHeight);
        this.baseGLTexture.onDraw(this.videoWidth, this.videoHeight, NCDisplayMode.FULL);
        handlerThread = new HandlerThread("VideoMaskEffect");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        // Decoder setup runs on the new thread; for renderType above 1 the task only signals
        // decodeStarted.
        boolean ok = handler.post(new Runnable() {
            @Override
            public void run() {

                if (renderType <= 1) {
                    frameExtractorVideo();
                }
                //返回结果
                synchronized (LOCL_DECODE) {
                    decodeStarted = true;
                    LOCL_DECODE.notify();
                }
            }
        });

        // If posting fails, init does not wait and goes on without a decoder. An interrupt is only
        // logged, and the loop keeps waiting because decodeStarted is still false.
        if (ok) {
            //等待子线程初始化完成
            synchronized (LOCL_DECODE) {
                while (!decodeStarted) {
                    try {
                        LOCL_DECODE.wait();
                    } catch (InterruptedException e) {
                        L.e(e);
                    }
                }
            }
        }
        initialized = true;

        videoStopped = false;
        return super.loadTexture();
    }

    private boolean prepareTextures() {

        boolean ok = true;

        // Created lazily on the first draw, at the video size given to init.
        if (oesTexture == null) {

            oesTexture = new BaseGLTextureOES();
            oesTexture.onSize(videoWidth, videoHeight);
            oesTexture.loadTexture();

        }

        // The Event path never touches the SurfaceTexture; for it this method only makes sure
        // oesTexture exists and returns true.
        if (renderType <= 1 || postProcessEvent == null) {

            try {
                if (surfaceTexture == null) {
                    ok = false;
                } else {
                    // updateTexImage latches the newest decoded image; its transform matrix is
                    // needed to convert it into the 2D mvRenderTextureId that the fragment shader
                    // samples.
                    surfaceTexture.updateTexImage();
                    surfaceTexture.getTransformMatrix(transformMatrix);
                    if (oesTexture == null) {
                        ok = false;
                    } else {
                        mvRenderTextureId = oesTexture.transform(videoTextureId, transformMatrix);
                    }
                }

            } catch (Exception e) {
                ok = false;
                L.e(e);
            }
        }

        return ok;
    }

    /**
     * Synchronized with onDrawBlendEffect, so draws on one instance never overlap; it returns
     * either the input id or the texture the frame was drawn into.
     */
    public synchronized int onDrawEffect(int textureId, long timeUS) {
        playTime = timeUS;
        if (duration <= 0) {
            duration = DEFAULT_DURATION;
        }
        // Wraps the playback position into the effect's window: startTime 2,000,000, duration
        // 1,000,000 and timeUS 3,500,000 give 500,000. Before startTime the Java remainder is
        // negative: timeUS 500,000 gives -500,000.
        long diff = (playTime - startTime) % duration;
        if (renderType <= 1) {
            // Until the callback has delivered a frame there is nothing to draw, so the input
            // texture is returned as it is.
            if (!frameDecoded)
                return textureId;

            // Releases a waiting callback once playback has caught up: if decodedTimestamp is
            // 400,000, a diff of 400,000 or more notifies, and 399,999 does not.
            if (diff - decodedTimestamp >= 0) {
                synchronized (frameLock) {
                    frameLock.notifyAll();
                }
            }
        }

        try {
            if (prepareTextures()) {
                if (renderType > 1 && postProcessEvent != null) {
                    textureId = postProcessEvent.render(new int[]{textureId}, timeUS);
                    EventLog.EVENT_LOG_EDITOR.i("RawFrameExtractor", "postProcessEvent.render " + String.valueOf(timeUS));
                } else {
                    EventLog.EVENT_LOG_EDITOR.i("RawFrameExtractor", "onDrawBlendEffect");
                    // The frame is still latched by prepareTextures above, but nothing is drawn
                    // until init has cleared videoStopped.
                    if (!videoStopped)
                        textureId = onDrawBlendEffect(textureId);
                }
            }

        } catch (Exception e) {
            // On any failure the error is logged, and the id held at that point is returned,
            // normally the input id.
            L.e("VideoMaskEffect: onDrawEffect error");
            L.e(e);
        }

        return textureId;
    }

    /**
     * Blending is disabled, so the video frame replaces the target wherever draw covers it. The
     * returned id is the texture baseGLTexture produced, not the input one.
     */
    public synchronized int onDrawBlendEffect(int textureId) {
        if (this.baseGLTexture != null) {
            textureId = this.baseGLTexture.transform(textureId);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GLES20.glBlendEquation(equaInt[0]);
            GLES20.glBlendFunc(paramInt[1], paramInt[1]);
            GLES20.glDisable(GLES20.GL_BLEND);
            // Rendering into frameBuffer with the target texture attached writes straight into
            // that texture; rebinding 0 restores the default framebuffer for the caller.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBuffer);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
            this.draw(mvRenderTextureId);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glDisable(GLES20.GL_BLEND);
        }

        return textureId;
    }

    /**
     * Untimed, blended variant. Color is src + dst × (1 − srcAlpha), which is "over" for
     * premultiplied colors: src 0.2 with alpha 0.25 over dst 0.8 gives 0.2 + 0.8 × 0.75 = 0.8.
     * Alpha is added.
     */
    public int onDrawEffect(int textureId) {
        boolean ok = true;
        if (!this.prepareTextures()) {
            ok = false;
        }

        if (!ok) {
            EventLog.EVENT_LOG_EDITOR.e("VideoMaskEffect", "update surface textures failed, return the origin tex id.");
        } else {
            // Needs baseGLTexture, so init must have run first; unlike the timed path, this
            // overload ignores videoStopped and frameDecoded.
            textureId = baseGLTexture.transform(textureId);
            GLES20.glBlendEquationSeparate(equaInt[0], equaInt[0]);
            //前后颜色Blend算法，alpha Blend算法
            GLES20.glBlendFuncSeparate(paramInt[1], paramInt[7], paramInt[1], paramInt[1]);
            //启动颜色混合
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBuffer);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
            this.draw(mvRenderTextureId);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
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

    /**
     * Only acts while initialized, so a second call does nothing. The flag is cleared under frameLock
     * before the decoder is woken and the extractor is stopped, so it does not stay blocked on frameLock.
     */
    @Override
    public void deleteTexture() {

        if (initialized) {

            synchronized (frameLock) {
                initialized = false;
                frameLock.notifyAll();
            }

            initialized = false;
            videoStopped = true;
            // The stop callback is empty, so nothing waits for the decoder to finish stopping
            // before reset releases the thread and the SurfaceTexture.
            if (videoRawFrameExtractor != null) {
                videoRawFrameExtractor.stopMuxerDecoder(new FrameExtractor.ReleaseCallback() {
                    @Override
                    public void stopped() {

                    }
                });
            }
            //释放PostProcessEvent
            if (postProcessEvent != null) {
                // Only the seven-argument constructor with renderType above 1 creates an Event to
                // dispose.
                postProcessEvent.dispose();
            }

            reset();

            // Runs after reset, so the helper textures are already deleted when the base class
            // frees its own resources.
            super.deleteTexture();
            L.d("mvEffect 完成 ");
        }


    }

    /**
     * Returns the instance to its state before init, so init can run again. Because it clears
     * initialized, a later deleteTexture does nothing.
     */
    public void reset() {
        frameDecoded = false;

        initialized = false;

        isFirstFrame = true;

        if (handlerThread != null) {
            // quitSafely lets an init task already queued on the thread finish before the looper
            // ends.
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
        // Clearing decodeStarted makes the next init wait for its own setup, not return at once.
        playTime = 0;
        decodedTimestamp = 0;
        decodeStarted = false;

        isFirstFrame = true;
    }

    /**
     * Paces decoding against playback: each decoded frame records its timestamp, then waits once
     * if that timestamp is ahead of the wrapped play position, until a draw, init or deleteTexture
     * notifies frameLock.
     */
    private RawFrameExtractor.DecoderCallBack decoderCallBack = new RawFrameExtractor.DecoderCallBack() {
        @Override
        public void onDecoded(ByteBuffer byteBuffer, int size, long offset, long presentationTimeUs, boolean isEnd) {
            synchronized (frameLock) {
                frameDecoded = true;
                decodedTimestamp = presentationTimeUs;
                if (duration <= 0) {
                    duration = DEFAULT_DURATION;
                }
                long diff = (playTime - startTime) % duration;
                // Example: startTime 0, duration 1,000,000 and playTime 1,300,000 give diff
                // 300,000. A frame at 400,000 waits, and a frame at 300,000 passes. After
                // deleteTexture clears initialized, no frame waits.
                if (diff < presentationTimeUs && initialized) {
                    try {
                        // A single wait, not a loop, so any notifyAll releases it; exceptions are
                        // dropped and decoding continues.
                        frameLock.wait();
                    } catch (Exception e) {

                    }

                }
            }
            EventLog.EVENT_LOG_EDITOR.i("VideoMaskEffect", "MV timestampUs:" + presentationTimeUs + ", prev video timestamp:" + playTime
                    + ", first frame:" + isFirstFrame);
        }
    };

    public boolean isInitialized() {
        return initialized;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Read only by frameExtractorVideo, so a new path takes effect at the next init.
     */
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

    /**
     * Changes the draw path immediately, but cannot create the Event, so raising it above 1
     * without one still takes the decode-and-draw path.
     */
    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public String getEffectIndex() {
        return effectIndex;
    }

    public void setEffectIndex(String effectIndex) {
        this.effectIndex = effectIndex;
    }
}
