/*
 * Describes one sticker placed on a video canvas and turns its position, scale and rotation into
 * an MVP matrix. The constructor builds an EffectManager sized to the canvas, creates an Event for
 * the sticker path, initialises it in picture-in-picture or normal mode, reads the sticker's frame
 * size and sets an orthographic projection over the canvas. draw hands the current mvpMatrix to
 * the Event. Transform setters only store values, so update() or calMvp() must follow before they
 * take effect. recomputeMatrix records each transform as a ratio of the canvas size, so updateMvp
 * can rescale it and rebuild the Event at a new resolution.
 */
package com.selberix.android.videorecsdk.postprocess.sticker;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.common.draftpublic.IdGenerator;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.postprocess.event.EffectManager;
import com.selberix.android.videorecsdk.postprocess.event.Event;

/**
 * 一个贴纸的描述信息。
 */
@TypeKeepRef
public class StickerEffect {
    /**
     * 普通特效贴纸
     */
    public static final int STICKER_TYPE_EFFECT = 0;
    /**
     * 画中画贴纸
     */
    public static final int STICKER_TYPE_PICTURE_IN_PICTURE = 1;
    // 贴纸路径
    private String path;
    private String name;
    private float rotation = 0.0f;
    private float alpha;
    private int effectId;
    public float scaleX;
    public float scaleY;
    public float translateX;
    public float translateY;
    // 当切换分辨率的时候需要重新计算
    public float scaleXRate;
    public float scaleYRate;
    public float translateXRate;
    public float translateYRate;

    /**
     * Product written by calMvp and passed to the Event on each draw; it keeps its last value
     * until calMvp runs again.
     */
    private float[] mvpMatrix = new float[16];
    private String effectUrl;
    private EffectManager effectManager;
    private Event eventPostProcess;
    protected float posX, posY, pivotX, pivotY;
    private float baseScale;
    private float dx, dy;
    protected float x = 0.0f;
    protected float y = 0.0f;
    protected float x2 = 0.0f;
    protected float y2 = 0.0f;
    private boolean pendingInit = true;
    private int layerOrder;
    private long startTime;
    private long duration;
    private float frameWidth;
    private float frameHeight;
    private int width;
    private int height;
    private int w;
    private int h;
    private float[] mDisplayProjectionMatrix = new float[16];
    private int stickerType = STICKER_TYPE_EFFECT;

    /**
     * 是否需要释放。
     */
    public boolean needDisposed = false;
    private String id = IdGenerator.INSTANCE.genId();


    /**
     * width and height are the canvas size used for the EffectManager and the projection; w and h
     * are only stored. type selects picture-in-picture or normal initialisation of the Event.
     */
    public StickerEffect(String path, int width, int height, int w, int h,
                         long startTime, long duration, int type) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.w = w;
        this.h = h;
        this.startTime = startTime;
        this.duration = duration;

        effectManager = new EffectManager();
        effectManager.setInputHeight(this.height);
        effectManager.setInputWidth(this.width);

        // The EffectManager and the Event are fully configured before the EffectManager is handed
        // to init.
        effectManager.setStartTimeStamp(this.startTime);
        eventPostProcess = new Event(path, this.startTime);
        eventPostProcess.setEffectDuration(this.duration);
        if (type == StickerEffect.STICKER_TYPE_PICTURE_IN_PICTURE) {
            // 画中画
            eventPostProcess.initForPip(effectManager);
        } else {
            // 普通特效
            eventPostProcess.init(effectManager);
        }
        // Frame size is read only after init, and it is read again whenever the Event is
        // re-initialised or rebuilt.
        frameWidth = eventPostProcess.getStickerFrameWidth();
        frameHeight = eventPostProcess.getStickerFrameHeight();
        //设置投影矩阵
        Matrix.orthoM(mDisplayProjectionMatrix, 0, 0, this.width, 0,
            this.height, -1, 1);
        pendingInit = false;
    }

    /**
     * Returns the texture id produced by renderSticker, or the input id unchanged once dispose has
     * cleared the Event.
     */
    public int draw(int textureId, long timestamp) {
        return eventPostProcess != null
            ? eventPostProcess.renderSticker(textureId, mvpMatrix, timestamp) :
            textureId;
    }

    public Bitmap drawStickerCover() {
        return eventPostProcess != null ? eventPostProcess.drawStickerCover() : null;
    }


    /**
     * setWidth and setHeight change only the fields, so this rebuilds the projection from them
     * before recomputing the mvp.
     */
    public void update() {
        mDisplayProjectionMatrix = new float[16];
        Matrix.orthoM(mDisplayProjectionMatrix, 0, 0, this.width, 0,
            this.height, -1, 1);
        calMvp();
    }

    public void update(StickerEffect stickerEffect) {
        scaleX = stickerEffect.scaleX;
        scaleY = stickerEffect.scaleY;
        translateX = stickerEffect.translateX;
        translateY = stickerEffect.translateY;
        // Rotation is copied as stored, already negated by the source's setter, so it is not
        // flipped a second time.
        rotation = stickerEffect.rotation;
        update();
    }

    public void dispose() {
        if (eventPostProcess != null) {
            eventPostProcess.dispose();
            eventPostProcess = null;
        }
    }

    /**
     * 切换特效帧的起始时间和时长
     *
     * @param startTime -> specific start show time in sticker
     * @param duration  -> specific sticker show duration.
     */
    public void changeStickerDuration(long startTime, long duration) {
        // Nothing happens when both values are unchanged. Otherwise the existing Event is
        // re-initialised in place, which requires that dispose has not been called.
        if (startTime != this.startTime || duration != this.duration) {
            this.startTime = startTime;
            this.duration = duration;
            effectManager.setStartTimeStamp(startTime);
            eventPostProcess.setEffectDuration(duration);
            if (stickerType == StickerEffect.STICKER_TYPE_PICTURE_IN_PICTURE) {
                eventPostProcess.initForPip(effectManager);
            } else {
                eventPostProcess.init(effectManager);
            }
            frameWidth = eventPostProcess.getStickerFrameWidth();
            frameHeight = eventPostProcess.getStickerFrameHeight();
        }
    }

    public String getEffectUrl() {
        return effectUrl;
    }

    public void setEffectUrl(String effectUrl) {
        this.effectUrl = effectUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * 获取贴纸素材的宽
     */
    public float getFrameWidth() {
        return frameWidth;
    }

    /**
     * 获取贴纸素材的高
     */
    public float getFrameHeight() {
        return frameHeight;
    }

    /**
     * 获取画布的宽
     */
    public int getWidth() {
        return width;
    }

    /**
     * 设置画布的宽
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    private float[] getIdentity() {
        float[] value = new float[]{1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f
        };
        return value;
    }


    /**
     * 计算 mvp 矩阵，每次运行过程中均需要根据any change 重新计算一次新的矩阵值。
     */
    public void calMvp() {
        // mvp = projection × model, so a vertex is moved by the model matrix first and then mapped
        // to clip space.
        Matrix.multiplyMM(mvpMatrix, 0, mDisplayProjectionMatrix, 0, recomputeMatrix(), 0);
        L.d("NGEditor###,rotation=" + rotation + ",translateX=" + translateX
            + ",translateY=" + translateY + ",scaleX=" + scaleX + ",scaleY=" + scaleY);
    }


    /**
     * 当size改变的时候，需要重新计算mvp，同时更新对应的比例值。
     */
    public void updateMvp(int width, int height) {
        this.width = width;
        this.height = height;
        // Restores the transform from the ratios stored by the last recomputeMatrix: scaleXRate
        // 0.25 at the new width 800 gives scaleX 200.
        this.translateX = this.translateXRate * this.width * 1.0f;
        this.translateY = this.translateYRate * this.height * 1.0f;
        this.scaleX = this.scaleXRate * this.width * 1.0f;
        this.scaleY = this.scaleYRate * this.height * 1.0f;

        effectManager = null;
        effectManager = new EffectManager();
        effectManager.setInputHeight(this.height);
        effectManager.setInputWidth(this.width);

        effectManager.setStartTimeStamp(this.startTime);
        // The old Event is disposed before a new one is built for the same path, timing and
        // sticker type; update() then rebuilds the projection and mvp for the new size.
        if (eventPostProcess != null) {
            eventPostProcess.dispose();
            eventPostProcess = null;
        }
        eventPostProcess = new Event(path, this.startTime);
        eventPostProcess.setEffectDuration(this.duration);
        if (stickerType == StickerEffect.STICKER_TYPE_PICTURE_IN_PICTURE) {
            eventPostProcess.initForPip(effectManager);
        } else {
            eventPostProcess.init(effectManager);
        }
        frameWidth = eventPostProcess.getStickerFrameWidth();
        frameHeight = eventPostProcess.getStickerFrameHeight();

        update();
    }

    /**
     * 根据最新的值，重新计算对应的model矩阵。
     */
    private float[] recomputeMatrix() {
        // A width or height of 0 turns these ratios into Infinity or NaN under float division.
        this.translateXRate = this.translateX / this.width;
        this.translateYRate = this.translateY / this.height;
        this.scaleXRate = this.scaleX / this.width;
        this.scaleYRate = this.scaleY / this.height;
        float[] model = new float[16];
        Matrix.setIdentityM(model, 0);
        // Translate, rotate and scale are post-multiplied, so a vertex is scaled first: (1, 0)
        // with scale 100, rotation 90 and translate (50, 50) becomes (100, 0), then (0, 100), then
        // (50, 150).
        Matrix.translateM(model, 0, translateX, translateY, 0);


        if (rotation != 0.0f) {
            Matrix.rotateM(model, 0, rotation, 0f, 0f, 1f);
        }
        Matrix.scaleM(model, 0, scaleX, scaleY, 1f);
        return model;
    }


    public int getEffectId() {
        return effectId;
    }

    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContentSize(int w, int h) {
        this.w = w;
        this.h = h;
    }


    public void onSize(float dx, float dy) {
        // Stores the far corner as an offset from the position given to setPosition, then
        // recomputes the mvp.
        x2 = x + dx;
        y2 = y + dy;
        calMvp();
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.posX = x;

        this.y = y;
        this.posY = y;

    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        // Stored negated: setRotation(30) makes getRotation() return -30, and rotateM then turns
        // the sticker by -30 degrees about z.
        this.rotation = 0.0f - rotation;
    }

    /**
     * Only stores the values, negating the rotation as setRotation does; update() or calMvp() must
     * follow before draw uses them.
     */
    public void setMatrix(float rotation, float translateX, float translateY, float scaleX, float scaleY) {
        this.rotation = 0.0f - rotation;
        this.translateX = translateX;
        this.translateY = translateY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStickerType() {
        return stickerType;
    }

    public void setStickerType(int stickerType) {
        this.stickerType = stickerType;
    }
}
