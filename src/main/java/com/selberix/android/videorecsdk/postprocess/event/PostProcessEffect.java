/*
 * Renders a timed effect onto video frames as a GL drawing step and hands back the resulting
 * texture id. init creates a framebuffer and a 2D texture sized to the video. It also configures
 * an EffectManager with the start time, the size and a fixed 30 fps, and loads an Event from
 * effectPath before loading the superclass shader program. Each onDrawEffect call maps the
 * playback time into the effect's repeating cycle. It passes the input texture to Event.render and
 * draws the result with a pass-through shader. deleteTexture and reset stop drawing, dispose the
 * event and delete the textures, so init must run again before effects reappear.
 */
package com.selberix.android.videorecsdk.postprocess.event;

import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCDisplayMode;
import com.selberix.android.videorecsdk.recorder.shortvideo.gl.c.BaseGLTexture;
import com.selberix.android.videorecsdk.recorder.shortvideo.gl.c.BaseGLTextureOES;
import com.selberix.android.videorecsdk.recorder.shortvideo.gl.c.TextureDrawer;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.EventLog;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.GLUtils;

public class PostProcessEffect extends TextureDrawer {

    public int id;
    private long startTime;
    private long duration;
    private EffectManager effectManager;

    private BaseGLTextureOES oesTexture;
    private BaseGLTexture baseGLTexture;
    /**
     * Holds whatever Event.render last returned; onDrawBlendEffect also returns it as the frame's
     * new texture.
     */
    private int effectRenderTextureId;         //after blend texture
    private String effectPath;

    private int videoWidth;
    private int videoHeight;
    private int frameBuffer;

    /**
     * Volatile so that isInitialized sees updates from init, deleteTexture and reset on other
     * threads.
     */
    private volatile boolean initialized = false;

    private float[] transformMatrix = new float[16];

    private volatile boolean renderReady = false;

    private final Object lock = new Object();

    private boolean isFirstFrame = true;

    /**
     * Starts true, so frames pass through untouched until init clears it; deleteTexture sets it
     * again.
     */
    private volatile boolean videoStopped = true;

    private Event event;

    /**
     * Both timestamps are zeroed by reset; lastPlayTime is overwritten on every onDrawEffect call.
     */
    private volatile long lastTimestamp;
    private volatile long lastPlayTime;

    @Override
    protected boolean bindAttribLocation() {
        return super.bindAttribLocation();
    }

    /**
     * The vertex shader applies u_mvp to the position and u_tex_trans to the texture coordinate.
     * The fragment shader copies the u_tex_mv sample unchanged, so draw only blits a texture.
     */
    @Override
    protected String[] getShaderSource() {
        final String vertex = "" +
                "attribute vec2 a_pos;\n" +
                "attribute vec2 a_tex;\n" +
                "varying vec2 v_tex_coord;\n" +
                "uniform mat4 u_mvp;\n" +
                "uniform mat4 u_tex_trans;\n" +
                "void main() {\n" +
                "    gl_Position = u_mvp * vec4(a_pos, 0.0, 1.0);\n" +
                "    v_tex_coord = (u_tex_trans * vec4(a_tex, 0.0, 1.0)).st;\n" +
                "}\n";
        final String fragment = "" +
                "precision mediump float;\n" +
                "uniform sampler2D u_tex_mv;\n" +
                "varying vec2 v_tex_coord;\n" +
                "void main() {\n" +
                "    vec4 mv_color = texture2D(u_tex_mv, v_tex_coord);\n" +
                "    gl_FragColor = mv_color;\n" +
                "}";
        return new String[]{vertex, fragment};
    }

    /**
     * Stores timing and the effect location only; GL objects and the Event are created later in
     * init.
     */
    public PostProcessEffect(String effectPath, long startTime, long duration) {
        this.effectPath = effectPath;
        this.startTime = startTime;
        this.duration = duration;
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

    /**
     * Start plus duration in the same units, e.g. start 2000 and duration 3000 give 5000.
     */
    public long getEndTime() {
        return startTime + duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Reports the negation of isFirstFrame, which reset sets back to true, so this is false after
     * reset.
     */
    public boolean hasGetFirstFrame() {
        return !isFirstFrame;
    }

    /**
     * Must run on the thread that owns the GL context, because it creates a framebuffer and
     * textures. The flags are set before the superclass loadTexture runs, and that call's result
     * is what this method returns.
     */
    public boolean init(int videoWidth, int videoHeight) {
        synchronized (lock) {
            lock.notifyAll();
        }
        frameBuffer = GLUtils.glGenFramebuffers();

        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;

        baseGLTexture = new BaseGLTexture();
        baseGLTexture.onSize(videoWidth, videoHeight);
        baseGLTexture.onDraw(videoWidth, videoHeight, NCDisplayMode.FULL);

        effectManager = new EffectManager();
        effectManager.setStartTimeStamp(startTime);
        effectManager.setInputWidth(videoWidth);
        effectManager.setInputHeight(videoHeight);
        // The frame rate is fixed at 30 whatever the source video's rate is.
        effectManager.setFps(30);

        event = new Event(effectPath, startTime);
        event.init(effectManager);

        initialized = true;
        videoStopped = false;

        return super.loadTexture();
    }

    /**
     * Creates the OES texture once, sized to the video, and reuses it afterwards; it returns true
     * in every case.
     */
    private boolean prepareTextures() {
        if (oesTexture == null) {
            oesTexture = new BaseGLTextureOES();
            oesTexture.onSize(videoWidth, videoHeight);
            oesTexture.loadTexture();

        }
        return true;
    }


    /**
     * Synchronized on this instance, as is onDrawBlendEffect, so two draws never overlap.
     */
    public synchronized int onDrawEffect(int textureId, long playTimes) {
        lastPlayTime = playTimes;
        try {
            // The effect loops every duration, e.g. playTimes 7000, startTime 2000 and duration
            // 3000 give 2000. With playTimes 1000, Java's remainder keeps the sign and gives
            // -1000. A zero duration throws ArithmeticException, which the catch below turns into
            // a pass-through.
            long timeSmamp = (playTimes - startTime) % duration;

            if (prepareTextures()) {
                EventLog.EVENT_LOG_EDITOR.i("RawFrameExtractor", "onDrawBlendEffect");
                // While stopped, the input texture id is returned as is.
                if (!videoStopped) {
                    textureId = onDrawBlendEffect(textureId, timeSmamp);
                }
            }
        } catch (Exception e) {
            // Any failure is logged and the caller gets the input texture id back, because
            // textureId is reassigned only after render succeeds.
            L.e(e);
        }
        return textureId;
    }


    /**
     * A null baseGLTexture, as before init or after reset, makes this return the input id without
     * rendering.
     */
    public synchronized int onDrawBlendEffect(int textureId, long timeSmamp) {

        if (baseGLTexture != null) {
            // Event.render takes the input ids as an array, here a single one, along with the time
            // inside the cycle.
            effectRenderTextureId = event.render(new int[]{textureId}, timeSmamp);
            // Draws the rendered texture through this drawer's pass-through shader before it
            // replaces the returned id.
            draw(effectRenderTextureId);
            textureId = effectRenderTextureId;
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
     * Does nothing unless initialized, so a second call, or one before init, returns at once.
     */
    @Override
    public void deleteTexture() {
        if (!initialized) {
            return;
        }
        synchronized (lock) {
            lock.notifyAll();
        }
        // Drawing is stopped before reset frees the textures that onDrawBlendEffect uses.
        initialized = false;
        videoStopped = true;
        reset();
        super.deleteTexture();
        L.d("mvEffect 完成 ");

    }

    /**
     * Deletes both textures and disposes the event, leaving the event field in place. Called on
     * its own, it does not set videoStopped. Later draws then fall through on the null
     * baseGLTexture check, although onDrawEffect recreates the OES texture.
     */
    public void reset() {
        renderReady = false;
        initialized = false;
        isFirstFrame = true;

        if (oesTexture != null) {
            oesTexture.deleteTexture();
            oesTexture = null;
        }

        if (event != null) {
            event.dispose();
        }

        if (baseGLTexture != null) {
            baseGLTexture.deleteTexture();
            baseGLTexture = null;
        }

        lastTimestamp = 0;
        lastPlayTime = 0;
        isFirstFrame = true;

    }

    public boolean isInitialized() {
        return initialized;
    }
}
