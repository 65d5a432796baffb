/*
 * Draws a still or animated sticker over a video frame texture with OpenGL ES. The sticker is
 * either one image file or a sprite sheet whose metadata lists frame rectangles; the constructor
 * records the sheet size and the first frame's size. A caller passes an EffectManager to create to
 * cache the input size and start timestamp, then calls setMainTextSTPosition with the current
 * timestamp, which picks a frame and sets the texture scale and offset through setRegion. After
 * that, onDrawBlendEffect lazily loads the GL resources, runs the input through a helper
 * BaseGLTexture and draws the sticker quad onto the texture that the helper returns. deleteTexture
 * frees these resources and clears the flags, so the next draw loads them again.
 */
package com.selberix.android.videorecsdk.postprocess.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.selberix.android.videorecsdk.postprocess.event.EffectManager;
import com.selberix.android.videorecsdk.postprocess.event.Rotation;
import com.selberix.android.videorecsdk.postprocess.event.TextureRotationUtil;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCDisplayMode;
import com.selberix.android.videorecsdk.recorder.shortvideo.c.filter.OpenGlUtils;
import com.selberix.android.videorecsdk.recorder.shortvideo.gl.c.BaseGLTexture;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * ステッカーテクスチャの画面描画ツール。
 */

public class StickerTextureDrawer extends BaseGLTexture {

    protected FloatBuffer mGLCubeBuffer;
    protected FloatBuffer mGLTextureBuffer;

    protected int mGLAttribPosition;
    protected int mGLAttribTextureCoordinate;

    protected int mMVPPosition;
    protected int mMainTextSTPosition;
    protected int mMainTextPosition;
    protected int mAlphaPosition;

    private float colors[] = new float[]{
            1f, 1f, 1f, 1f
    };

    /**
     * Scale (u2, v2) and offset (u, v) of the current frame as fractions of the whole sheet; they
     * are uploaded as _MainTex_ST in draw.
     */
    private float u, v, u2, v2;
    /**
     * Pixel size of the whole sticker image or sprite sheet; setRegion divides by these, so a zero
     * size would give infinite coordinates.
     */
    private float mStickerFrameWidth;
    private float mStickerFrameHeight;
    private long effectDuration;
    private EffectManager mEffectManager;
    private long startTimeStamp;
    private int mScreenWidth, mScreenHeight;
    private StickerFrameAnimation mStickerFrameAnimation;
    private boolean isReady = false;
    private boolean mInited = false;
    private BaseGLTexture baseGLTexture;
    private String name;

    private static final String VS =
            "attribute vec4 position;\n" +
                    "attribute vec2 texcoord0;\n" +
                    "varying vec2 uv0;\n" +
                    "uniform mat4 u_MVP;\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_Position = u_MVP * position;\n" +
                    "    uv0 = texcoord0;\n" +
                    "    uv0.y = 1.0 - uv0.y;\n" +
                    "}";

    private static final String FS =
            "precision mediump float;\n" +
                    "varying highp vec2 uv0;\n" +
                    "\n" +
                    "uniform vec4 _MainTex_ST;\n" +
                    "uniform vec4 _MainTex_ST_EXT;\n" +
                    "uniform sampler2D _MainTex;\n" +
                    "uniform float _alpha;\n" +
                    "\n" +
                    "void main(void)\n" +
                    "{\n" +
                    "    vec2 textureCoords = uv0.xy*_MainTex_ST.xy + _MainTex_ST.zw;\n" +
                    "    //    if (uv0.x < _MainTex_ST_EXT.z || uv0.x > _MainTex_ST_EXT.z+_MainTex_ST_EXT.x)\n" +
                    "    //        discard;\n" +
                    "    //    if (uv0.y < _MainTex_ST_EXT.w || uv0.y > _MainTex_ST_EXT.w+_MainTex_ST_EXT.y)\n" +
                    "    //        discard;\n" +
                    "    gl_FragColor = texture2D(_MainTex, textureCoords)*min(_alpha, 1.0);\n" +
                    "}";


    /**
     * Pixel size of one frame: the first sheet frame, or the whole image when there is no
     * metadata.
     */
    private float frameWidth;
    private float frameHeight;
    /**
     * 描画時に実行する保留タスク
     */
    private final LinkedList<Runnable> mRunOnDraw;

    public StickerTextureDrawer(final StickerFrameAnimation folder) {
        this.mStickerFrameAnimation = folder;
        // Without both meta and frames the file is decoded only to read its size, and the bitmap
        // is recycled right away, so a single image uses the same value for sheet size and frame
        // size.
        if (mStickerFrameAnimation.getMeta() == null || mStickerFrameAnimation.getFrames() == null) {
            Bitmap decodeFile = BitmapFactory.decodeFile(folder.getStickerFile().getAbsolutePath());
            mStickerFrameWidth = decodeFile.getWidth();
            mStickerFrameHeight = decodeFile.getHeight();
            frameWidth = decodeFile.getWidth();
            frameHeight = decodeFile.getHeight();
            decodeFile.recycle();
        } else {
            mStickerFrameWidth = folder.getMeta().getSize().getW();
            mStickerFrameHeight = folder.getMeta().getSize().getH();
            frameWidth = folder.getFrames().get(0).getFrame().getW();
            frameHeight = folder.getFrames().get(0).getFrame().getH();
        }

        mRunOnDraw = new LinkedList<>();

        init();
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 入力サイズを更新する
     */
    public void update(int width, int height) {
        // Only the manager is updated; the cached mScreenWidth and mScreenHeight used for the
        // helper and the viewport stay as they were until create is called again.
        mEffectManager.setInputWidth(width);
        mEffectManager.setInputHeight(height);
    }

    public long getEffectDuration() {
        return effectDuration;
    }

    public void setEffectDuration(long effectDuration) {
        this.effectDuration = effectDuration;
    }


    public void init() {
        // Vertex placements on the screen.
        mGLCubeBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TRIANGLE_VERTICES.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // The vertex buffer is read in draw with 3 floats per vertex at a 20-byte (5-float)
        // stride.
        mGLCubeBuffer.put(TextureRotationUtil.TRIANGLE_VERTICES).position(0);

        // Vertex placements on the texture.
        mGLTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // The texture coordinates come from the rotation helper with the vertical flip flag set;
        // the vertex shader also flips uv0.y.
        mGLTextureBuffer.put(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true)).position(0);
    }

    /**
     * Must run before loadTexture and onDrawBlendEffect, since the screen size cached here sizes
     * the helper texture and the viewport.
     */
    public void create(EffectManager effectManager) {
        this.mEffectManager = effectManager;
        this.mScreenWidth = effectManager.getInputWidth();
        this.mScreenHeight = effectManager.getInputHeight();
        this.startTimeStamp = effectManager.getStartTimeStamp();
    }

    @Override
    public boolean loadTexture() {
        // The helper texture is rebuilt at the cached screen size; mInited is set here so that
        // onDrawBlendEffect does not call this again on later frames.
        baseGLTexture = new BaseGLTexture();
        baseGLTexture.onSize(mScreenWidth, mScreenHeight);
        baseGLTexture.loadTexture();
        mInited = true;
        return super.loadTexture();
    }

    /**
     * Builds a preview bitmap: the whole image clipped to the frame size when there are no frames,
     * otherwise one frame from the middle of the sheet.
     */
    public Bitmap onDrawStickerFrame() {
        Bitmap bitmap;
        if (mStickerFrameAnimation.getFrames() == null || mStickerFrameAnimation.getFrames().size() <= 0) {
            bitmap = com.selberix.android.videorecsdk.recorder.shortvideo.c.filter.OpenGlUtils.loadTextureByPath(
                    mStickerFrameAnimation.getStickerFile().getAbsolutePath(), 0, 0, (int) frameWidth, (int) frameHeight);
        } else {
            int index = 0;
            //中間のフレームを返す
            if (mStickerFrameAnimation.getFrames().size() > 1) {
                // Chooses the frame just before the midpoint: 10 frames give index 4, 3 frames
                // give 0, 2 frames give 0.
                index = mStickerFrameAnimation.getFrames().size() / 2 - 1;
            }
            FramesItem fi = mStickerFrameAnimation.getFrames().get(index);
            bitmap = com.selberix.android.videorecsdk.recorder.shortvideo.c.filter.OpenGlUtils.loadTextureByPath(
                    mStickerFrameAnimation.getStickerFile().getAbsolutePath(), (int) fi.getFrame().getX(), (int) fi.getFrame().getY(),
                    (int) fi.getFrame().getW(), (int) fi.getFrame().getH());
        }
        return bitmap;
    }

    /**
     * GL id of the full sticker image; 0 means it is not loaded yet, and deleteTexture sets it
     * back to 0.
     */
    private int mRenderTextureId = 0;

    /**
     * ステッカーを描画し，描画先のテクスチャIDを返す
     */
    public synchronized int onDrawBlendEffect(int textureId, float[] mvpMatrix) {

        // If loading fails the input texture is returned as it is, so the frame passes through
        // with no sticker.
        if (!mInited) {
            if (!loadTexture()) {
                return textureId;
            }
        }

        if (mRenderTextureId == 0) {
            mRenderTextureId = com.selberix.android.videorecsdk.recorder.shortvideo.c.filter.OpenGlUtils.loadTextureByPath(mStickerFrameAnimation.getStickerFile()
                    .getAbsolutePath());
        }
        // The helper transforms the input into its own texture, and that texture, not the input,
        // becomes the target the sticker is drawn onto and the value returned.
        int processedTexture = baseGLTexture.transform(textureId);

        GLES20.glViewport(0, 0, mScreenWidth, mScreenHeight);

        // Depth and stencil are cleared and depth writes turned off, so earlier passes do not hide
        // the sticker quad.
        Gdx.gl.glClearDepthf(1.0f);
        Gdx.gl.glDepthMask(true);
        Gdx.gl.glClearStencil(0);
        Gdx.gl.glStencilMaskSeparate(GL20.GL_FRONT, 0xFFFFFFFF);
        Gdx.gl.glStencilMaskSeparate(GL20.GL_BACK, 0xFFFFFFFF);
        Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT | GL20.GL_STENCIL_BUFFER_BIT);
        Gdx.gl.glDepthFunc(GL20.GL_LESS);
        Gdx.gl.glDepthMask(false);

        Gdx.gl.glEnable(GL20.GL_BLEND);
        // Source color is added as is, while the destination is scaled by one minus source alpha,
        // which treats the sticker color as already multiplied by its alpha.
        Gdx.gl.glBlendFuncSeparate(
                GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA,
                GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA
        );

        // 変換後のテクスチャをフレームバッファに割り当てて描画先にする
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        // Attaching the processed texture as color output means draw writes straight into it; the
        // framebuffer is unbound afterwards so later drawing goes back to the default target.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, processedTexture, 0);

        draw(mRenderTextureId, mvpMatrix);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);


        Gdx.gl.glDisable(GL20.GL_BLEND);
        textureId = processedTexture;

        return textureId;

    }

    @Override
    public boolean onSize(int width, int height) {
        // A new helper replaces the old one without deleting it and is sized and set up in full
        // display mode before the base class handles the size.
        baseGLTexture = new BaseGLTexture();
        baseGLTexture.onSize(width, height);
        baseGLTexture.onDraw(width, height, NCDisplayMode.FULL);
        return super.onSize(width, height);
    }

    @Override
    protected String[] getShaderSource() {
        return new String[]{
                VS, FS
        };
    }

    @Override
    protected boolean bindAttribLocation() {
        // These names must match the attribute and uniform names in VS and FS; a name missing from
        // the program gives location -1.
        mGLAttribPosition = Gdx.gl.glGetAttribLocation(programId, "position");
        mGLAttribTextureCoordinate =
                Gdx.gl.glGetAttribLocation(programId, "texcoord0");
        mMVPPosition = Gdx.gl.glGetUniformLocation(programId, "u_MVP");
        mMainTextSTPosition = Gdx.gl.glGetUniformLocation(programId, "_MainTex_ST");
        mAlphaPosition = Gdx.gl.glGetUniformLocation(programId, "_alpha");
        mMainTextPosition = Gdx.gl.glGetUniformLocation(programId, "_MainTex");
        return true;
    }

    /**
     * Must be called before each draw, because the frame region it sets is what draw uploads.
     */
    public void setMainTextSTPosition(long timeStamp) {
        if (mStickerFrameAnimation.getFrames() == null) {
            setRegion(0, 0, frameWidth, frameHeight);
        } else {
            // The duration is split evenly between frames: with 1000 ms and 10 frames each frame
            // lasts 100 ms, so 350 ms after the start gives index 3. The per-frame duration is
            // integer division, so effectDuration must be at least the frame count or the division
            // throws.
            int index = (int) ((timeStamp - startTimeStamp) / (effectDuration / mStickerFrameAnimation.getFrames().size()));

            // Past the end the last frame is held (1200 ms gives 12, clamped to 9), and a
            // timestamp before the start gives a negative index that is clamped to 0.
            if (index >= mStickerFrameAnimation.getFrames().size()) {
                index = mStickerFrameAnimation.getFrames().size() - 1;
            }

            if (index < 0) {
                index = 0;
            }

            FramesItem fi = mStickerFrameAnimation.getFrames().get(index);
            setRegion(fi.getFrame().getX(), fi.getFrame().getY(), fi.getFrame().getW(), fi.getFrame().getH());
        }
    }

    @Override
    public void draw(int textureId, float[] mvpMatrix) {
        // Depth and stencil are cleared again here, since draw can also be called directly and not
        // only from onDrawBlendEffect.
        Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT | GL20.GL_STENCIL_BUFFER_BIT);

        GLES20.glUseProgram(programId);

        Gdx.gl.glUniformMatrix4fv(mMVPPosition, 1, false, mvpMatrix, 0);

        // 透明度の設定
        Gdx.gl.glUniform1f(mAlphaPosition, 1f);

        // u2 v2 はフレーム領域の比率，u v はフレームの原点位置
        Gdx.gl.glUniform4f(mMainTextSTPosition, u2, v2, (u), (v));

        // The sticker is bound to texture unit 1, and the sampler uniform is set to the same unit.
        Gdx.gl.glActiveTexture(GLES20.GL_TEXTURE1);
        Gdx.gl.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        Gdx.gl.glUniform1i(mMainTextPosition, 1);

        mGLCubeBuffer.position(0);
        bindTexture();

        GLES20.glVertexAttribPointer(mGLAttribPosition, 3, GLES20.GL_FLOAT, false, 4 * 5, mGLCubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);

        mGLTextureBuffer.position(0);
        Gdx.gl.glVertexAttribPointer(mGLAttribTextureCoordinate,
                2, GLES20.GL_FLOAT, false, 4 * 2, mGLTextureBuffer);
        Gdx.gl.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        // Four vertices in a strip make the two triangles of one quad.
        Gdx.gl.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        Gdx.gl.glDisableVertexAttribArray(mGLAttribPosition);
        Gdx.gl.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        unBindTexture();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    }

    /**
     * リソース解放
     */
    @Override
    public void deleteTexture() {
        // After the inherited resources, the sticker texture and helper are freed and pending
        // tasks dropped; clearing mInited makes the next onDrawBlendEffect call loadTexture again.
        super.deleteTexture();
        if (mRenderTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{
                    mRenderTextureId
            }, 0);
            mRenderTextureId = 0;
        }

        if (baseGLTexture != null) {
            baseGLTexture.deleteTexture();
            baseGLTexture = null;
        }
        mRunOnDraw.clear();
        isReady = false;
        mInited = false;
    }

    protected void runPendingOnDrawTasks() {
        // Queued tasks run in the order they were added, and the queue is empty when the loop
        // ends.
        while (!mRunOnDraw.isEmpty()) {
            mRunOnDraw.removeFirst().run();
        }
    }

    protected void runOnDraw(final Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.addLast(runnable);
        }
    }

    /**
     * 描画フレームの領域を設定する
     */
    public void setRegion(float x, float y, float width, float height) {
        //テクスチャ幅の逆数
        float invTexWidth = 1.0f / mStickerFrameWidth;
        //テクスチャ高さの逆数
        float invTexHeight = 1.0f / mStickerFrameHeight;
        //幅の比率を設定する
        u2 = width * invTexWidth;
        //高さの比率を設定する
        v2 = height * invTexHeight;
        //原点x座標の設定
        u = x / mStickerFrameWidth;
        //原点y座標の設定
        v = y / mStickerFrameHeight;
    }

    public float getFrameWidth() {
        return frameWidth;
    }

    /**
     * Changing this affects the preview in onDrawStickerFrame and the region chosen for a sticker
     * with no frames, but not the sheet size used in setRegion.
     */
    public void setFrameWidth(float frameWidth) {
        this.frameWidth = frameWidth;
    }

    public float getFrameHeight() {
        return frameHeight;
    }

    public void setFrameHeight(float frameHeight) {
        this.frameHeight = frameHeight;
    }

}
