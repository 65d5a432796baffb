package com.selberix.android.videorecsdk.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.opengl.GLES20;

import com.selberix.android.videorecsdk.common.director.DraftVideoTransition;
import com.selberix.android.videorecsdk.recorder.shortvideo.c.filter.OpenGlUtils;
import com.selberix.android.videorecsdk.recorder.shortvideo.gl.c.EffectTextureRender;
import com.selberix.android.videorecsdk.recorder.shortvideo.gl.c.TextureDrawer;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.GLUtils;

/**
 * A transition between a clip and the next one, drawn from its start time for its overlap
 * duration. load fetches the next clip's first frame; init builds the program from the
 * subclass's shaders and an output texture (effectTextureId, attached to frameBuffer); each frame
 * then draws the current frame and the next clip's frame through drawTransition.
 */
public abstract class TransitionEffect extends TextureDrawer {
    protected DraftVideoTransition mVideoTransitionInfo;
    protected int textureWidth;
    protected int textureHeight;
    protected int frameBuffer;
    protected int effectTextureId;
    private int nextClipTextureId;
    private volatile Bitmap nextClipFrame;
    private int currentClipIndex;
    private volatile boolean initialized;
    private volatile boolean decodeStarted;

    public TransitionEffect(DraftVideoTransition draftVideoTransition) {
        mVideoTransitionInfo = draftVideoTransition;
    }

    public int getCurrentClipIndex() {
        return currentClipIndex;
    }

    public void setCurrentClipIndex(int currentClipIndex) {
        this.currentClipIndex = currentClipIndex;
    }

    public long getStartTime() {
        return mVideoTransitionInfo.getStartTimestamp();
    }

    /**
     * The overlap duration, in the unit of the editor's timestamps.
     */
    public long getDuration() {
        return mVideoTransitionInfo.getTransition().getOverlapDuration();
    }

    public long getNextClipStartTime() {
        return mVideoTransitionInfo.getNextClipStartTimestamp();
    }

    public String getVideoPath() {
        return mVideoTransitionInfo.getNextClipVideo();
    }

    public int getTransitionType() {
        return mVideoTransitionInfo.getTransition().getType();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isDecodeStarted() {
        return decodeStarted;
    }

    public boolean alreadyGetFirstFrame() {
        return nextClipFrame != null;
    }

    public boolean isVisible(long timestamp) {
        return timestamp >= getStartTime() && timestamp <= getStartTime() + getDuration();
    }

    @Override
    public boolean onSize(int width, int height) {
        textureWidth = width;
        textureHeight = height;
        return super.onSize(width, height);
    }

    /**
     * Reads the next clip's first frame: the image itself for an image clip (type 1), otherwise
     * the video frame at the clip's start (ms). The callback gets the transition type and whether
     * a frame was read.
     */
    public boolean load(int width, int height, EffectTextureRender.ReloadCallback callback) {
        String path = getVideoPath();
        Bitmap frame = null;
        if (path != null) {
            if (mVideoTransitionInfo.getNextClipType() == 1) {
                frame = BitmapFactory.decodeFile(path);
            } else {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    frame = retriever.getFrameAtTime(getNextClipStartTime() * 1000,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } catch (RuntimeException e) {
                    frame = null;
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        nextClipFrame = frame;
        if (callback != null) {
            callback.completed(getTransitionType(), frame != null);
        }
        return frame != null;
    }

    /**
     * Runs on the GL thread on the transition's first visible frame.
     */
    public boolean init(int width, int height) {
        this.width = width;
        this.height = height;
        if (!loadTexture()) {
            return false;
        }
        frameBuffer = GLUtils.glGenFramebuffers();
        effectTextureId = GLUtils.glGenTextures();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, effectTextureId);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, effectTextureId, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        nextClipTextureId = OpenGlUtils.loadFlipTextureByBitmap(nextClipFrame, true, false, 0f);
        initialized = true;
        decodeStarted = true;
        return GLUtils.glError("TransitionEffect init");
    }

    /**
     * Prepares what a draw needs; subclasses with a second pass build it here.
     */
    protected boolean prepareTextures() {
        return true;
    }

    public int onDrawEffect(int textureId, long currentPosition) {
        if (!prepareTextures()) {
            return textureId;
        }
        return drawTransition(textureId, nextClipTextureId, currentPosition - getStartTime(), currentPosition);
    }

    /**
     * duration is the time since the transition's start, currentTime the editor's timestamp.
     */
    public int drawTransition(int fromTexture, int toTexture, long duration, long currentTime) {
        return drawTransition(fromTexture, toTexture, duration);
    }

    /**
     * Draws the transition at time since its start into effectTextureId and returns it; this
     * base draws nothing and returns fromTexture.
     */
    public int drawTransition(int fromTexture, int toTexture, long time) {
        return fromTexture;
    }

    /**
     * Releases the output and next-clip textures; subclasses delete frameBuffer first.
     */
    public void reset() {
        if (effectTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{effectTextureId}, 0);
            effectTextureId = 0;
        }
        if (nextClipTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{nextClipTextureId}, 0);
            nextClipTextureId = 0;
        }
        frameBuffer = 0;
        initialized = false;
        decodeStarted = false;
    }

    @Override
    public void deleteTexture() {
        if (initialized) {
            reset();
        }
        super.deleteTexture();
    }

    public void dispose() {
        deleteTexture();
    }
}
