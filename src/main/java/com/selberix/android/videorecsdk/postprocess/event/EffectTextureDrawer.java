/*
 * Renders one shader-defined video effect through libGDX's GL bindings. create() records the
 * effect, its EffectManager and the processors, and preloads the images its uniforms name; the
 * first render call then builds the framebuffers and finishes setup through the superclass before
 * a full-screen quad is drawn. On each draw the queued uniform setters run first, then setData
 * walks the effect's vertex and fragment uniforms and uploads values picked by each uniform's type
 * code and name: caller textures, timed image sequences, elapsed seconds or constants from the
 * effect data. Time values come from the manager's current timestamp minus startTimeStamp, with
 * effectDuration treated as milliseconds. The render methods return the caller's first texture
 * when they fail, and deleteTexture frees the GL objects and cached frames so that a later render
 * rebuilds them.
 */
package com.selberix.android.videorecsdk.postprocess.event;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;

import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.utils.EffectFrameHelper;
import com.selberix.android.videorecsdk.postprocess.effect.EffectContent;
import com.selberix.android.videorecsdk.postprocess.effect.generaleffect.Effect;
import com.selberix.android.videorecsdk.postprocess.effect.generaleffect.FUniform;
import com.selberix.android.videorecsdk.postprocess.effect.generaleffect.Processor;
import com.selberix.android.videorecsdk.postprocess.projects.PostProcessFactory;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCDisplayMode;
import com.selberix.android.videorecsdk.recorder.shortvideo.c.filter.OpenGlUtils;
import com.selberix.android.videorecsdk.recorder.shortvideo.gl.c.BaseGLTexture;
import com.selberix.android.videorecsdk.recorder.shortvideo.gl.c.TextureDrawer;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.GLUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EffectTextureDrawer extends TextureDrawer {
    private static final String TAG = EffectTextureDrawer.class.getSimpleName();
    /**
     * Multiplier that turns a timestamp difference into seconds. Together with the ×1000 applied
     * to effectDuration elsewhere, this means timestamps are handled as microseconds.
     */
    private static final float SECOND_UNIT = 0.000001F;
    private static final float RESULT_8_DEVIDE_9 = 0.88889F;
    private static final float RESULT_10_DEVIDE_9 = 1.11111F;
    private static final float RESULT_10_DEVIDE_16 = 0.625F;
    private static final float RESULT_14_DEVIDE_9 = 1.55556F;
    /**
     * Directory that shader, image and processor texture file names are resolved against. create()
     * sets it, so getShaderSource and the texture loaders need create() to have run first.
     */
    private String rootPath;
    private String name;
    private Effect effect;
    /**
     * Only the EffectContent constructor sets this; the Processor constructor leaves it null.
     */
    private EffectContent feature;
    /**
     * Length of the effect in milliseconds. Image sequences are spread evenly across it, and the
     * processor path of getBlendTexture replaces 0 with 2000 and keeps that value.
     */
    private long effectDuration;
    private int mOutputTextureId;
    /**
     * Created by loadTexture at screen size. renderBlend uses it to make the transformed copy of
     * the input that the effect is drawn onto.
     */
    private BaseGLTexture baseGLTexture;
    /**
     * Timestamp at which the effect starts, in the manager's timestamp units; every elapsed-time
     * uniform is measured from it.
     */
    private long startTimeStamp;
    /**
     * Counter for sampler texture units. Each sampler upload binds unit 1 + this value, then
     * increments it and gives the new value to the shader, so the first sampler after the reset to
     * 1 lands on unit 2.
     */
    private int paramTextureIndex = 1;
    /**
     * Framebuffer that renderTransition and renderFullScreen draw into, with mRenderTextureId as
     * its colour attachment.
     */
    private int mFrameBuffer;
    /**
     * Framebuffer that renderBlend uses to draw into the texture returned by
     * baseGLTexture.transform.
     */
    private int mBlendFrameBuffer;
    private EffectManager mEffectManager;
    /**
     * Set by bindAttribLocation when any fragment uniform has type 100, even one whose location is
     * not found.
     */
    private boolean blend = false;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Becomes true inside loadTexture and false again in deleteTexture; the render methods call
     * loadTexture only while it is false.
     */
    private boolean mInited;
    /**
     * Frame index derived from time for sequence and processor textures. renderTransition and
     * renderFullScreen reset it to 0 before they upload uniforms.
     */
    private int timeStampIndex = 0;
    /**
     * Position in a refresh-interval image sequence; advanced by getBlendTexture and reset
     * together with timeStampIndex.
     */
    private int frameIndex = 0;
    /**
     * Set when the shader has a Gaussian weight uniform, so bindAttribLocation queues the computed
     * weights.
     */
    private boolean mGaussianWeight = false;
    /**
     * Loads image files in bulk and hands out decoded bitmaps. When it returns a null bitmap,
     * callers load the texture straight from the file path.
     */
    private EffectFrameHelper effectFrameHelper;
    /**
     * Processors offered by create(); bindAttribLocation attaches the one whose name matches a
     * uniform's processor name.
     */
    private List<Processor> mProcessorList;
    /**
     * GL tasks queued by the setUniform* methods. They run at the start of a draw, after the
     * program is bound and before setData, so setData values override them for the uniforms it
     * handles.
     */
    private final LinkedList<Runnable> mRunOnDraw;
    private Processor mProcessor;
    /**
     * Set to true by the load callback once create()'s image preload reports back.
     */
    private volatile boolean resLoaded = false;
    /**
     * Cycles 0 to 5 to pick the alphaTimeLine entry for each draw.
     */
    private int alphaTimeLineIndex = 0;

    /**
     * Colour target owned by this drawer; 0 means not yet allocated, and deleteTexture sets it
     * back to 0.
     */
    private int mRenderTextureId;
    /**
     * Attribute locations looked up in bindAttribLocation; a value below 0 means the shader lacks
     * attUV, and every use of the texture coordinate attribute checks for that.
     */
    protected int mGLAttribPosition, mGLAttribTextureCoordinate;
    /**
     * Direct, native-order float buffers for the quad corners and texture coordinates. The draw
     * calls rewind them to position 0 before each use.
     */
    protected FloatBuffer mGLCubeBuffer, mGLTextureBuffer;

    /**
     * Builds a drawer around effect content; the effect itself and its paths come later through
     * create().
     */
    public EffectTextureDrawer(EffectContent feature) {
        this.feature = feature;
        effectFrameHelper = new EffectFrameHelper();

        this.mRunOnDraw = new LinkedList<>();
        // Four bytes per float for a direct buffer in native byte order, which is what
        // glVertexAttribPointer reads from a client-side buffer.
        this.mGLCubeBuffer = ByteBuffer.allocateDirect(com.selberix.android.videorecsdk.postprocess.event.TextureRotationUtil.CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.mGLCubeBuffer.put(com.selberix.android.videorecsdk.postprocess.event.TextureRotationUtil.CUBE).position(0);
        this.mGLTextureBuffer = ByteBuffer.allocateDirect(com.selberix.android.videorecsdk.postprocess.event.TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

        // Texture coordinates come from getRotation with NORMAL and the third argument true,
        // rather than from TEXTURE_NO_ROTATION itself, which only sizes the buffer.
        this.mGLTextureBuffer.put(com.selberix.android.videorecsdk.postprocess.event.TextureRotationUtil.getRotation(Rotation.NORMAL, false, true)).position(0);
    }

    /**
     * Builds a drawer around a single processor. The quad buffers are set up exactly as in the
     * other constructor, and feature stays null.
     */
    public EffectTextureDrawer(Processor ffmpegProcessor) {
        this.mProcessor = ffmpegProcessor;
        effectFrameHelper = new EffectFrameHelper();
        this.mRunOnDraw = new LinkedList<>();
        this.mGLCubeBuffer = ByteBuffer.allocateDirect(com.selberix.android.videorecsdk.postprocess.event.TextureRotationUtil.CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.mGLCubeBuffer.put(com.selberix.android.videorecsdk.postprocess.event.TextureRotationUtil.CUBE).position(0);
        this.mGLTextureBuffer = ByteBuffer.allocateDirect(com.selberix.android.videorecsdk.postprocess.event.TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.mGLTextureBuffer.put(com.selberix.android.videorecsdk.postprocess.event.TextureRotationUtil.getRotation(Rotation.NORMAL, false, true)).position(0);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getEffectDuration() {
        return effectDuration;
    }

    public void setEffectDuration(long effectDuration) {
        this.effectDuration = effectDuration;
    }

    /**
     * Forwards the start time to the manager when one is attached, so both sides measure elapsed
     * time from the same point; before create() only the local field changes.
     */
    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
        if (mEffectManager != null) {
            mEffectManager.setStartTimeStamp(startTimeStamp);
        }
    }

    public boolean isBlend() {
        return blend;
    }

    public boolean isInited() {
        return mInited;
    }

    public Effect getEffect() {
        return this.effect;
    }

    public int getOutputTextureId() {
        return this.mOutputTextureId;
    }

    /**
     * Stores the effect, manager, processors and root path, copies the manager's input size as the
     * screen size, then starts the image preload. The callback reports the drawer's name with
     * loaded set to true, whatever result the helper passes.
     */
    public void create(String path, final Effect effect, List<Processor> processor, final EffectManager effectManager, final LoadCallBack callBack) {
        this.mEffectManager = effectManager;
        this.mScreenWidth = effectManager.getInputWidth();
        this.mScreenHeight = effectManager.getInputHeight();
        this.mProcessorList = processor;
        this.rootPath = path;
        this.effect = effect;
        this.load(new EffectFrameHelper.EffectCallBack() {
            public void callback(boolean result) {
                EffectTextureDrawer.this.resLoaded = true;
                if (callBack != null) {
                    callBack.callback(EffectTextureDrawer.this.name, true);
                }

            }
        });
    }

    /**
     * Updates both the manager's input size and this drawer's screen size. The render texture is
     * sized only when it is allocated, so a texture that already exists keeps its old size until
     * deleteTexture sets mRenderTextureId back to 0.
     */
    public void update(int width, int height) {
        mEffectManager.setInputWidth(width);
        mEffectManager.setInputHeight(height);
        mScreenWidth = width;
        mScreenHeight = height;
    }

    /**
     * Creates the transform helper at screen size and both framebuffers, then finishes with the
     * superclass. mInited becomes true before that call, so a false result is returned once and
     * the render methods do not retry it.
     */
    public boolean loadTexture() {
        this.baseGLTexture = new BaseGLTexture();
        this.baseGLTexture.onSize(this.mScreenWidth, this.mScreenHeight);
        this.baseGLTexture.onDraw(this.mScreenWidth, this.mScreenHeight, NCDisplayMode.FULL);
        this.mFrameBuffer = Gdx.gl.glGenFramebuffer();
        this.mBlendFrameBuffer = Gdx.gl.glGenFramebuffer();
        checkGlError("loadTexture");
        this.mInited = true;
        return super.loadTexture();
    }

    @Override
    protected String[] getShaderSource() {
        // Reads the vertex and fragment shader sources from files named by the effect, relative to
        // rootPath.
        String vertexShaderCode = PostProcessFactory.uResFromFile(new File(rootPath, effect.getVertexShader()));
        String fragShaderLabel = PostProcessFactory.uResFromFile(new File(rootPath, effect.getFragmentShader()));
        return new String[]{vertexShaderCode, fragShaderLabel};
    }

    @Override
    protected boolean bindAttribLocation() {
        // Finds the attribute locations, then each uniform's location. It returns false as soon as
        // a GL error is reported for a vertex uniform, or for a fragment uniform that was found.
        checkGlError("bindAttribLocation start");
        mGLAttribPosition = Gdx.gl.glGetAttribLocation(programId, "attPosition");
        mGLAttribTextureCoordinate = Gdx.gl.glGetAttribLocation(programId, "attUV");
        // GLUtils.glError is treated as success when it returns true, here and in every other
        // check in this class.
        if (GLUtils.glError("EffectTextureDrawer glBindAttribLocation attPosition,attUV")) {
            for (FUniform vunif : effect.getVUniforms()) {
                vunif.setLocation(Gdx.gl.glGetUniformLocation(programId, vunif.getName()));
                if (!GLUtils.glError("EffectTextureDrawer glBindAttribLocation" + vunif.getName())) {
                    return false;
                }
            }
            for (FUniform funif : effect.getFUniforms()) {
                // The blend flag is set before the location check, so a type-100 uniform the
                // shader doesn't declare still marks the drawer as blending.
                if (funif.getType() == 100L) {
                    blend = true;
                }
                funif.setLocation(Gdx.gl.glGetUniformLocation(programId, funif.getName()));
                // A uniform missing from the compiled shader gets no processor, no preloading and
                // no Gaussian flag; setData later skips it because of its negative location.
                if (funif.getLocation() >= 0) {
                    if (!GLUtils.glError("EffectTextureDrawer glBindAttribLocation" + funif.getName())) {
                        return false;
                    }
                } else {
                    continue;
                }
                if (funif.getName().equals("centerGaussianWeight") || funif.getName().equals("neighbourGaussianWeight")) {
                    this.mGaussianWeight = true;
                }
                // Attaches the processor whose name matches. If several processors share the name,
                // the last one in the list wins.
                if (!TextUtils.isEmpty(funif.getProcessorName())) {
                    if (mProcessorList != null && mProcessorList.size() > 0) {
                        for (Processor processor : mProcessorList) {
                            if (processor.getProcessorName().equals(funif.getProcessorName())) {
                                funif.setProcessor(processor);
                            }
                        }
                    }
                }
                // Uniforms fed by a processor or by a refreshed image sequence get their frame
                // textures created now, while the GL context is current.
                if (!TextUtils.isEmpty(funif.getProcessorName()) || funif.getRefreshInterval() > 0) {
                    prepareBlendTexture(funif);
                }
            }
            if (this.mGaussianWeight) {
                // With radius 5 and sigma 2.5 the weights come out near 0.172 for the centre and
                // 0.158, 0.125, 0.084 and 0.048 for offsets 1 to 4. The values are queued for both
                // blur passes and only take effect when the effect's name is blur_1 or blur_2.
                float[] weights = this.calcGaussianWeight(5, 2.5F);
                setUniformFloat("blur_1", "centerGaussianWeight", weights[1]);
                setUniformVec4("blur_1", 1, "neighbourGaussianWeight", new float[]{weights[2], weights[3], weights[4], weights[5]});
                setUniformFloat("blur_2", "centerGaussianWeight", weights[1]);
                setUniformVec4("blur_2", 1, "neighbourGaussianWeight", new float[]{weights[2], weights[3], weights[4], weights[5]});
            }
            return true;
        } else {
            return false;
        }
    }

    protected void runPendingOnDrawTasks() {
        // Empties the queue in order. The tasks issue GL calls, so this must run on the GL thread
        // with this drawer's program in use.
        while (!this.mRunOnDraw.isEmpty()) {
            this.mRunOnDraw.removeFirst().run();
        }

    }

    protected void runOnDraw(Runnable runnable) {
        // Producers lock the queue while they add to it.
        synchronized (this.mRunOnDraw) {
            this.mRunOnDraw.addLast(runnable);
        }
    }

    /**
     * Collects the absolute paths of every image the fragment and then the vertex uniforms need
     * and hands them to the frame helper in one batch.
     */
    protected void load(final EffectFrameHelper.EffectCallBack func) {
        effectFrameHelper.setCallBack(func);
        List<String> effectTasks = new ArrayList<>();
        for (FUniform funif : effect.getFUniforms()) {
            List<String> funTask = loadBlendTexture(funif);
            effectTasks.addAll(funTask);
        }
        for (FUniform funif : effect.getVUniforms()) {
            List<String> funTask = loadBlendTexture(funif);
            effectTasks.addAll(funTask);
        }
        // With nothing to load, the callback runs at once on the calling thread, so create() can
        // report completion before it returns.
        if (effectTasks.isEmpty()) {
            func.callback(true);
        } else {
            effectFrameHelper.load(effectTasks);
        }
    }

    /**
     * Queues binding an image file to a sampler uniform at the given texture unit. It runs only if
     * effectName matches this drawer's effect, and stops at the first uniform with that name. Each
     * run builds a new libGDX Texture from the file under rootPath.
     */
    public void setUniformImagePath(final String effectName, final int index, final String param, final String curPath) {
        this.mRunOnDraw.add(new Runnable() {
            public void run() {
                if (effectName.equals(effect.getName())) {
                    for (FUniform funif : effect.getFUniforms()) {
                        if (funif.getName().equals(param)) {
                            FileHandle backFile = new FileHandle(new File(rootPath, curPath));
                            Texture inputTex = new Texture(backFile);
                            Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0 + index);
                            Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, inputTex.getTextureObjectHandle());
                            Gdx.gl.glUniform1i(funif.getLocation(), index);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Besides setting the GL value, stores it as the uniform's default. setData reads that default
     * for intensity and for float uniforms without data, so the change carries over to later
     * frames.
     */
    public void setUniformFloat(final String effectName, final String param, final float value) {
        this.mRunOnDraw.add(new Runnable() {
            public void run() {
                if (effectName.equals(effect.getName())) {
                    for (FUniform funif : effect.getFUniforms()) {
                        if (funif.getName().equals(param)) {
                            funif.setDefaultValue(value);
                            Gdx.gl.glUniform1f(funif.getLocation(), value);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Queues a four-component upload for the first fragment uniform with this name; value needs at
     * least four entries. A call naming a different effect does nothing when it runs.
     */
    public void setUniformVec4(final String effectName, final int index, final String param, final float[] value) {
        this.mRunOnDraw.add(new Runnable() {
            public void run() {
                if (effectName.equals(effect.getName())) {
                    for (FUniform funif : effect.getFUniforms()) {
                        if (funif.getName().equals(param)) {
                            Gdx.gl.glUniform4f(funif.getLocation(), value[0], value[1], value[2], value[3]);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Queues a two-component upload; same matching rules as setUniformVec4.
     */
    public void setUniformVec2(final String effectName, final int index, final String param, final float[] value) {
        this.mRunOnDraw.add(new Runnable() {
            public void run() {
                if (effectName.equals(effect.getName())) {
                    for (FUniform funif : effect.getFUniforms()) {
                        if (funif.getName().equals(param)) {
                            Gdx.gl.glUniform2f(funif.getLocation(), value[0], value[1]);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Queues a three-component upload; same matching rules as setUniformVec4.
     */
    public void setUniformVec3(final String effectName, final int index, final String param, final float[] value) {
        this.mRunOnDraw.add(new Runnable() {
            public void run() {
                if (effectName.equals(effect.getName())) {
                    for (FUniform funif : effect.getFUniforms()) {
                        if (funif.getName().equals(param)) {
                            Gdx.gl.glUniform3f(funif.getLocation(), value[0], value[1], value[2]);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Draws the effect into the drawer's own texture and returns its id, or textureIds[0] when
     * setup or the framebuffer check fails. The texture is attached to mFrameBuffer on every call.
     */
    public int renderTransition(int[] textureIds) {
        if (!mInited) {
            if (!this.loadTexture()) {
                return textureIds[0];
            }
        }

        // Allocates storage once, at the screen size current at that moment, with linear filtering
        // and edge clamping.
        if (mRenderTextureId == 0) {
            this.mRenderTextureId = loadImageTexture();
            Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, mRenderTextureId);
            Gdx.gl.glTexParameteri(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MIN_FILTER,
                    GL20.GL_LINEAR);
            Gdx.gl.glTexParameteri(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MAG_FILTER,
                    GL20.GL_LINEAR);
            Gdx.gl.glTexParameteri(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_S,
                    GL20.GL_CLAMP_TO_EDGE);
            Gdx.gl.glTexParameteri(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_T,
                    GL20.GL_CLAMP_TO_EDGE);

            Gdx.gl.glTexImage2D(GL20.GL_TEXTURE_2D, 0, GL20.GL_RGBA,
                    mScreenWidth,
                    mScreenHeight, 0, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE,
                    null);
            // Unbinds so that the framebuffer state is left clean after the one-time allocation.
            Gdx.gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, 0);
            Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, 0);

        }

        checkGlError("renderTransition start");
        // The clear hits whichever framebuffer is bound at this point, because mFrameBuffer is
        // bound only further down.
        Gdx.gl.glClearColor(0.0f,  // red
                0.0f, // green
                0.0f, // blue
                0.0f); // alpha
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT
                | GL20.GL_DEPTH_BUFFER_BIT);

        Gdx.gl.glUseProgram(programId);
        Log.d("EffectTextureDrawer", "screen width:" + EffectSdk.S_VIEW_PORT_WIDTH + ",screen height:" +
                EffectSdk.S_VIEW_PORT_HEIGHT);
        // The viewport uses the SDK-wide static size and the x and y offsets from the superclass,
        // not this drawer's own width and height.
        Gdx.gl.glViewport(x, y, EffectSdk.S_VIEW_PORT_WIDTH,
                EffectSdk.S_VIEW_PORT_HEIGHT);

        Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, mRenderTextureId);
        Gdx.gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, mFrameBuffer);
        Gdx.gl.glFramebufferTexture2D(GL20.GL_FRAMEBUFFER,
                GL20.GL_COLOR_ATTACHMENT0, GL20.GL_TEXTURE_2D,
                mRenderTextureId, 0);
        // If the attachment is incomplete, both bindings are undone so the caller's GL state is
        // left as found, and the input passes through unchanged.
        if (GL20.GL_FRAMEBUFFER_COMPLETE != Gdx.gl.glCheckFramebufferStatus(GL20.GL_FRAMEBUFFER)) {
            L.d("DrawTransitionFrame glFramebufferTexture2D error");
            Gdx.gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, 0);
            Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, 0);
            return textureIds[0];
        }
        // Queued setters run first and the per-frame counters are reset before setData, so each
        // frame starts assigning samplers from unit 2.
        this.runPendingOnDrawTasks();
        this.paramTextureIndex = 1;
        this.timeStampIndex = 0;
        this.frameIndex = 0;
        checkGlError("setUniformData start");
        setUniformData(textureIds);
        checkGlError("setUniformData end");
        this.mGLCubeBuffer.position(0);
        // Two position components per vertex with stride 0 mean tightly packed data; the texture
        // coordinates below use an explicit 8-byte stride, two 4-byte floats, which is the same
        // layout.
        GLES20.glVertexAttribPointer(this.mGLAttribPosition, 2, 5126, false, 0, this.mGLCubeBuffer);
        GLES20.glEnableVertexAttribArray(this.mGLAttribPosition);
        if (mGLAttribTextureCoordinate >= 0) {
            this.mGLTextureBuffer.position(0);
            Gdx.gl.glVertexAttribPointer(this.mGLAttribTextureCoordinate, 2, 5126, false, 8, this.mGLTextureBuffer);
            Gdx.gl.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        }

        // Four vertices drawn as a triangle strip cover the viewport with two triangles.
        Gdx.gl.glDrawArrays(GL20.GL_TRIANGLE_STRIP, 0, 4);

        Gdx.gl.glDisableVertexAttribArray(mGLAttribPosition);
        if (mGLAttribTextureCoordinate >= 0) {
            Gdx.gl.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        }

        Gdx.gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, 0);
        // Unbinds textures from unit paramTextureIndex down to unit 1 and leaves the counter at 0.
        while (paramTextureIndex > 0) {
            Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0 + paramTextureIndex);
            Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, 0);
            paramTextureIndex--;
        }
        return mRenderTextureId;
    }

    /**
     * Draws the effect into whatever framebuffer is currently bound; renderBlend binds its blend
     * target before calling it. The counter is not reset here, so sampler units start from what
     * the last render left, which the unbind loops leave at 0.
     */
    public void renderScreenAdjustEffect(int textureId) {
        if (programId > 0) {
            Gdx.gl.glUseProgram(programId);
            if (!GLUtils.glError("renderScreenAdjustEffect -> glUseProgram")) {
                return;
            }
            this.runPendingOnDrawTasks();
            Log.d("EffectTextureDrawer", "screen width:" + EffectSdk.S_VIEW_PORT_WIDTH + ",screen height:" +
                    EffectSdk.S_VIEW_PORT_HEIGHT);
            Gdx.gl.glViewport(x, y, EffectSdk.S_VIEW_PORT_WIDTH,
                    EffectSdk.S_VIEW_PORT_HEIGHT);
            // Only one input texture is passed, so uniforms that read the caller's textures must
            // use index 0.
            boolean dataResult = setUniformData(new int[]{textureId});
            checkGlError("renderScreenAdjustEffect -> setUniformData");
            if (dataResult) {
                this.mGLCubeBuffer.position(0);
                Gdx.gl.glVertexAttribPointer(this.mGLAttribPosition, 2, 5126, false, 0, this.mGLCubeBuffer);
                Gdx.gl.glEnableVertexAttribArray(this.mGLAttribPosition);

                if (mGLAttribTextureCoordinate >= 0) {
                    this.mGLTextureBuffer.position(0);
                    Gdx.gl.glVertexAttribPointer(this.mGLAttribTextureCoordinate, 2, 5126, false, 8, this.mGLTextureBuffer);
                    Gdx.gl.glEnableVertexAttribArray(this.mGLAttribTextureCoordinate);
                }

                Gdx.gl.glDrawArrays(GL20.GL_TRIANGLE_STRIP, 0, 4);
                checkGlError("renderScreenAdjustEffect -> glDrawArrays");
                Gdx.gl.glDisableVertexAttribArray(this.mGLAttribPosition);
                if (mGLAttribTextureCoordinate >= 0) {
                    Gdx.gl.glDisableVertexAttribArray(this.mGLAttribTextureCoordinate);
                }
                // Unbinds units 1 + paramTextureIndex down to unit 2 and leaves the counter at 0.
                while (paramTextureIndex > 0) {
                    Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0 + 1 + paramTextureIndex);
                    Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, 0);
                    paramTextureIndex--;
                }
                checkGlError("renderScreenAdjustEffect -> Release");
            }
        }
    }

    /**
     * Renders the effect into mFrameBuffer's texture and returns that texture's id. If the drawer
     * fails to initialise, the program is missing, a GL check fails or the framebuffer is
     * incomplete, the caller's first texture comes back instead.
     */
    public int renderFullScreen(int[] textureIds) {
        if (!mInited) {
            if (!this.loadTexture()) {
                return textureIds[0];
            }
        }

        // Here the storage follows the manager's input size rather than the screen size, and the
        // texture is attached to mFrameBuffer once at allocation; later frames only bind the
        // framebuffer.
        if (mRenderTextureId == 0) {
            this.mRenderTextureId = loadImageTexture();
            Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, mRenderTextureId);
            Gdx.gl.glTexParameteri(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MIN_FILTER,
                    GL20.GL_LINEAR);
            Gdx.gl.glTexParameteri(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MAG_FILTER,
                    GL20.GL_LINEAR);
            Gdx.gl.glTexParameteri(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_S,
                    GL20.GL_CLAMP_TO_EDGE);
            Gdx.gl.glTexParameteri(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_T,
                    GL20.GL_CLAMP_TO_EDGE);

            Gdx.gl.glTexImage2D(GL20.GL_TEXTURE_2D, 0, GL20.GL_RGBA,
                    mEffectManager.getInputWidth(),
                    mEffectManager.getInputHeight(), 0, GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE,
                    null);
            Gdx.gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, mFrameBuffer);
            Gdx.gl.glFramebufferTexture2D(GL20.GL_FRAMEBUFFER,
                    GL20.GL_COLOR_ATTACHMENT0, GL20.GL_TEXTURE_2D,
                    mRenderTextureId, 0);
            Gdx.gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, 0);
            Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, 0);
        }

        if (programId > 0) {

            Gdx.gl.glUseProgram(programId);
            if (!GLUtils.glError("renderFullScreen -> glUseProgram")) {
                return textureIds[0];
            }

            // The framebuffer is bound before the completeness check and the draw; on failure both
            // bindings are undone.
            Gdx.gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, mFrameBuffer);
            checkGlError("renderFullScreen -> glFramebufferTexture2D start");
            if (GL20.GL_FRAMEBUFFER_COMPLETE != Gdx.gl.glCheckFramebufferStatus(
                    GL20.GL_FRAMEBUFFER)) {
                L.d("renderFullScreen -> DrawTransitionFrame glFramebufferTexture2D error");
                Gdx.gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, 0);
                Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, 0);
                return textureIds[0];
            }

            Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, mRenderTextureId);
            if (!GLUtils.glError("renderFullScreen -> glBindTexture")) {
                return textureIds[0];
            }

            Log.d("EffectTextureDrawer", "screen width:" + EffectSdk.S_VIEW_PORT_WIDTH + ",screen height:" +
                    EffectSdk.S_VIEW_PORT_HEIGHT);
            Gdx.gl.glViewport(x, y, EffectSdk.S_VIEW_PORT_WIDTH,
                    EffectSdk.S_VIEW_PORT_HEIGHT);

            // The order matters: the queued tasks need the program already in use, and resetting
            // the counters before setData keeps the sampler units and timed indices per frame.
            this.runPendingOnDrawTasks();
            this.paramTextureIndex = 1;
            this.timeStampIndex = 0;
            this.frameIndex = 0;
            boolean dataResult = setUniformData(textureIds);
            if (!dataResult) {
                return textureIds[0];
            }
            if (!GLUtils.glError("renderFullScreen -> glUniform1f")) {
                return textureIds[0];
            }
            this.mGLCubeBuffer.position(0);
            Gdx.gl.glVertexAttribPointer(this.mGLAttribPosition, 2, 5126, false, 0, this.mGLCubeBuffer);
            Gdx.gl.glEnableVertexAttribArray(this.mGLAttribPosition);

            if (this.mGLAttribTextureCoordinate >= 0) {
                this.mGLTextureBuffer.position(0);
                Gdx.gl.glVertexAttribPointer(this.mGLAttribTextureCoordinate, 2, 5126, false, 8, this.mGLTextureBuffer);
                Gdx.gl.glEnableVertexAttribArray(this.mGLAttribTextureCoordinate);
            }
            Gdx.gl.glDrawArrays(GL20.GL_TRIANGLE_STRIP, 0, 4);
            checkGlError("renderFullScreen -> glDrawArrays");
            Gdx.gl.glDisableVertexAttribArray(this.mGLAttribPosition);
            if (this.mGLAttribTextureCoordinate >= 0) {
                Gdx.gl.glDisableVertexAttribArray(this.mGLAttribTextureCoordinate);
            }
            Gdx.gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, 0);
            // Example: after two samplers the counter is 3, so the loop unbinds units 4, 3 and 2,
            // which covers both bound units, and ends at 0.
            while (paramTextureIndex > 0) {
                Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0 + 1 + paramTextureIndex);
                Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, 0);
                paramTextureIndex--;
            }
            if (!GLUtils.glError("renderFullScreen -> Release")) {
                return textureIds[0];
            }
            Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, 0);
            return mRenderTextureId;
        } else {
            return textureIds[0];
        }
    }

    /**
     * Draws the effect on top of a transformed copy of textureIds[0] and returns that copy's id,
     * or textureIds[0] when initialisation or a GL check fails.
     */
    public int renderBlend(int[] textureIds) {
        if (!mInited) {
            if (!this.loadTexture()) {
                return textureIds[0];
            }
        }

        if (GLUtils.glError("renderBlend ->  pre-RenderBlend")) {
            // The copy made by baseGLTexture becomes the blend target; the input texture itself is
            // never drawn into.
            int filterTextureId = baseGLTexture.transform(textureIds[0]);
            if (!GLUtils.glError("renderBlend ->  renderBlend")) {
                return textureIds[0];
            }
            Log.d("EffectTextureDrawer", "screen width:" + EffectSdk.S_VIEW_PORT_WIDTH + ",screen height:" +
                    EffectSdk.S_VIEW_PORT_HEIGHT);
            Gdx.gl.glViewport(x, y, EffectSdk.S_VIEW_PORT_WIDTH,
                    EffectSdk.S_VIEW_PORT_HEIGHT);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

            Gdx.gl.glEnable(GL20.GL_BLEND);
            // Source-over blending with premultiplied alpha: the result is the source plus the
            // destination times one minus the source alpha.
            Gdx.gl.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
            Gdx.gl.glBlendEquation(GL20.GL_FUNC_ADD);
            // Attaching the copy to mBlendFrameBuffer makes it the target of the effect draw that
            // follows.
            Gdx.gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, mBlendFrameBuffer);
            Gdx.gl.glFramebufferTexture2D(GL20.GL_FRAMEBUFFER,
                    GL20.GL_COLOR_ATTACHMENT0, GL20.GL_TEXTURE_2D,
                    filterTextureId, 0);
            if (!GLUtils.glError("renderBlend ->  glFramebufferTexture2D")) {
                Gdx.gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, 0);
                Gdx.gl.glDisable(GL20.GL_BLEND);
                return textureIds[0];
            }

            // The effect program draws with blending on, compositing over the copy; every exit
            // path below turns blending off and unbinds the framebuffer again.
            renderScreenAdjustEffect(textureIds[0]);
            if (!GLUtils.glError("renderBlend ->  renderScreenAdjustEffect")) {
                Gdx.gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, 0);
                Gdx.gl.glDisable(GL20.GL_BLEND);
                return textureIds[0];
            }
            Gdx.gl.glBindFramebuffer(GL20.GL_FRAMEBUFFER, 0);
            Gdx.gl.glDisable(GL20.GL_BLEND);
            return filterTextureId;
        }
        return textureIds[0];
    }

    /**
     * Creates GL textures for every frame a uniform may show and records them in the uniform's
     * file-to-texture map and its index-to-file map. Files that are already cached are skipped, so
     * calling this again does not create duplicates.
     */
    private void prepareBlendTexture(FUniform fUniform) {
        if (fUniform.getRefreshInterval() > 0 && fUniform.getProcessorName() == null) {
            if (fUniform.getData().size() > 0) {
                if (fUniform.getData().size() <= 1) {
                    // A single entry names the first frame; the following frames are numbered from 1
                    int i = 1;
                    String fileParam = fUniform.getData().get(0).toString();
                    // Drops the last five characters of the single entry. For example, frame0.png
                    // becomes frame, and the loop then tries frame1.png, frame2.png and so on
                    // until a file is missing.
                    fileParam = fileParam.substring(0, fileParam.length() - 5);
                    while (true) {
                        String fileName = fileParam + String.valueOf(i) + ".png";
                        File curMaskFile = new File(rootPath, fileName);
                        L.d("prepareBlendTexture:" + curMaskFile.getAbsolutePath());
                        if (!curMaskFile.exists()) {
                            break;
                        }
                        // Uses the bitmap the frame helper decoded when it has one, otherwise
                        // reads the file. A uniform with its own BaseGLTexture stores the
                        // transformed texture instead of the loaded one.
                        if (!fUniform.getDataFrames().containsKey(fileName)) {
                            Bitmap bitmap = effectFrameHelper.getBitmap(curMaskFile.getAbsolutePath());
                            int texId = 0;
                            if (bitmap == null) {
                                texId = OpenGlUtils.loadFlipTextureByPath(curMaskFile.getAbsolutePath(), true, false, 0.f);
                            } else {
                                texId = OpenGlUtils.loadFlipTextureByBitmap(bitmap, true, false, 0.f);
                            }
                            if (fUniform.getBaseGLTexture() != null) {
                                fUniform.getBaseGLTexture().flip(false, false);
                                fUniform.getDataFrames().put(fileName, fUniform.getBaseGLTexture().transform(texId));
                            } else {
                                fUniform.getDataFrames().put(fileName, texId);
                            }
                            // Frame files are numbered from 1 but indexed from 0, so frame1.png
                            // becomes index 0.
                            fUniform.getDataFramesIndex().put(i - 1, fileName);
                        }
                        i++;
                    }
                    return;
                }
                // With several entries, each one names a frame file, and its list position becomes
                // its index.
                long textureCount = fUniform.getData().size();
                for (int j = 0; j < textureCount; j++) {
                    String fileName = fUniform.getData().get(j).toString();
                    if (!fUniform.getDataFrames().containsKey(fileName)) {
                        File curMaskFile = new File(rootPath, fileName);
                        Bitmap bitmap = effectFrameHelper.getBitmap(curMaskFile.getAbsolutePath());
                        int texId = 0;
                        if (bitmap == null) {
                            texId = OpenGlUtils.loadFlipTextureByPath(curMaskFile.getAbsolutePath(), true, false, 0.f);
                        } else {
                            texId = OpenGlUtils.loadFlipTextureByBitmap(bitmap, true, false, 0.f);
                        }
                        if (fUniform.getBaseGLTexture() != null) {
                            fUniform.getBaseGLTexture().flip(false, false);
                            fUniform.getDataFrames().put(fileName, fUniform.getBaseGLTexture().transform(texId));
                        } else {
                            fUniform.getDataFrames().put(fileName, texId);
                        }
                        fUniform.getDataFramesIndex().put(j, fileName);
                    }
                }
            }

        } else if (fUniform.getProcessorName() != null && fUniform.getProcessor() != null) {
            // Processor textures are indexed by their position in the processor's list. The first
            // missing file ends the loop, so later frames are not loaded.
            long textureCount = fUniform.getProcessor().getTextureCount();
            for (int j = 0; j < textureCount; j++) {
                String fileName = fUniform.getProcessor().getTextures().get(j);
                if (!fUniform.getDataFrames().containsKey(fileName)) {
                    File curMaskFile = new File(rootPath, fileName);
                    if (!curMaskFile.exists()) {
                        return;
                    }
                    Bitmap bitmap = effectFrameHelper.getBitmap(curMaskFile.getAbsolutePath());
                    int texId = 0;
                    if (bitmap == null) {
                        texId = OpenGlUtils.loadFlipTextureByPath(curMaskFile.getAbsolutePath(), true, false, 0.f);
                    } else {
                        texId = OpenGlUtils.loadFlipTextureByBitmap(bitmap, true, false, 0.f);
                    }
                    if (fUniform.getBaseGLTexture() != null) {
                        fUniform.getBaseGLTexture().flip(false, false);
                        fUniform.getDataFrames().put(fileName, fUniform.getBaseGLTexture().transform(texId));
                    } else {
                        fUniform.getDataFrames().put(fileName, texId);
                    }
                    fUniform.getDataFramesIndex().put(j, fileName);
                }
            }
        }

    }

    /**
     * Returns the absolute paths of existing image files for a uniform, without touching GL, so
     * the helper can decode them ahead of time. It follows the same branches as
     * prepareBlendTexture and adds the single-image case.
     */
    private List<String> loadBlendTexture(FUniform fUniform) {
        List<String> effectTasks = new ArrayList<>();
        if (fUniform.getRefreshInterval() > 0 && fUniform.getProcessorName() == null) {
            if (fUniform.getData().size() > 0) {
                // Probes numbered files the same way prepareBlendTexture does and keeps only those
                // present; the walk stops at the first gap.
                if (fUniform.getData().size() <= 1) {
                    int i = 1;
                    String fileParam = fUniform.getData().get(0).toString();
                    fileParam = fileParam.substring(0, fileParam.length() - 5);
                    while (true) {
                        String fileName = fileParam + String.valueOf(i) + ".png";
                        File curMaskFile = new File(rootPath, fileName);
                        if (!curMaskFile.exists()) {
                            break;
                        }
                        effectTasks.add(curMaskFile.getAbsolutePath());
                        L.d("prepareBlendTexture:" + curMaskFile.getAbsolutePath());

                        i++;
                    }
                    return effectTasks;
                }
                long textureCount = fUniform.getData().size();
                for (int j = 0; j < textureCount; j++) {
                    String fileName = fUniform.getData().get(j).toString();
                    File curMaskFile = new File(rootPath, fileName);
                    if (curMaskFile.exists()) {
                        effectTasks.add(curMaskFile.getAbsolutePath());
                        L.d("prepareBlendTexture:" + curMaskFile.getAbsolutePath());

                    }
                }
            }
            return effectTasks;
        } else if (fUniform.getProcessorName() != null && fUniform.getProcessor() != null) {
            long textureCount = fUniform.getProcessor().getTextureCount();
            for (int j = 0; j < textureCount; j++) {
                String fileName = fUniform.getProcessor().getTextures().get(j);
                if (!fUniform.getDataFrames().containsKey(fileName)) {
                    File curMaskFile = new File(rootPath, fileName);
                    if (!curMaskFile.exists()) {
                        continue;
                    }
                    effectTasks.add(curMaskFile.getAbsolutePath());
                    L.d("prepareBlendTexture:" + curMaskFile.getAbsolutePath());
                }
            }
            return effectTasks;
        } else if (fUniform.getType() == 1L) {
            File curMaskFile = new File(rootPath, fUniform.getData().get(0).toString());
            if (curMaskFile.exists()) {
                effectTasks.add(curMaskFile.getAbsolutePath());
                L.d("prepareBlendTexture:" + curMaskFile.getAbsolutePath());

            }
            return effectTasks;
        }
        return effectTasks;
    }

    /**
     * Picks the texture id a type-1 uniform should sample in this frame. It returns 0 when there
     * is nothing to bind, and setData then skips the uniform.
     */
    private int getBlendTexture(FUniform fUniform) {
        int inputTextureId = 0;
        if (fUniform.getRefreshInterval() > 0 && fUniform.getProcessorName() == null) {
            if (fUniform.getDataFrames().size() > 0 && fUniform.getDataFramesIndex().size() > 0) {
                long curTime = mEffectManager.getTimeStamp();
                long elapsedTime = curTime - startTimeStamp;

                // Example: an effectDuration of 2000 becomes 2,000,000 timestamp units; spread
                // over 10 frames that is 200,000 per frame, so 450,000 elapsed selects frame 2.
                // The max of 1 keeps the division safe when there are more frames than units.
                long effectDurationUs = effectDuration * 1000;
                long frameBlendTextureDuration = Math.max(1, effectDurationUs / fUniform.getDataFramesIndex().size());
                timeStampIndex = (int) (elapsedTime / frameBlendTextureDuration);

                L.d("fUniform setData Time:" + elapsedTime + ",effectDuration:"
                        + effectDuration + ",timePerTexture:" + frameBlendTextureDuration + ",timeStampIndex:" + timeStampIndex);
                // Once the effect runs past its duration, the last frame stays on screen.
                if (timeStampIndex >= fUniform.getDataFramesIndex().size()) {
                    timeStampIndex = fUniform.getDataFramesIndex().size() - 1;
                }
                String param = fUniform.getDataFramesIndex().get(timeStampIndex).toString();
                L.d("fUniform setData file:" + param);
                inputTextureId = (int) fUniform.getDataFrames().get(param);
            } else {
                // When no frame textures are cached but an index exists, frames advance by draw
                // count. Example: a refresh interval of 3 gives a period of 6, so frameIndex moves
                // on every sixth call.
                if (fUniform.getDataFramesIndex().size() == 0) {
                    return inputTextureId;
                }
                timeStampIndex++;
                int frameIndexRefreshInteral = timeStampIndex % (fUniform.getRefreshInterval() * 2);
                if (frameIndexRefreshInteral == 0) {
                    frameIndex++;
                }
                String fileParam = fUniform.getDataFramesIndex().get(frameIndex).toString();
                File curMaskFile = new File(rootPath, fileParam);
                // If the frame file no longer exists, both counters go back to 0 and the sequence
                // starts over from the first frame.
                if (!curMaskFile.exists()) {
                    frameIndex = 0;
                    timeStampIndex = 0;
                    fileParam = fUniform.getDataFramesIndex().get(frameIndex).toString();
                    curMaskFile = new File(rootPath, fileParam);
                }
                String fileName = fileParam;
                // The texture is loaded on demand and cached under its file name, so each file is
                // uploaded only once.
                if (!fUniform.getDataFrames().containsKey(fileName)) {
                    Bitmap bitmap = effectFrameHelper.getBitmap(curMaskFile.getAbsolutePath());
                    if (bitmap == null) {
                        inputTextureId = OpenGlUtils.loadFlipTextureByPath(curMaskFile.getAbsolutePath(), true, false, 0.f);
                    } else {
                        inputTextureId = OpenGlUtils.loadFlipTextureByBitmap(bitmap, true, false, 0.f);
                    }
                    fUniform.getDataFrames().put(fileName, inputTextureId);
                } else {
                    inputTextureId = (int) fUniform.getDataFrames().get(fileName);
                }
            }
        } else if (fUniform.getProcessorName() != null && fUniform.getProcessor() != null) {
            long textureCount = fUniform.getProcessor().getTextureCount();
            L.d("fUniform setData Time, " + mEffectManager.getTimeStamp() + ",startTime:" + startTimeStamp);
            long elapsedTime = mEffectManager.getTimeStamp() - startTimeStamp;
            // A zero duration is replaced by 2000 and stored in the field, so later frames and the
            // duration uniform see 2000 too.
            if (effectDuration == 0) {
                effectDuration = 2000;
            }
            long effectDurationUs = effectDuration * 1000;
            // Example: 2,000,000 units over 4 textures gives 500,000 per texture, so an elapsed
            // 1,200,000 picks texture 2, and anything past the end stays on texture 3.
            long frameBlendTextureDuration = effectDurationUs / textureCount;
            timeStampIndex = (int) (elapsedTime / frameBlendTextureDuration);
            L.d("fUniform setData Time:" + elapsedTime + ",effectDuration:"
                    + effectDuration + ",timePerTexture:" + frameBlendTextureDuration + ",timeStampIndex:" + timeStampIndex);

            if (timeStampIndex >= textureCount) {
                timeStampIndex = (int) textureCount - 1;
            }

            String fileName = fUniform.getProcessor().getTextures().get(timeStampIndex);
            if (!fUniform.getDataFrames().containsKey(fileName)) {
                File curMaskFile = new File(rootPath, fileName);
                Bitmap bitmap = effectFrameHelper.getBitmap(curMaskFile.getAbsolutePath());
                if (bitmap == null) {
                    inputTextureId = OpenGlUtils.loadFlipTextureByPath(curMaskFile.getAbsolutePath(), true, false, 0.f);
                } else {
                    inputTextureId = OpenGlUtils.loadFlipTextureByBitmap(bitmap, true, false, 0.f);
                }
                fUniform.getDataFrames().put(fileName, inputTextureId);
            } else {
                inputTextureId = (int) fUniform.getDataFrames().get(fileName);
            }
        } else if (fUniform.getInputTextureId() <= 0 && fUniform.getInputTextureId() != -1) {
            // Loads the single image once and keeps its id on the uniform. deleteTexture resets
            // the id to 0, which makes the next call load the image again.
            File curMaskFile = new File(rootPath, fUniform.getData().get(0).toString());
            if (curMaskFile.exists()) {
                Bitmap bitmap = effectFrameHelper.getBitmap(curMaskFile.getAbsolutePath());
                int texId;
                if (bitmap == null) {
                    texId = OpenGlUtils.loadFlipTextureByPath(curMaskFile.getAbsolutePath(), true, false, 0.f);
                } else {
                    texId = OpenGlUtils.loadFlipTextureByBitmap(bitmap, true, false, 0.f);
                }

                fUniform.setInputTextureId(texId);
                inputTextureId = fUniform.getInputTextureId();
            } else {
                // -1 marks a missing file, so later frames skip the file check, and setData binds
                // nothing for this uniform.
                fUniform.setInputTextureId(-1);
                inputTextureId = fUniform.getInputTextureId();
            }
        } else {
            // An id loaded earlier, or the -1 marker, is returned as is.
            inputTextureId = fUniform.getInputTextureId();
        }
        return inputTextureId;
    }

    /**
     * Uploads the vertex uniforms and then the fragment uniforms, in list order; the sampler units
     * follow that order. It always returns true, so the dataResult checks in the callers never
     * fail.
     */
    private boolean setUniformData(int[] textureIds) {
        for (FUniform vunif : effect.getVUniforms()) {
            setData(vunif, textureIds);
        }
        for (FUniform funif : effect.getFUniforms()) {
            setData(funif, textureIds);
        }
        return true;
    }

    /**
     * Writes one uniform according to its type code and, for some codes, its name. Uniforms with a
     * negative location are skipped, and type codes not handled below upload nothing.
     */
    private void setData(FUniform funif, int[] textureIds) {
        if (funif.getLocation() >= 0) {
            // Types 200 and 201 send the manager's input width and height as integers.
            if (funif.getType() == 200L) {
                Gdx.gl.glUniform1i(funif.getLocation(), mEffectManager.getInputWidth());
                Log.d("glUniform1f", "name:" + funif.getName() + ",value :" + mEffectManager.getInputWidth());

            } else if (funif.getType() == 201L) {
                Log.d("glUniform1f", "name:" + funif.getName() + ",value :" + mEffectManager.getInputHeight());
                Gdx.gl.glUniform1i(funif.getLocation(), mEffectManager.getInputHeight());

            } else if (funif.getType() == 100L) {
                // inputEffectIndex selects which of the caller's textures to sample; an index past
                // the array's end throws ArrayIndexOutOfBoundsException.
                int bindTexureId = textureIds[funif.getInputEffectIndex()];
                Log.d("glUniform1f", "name:" + funif.getName() + ",bindTexureId:" + bindTexureId);
                // The bound texture is set to clamp and filter linearly, then the shader is given
                // the same unit number, 1 + the counter before the increment.
                Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0 + 1 + paramTextureIndex);
                Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, bindTexureId);
                Gdx.gl.glTexParameterf(3553, 10242, 33071.0F);
                Gdx.gl.glTexParameterf(3553, 10243, 33071.0F);
                Gdx.gl.glTexParameterf(3553, 10241, 9729.0F);
                Gdx.gl.glTexParameterf(3553, 10240, 9729.0F);
                paramTextureIndex++;
                Gdx.gl.glUniform1i(funif.getLocation(), paramTextureIndex);

                checkGlError("glUniform1f -> fUniform.getType()==100");
            } else if (funif.getType() == 103L) {
                // Like type 100, but the caller's texture is chosen by inputTextureIndex.
                int bindTexureId = textureIds[funif.getInputTextureIndex()];
                Log.d("glUniform1f", "name:" + funif.getName() + ",type:" + funif.getType() + ",textureId:" + bindTexureId);
                Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0 + 1 + paramTextureIndex);
                Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, bindTexureId);
                Gdx.gl.glTexParameterf(3553, 10242, 33071.0F);
                Gdx.gl.glTexParameterf(3553, 10243, 33071.0F);
                Gdx.gl.glTexParameterf(3553, 10241, 9729.0F);
                Gdx.gl.glTexParameterf(3553, 10240, 9729.0F);
                paramTextureIndex++;
                Gdx.gl.glUniform1i(funif.getLocation(), paramTextureIndex);

            } else if (funif.getType() == 1000L) {
                // Same binding as type 100; the result of the GL error check is not acted on.
                Log.d("glUniform1f", "name:" + funif.getName() + ",type:" + funif.getType() + ",value :" + textureIds[funif.getInputEffectIndex()]);
                Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0 + 1 + paramTextureIndex);
                Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, textureIds[funif.getInputEffectIndex()]);
                Gdx.gl.glTexParameterf(3553, 10242, 33071.0F);
                Gdx.gl.glTexParameterf(3553, 10243, 33071.0F);
                Gdx.gl.glTexParameterf(3553, 10241, 9729.0F);
                Gdx.gl.glTexParameterf(3553, 10240, 9729.0F);
                paramTextureIndex++;
                Gdx.gl.glUniform1i(funif.getLocation(), paramTextureIndex);
                if (!GLUtils.glError("glUniform1i " + funif.getName() + ",type:" + funif.getType())) {
                }

            } else if (funif.getType() == 5L) {
                // lightColor gets a new random colour, each channel in [0, 1), on every draw;
                // other type-5 uniforms get no value here.
                if (funif.getName().equals("lightColor")) {
                    float r = (float) Math.random();
                    float g = (float) Math.random();
                    float b = (float) Math.random();
                    Gdx.gl.glUniform3f(funif.getLocation(), r, g, b);
                }
            } else if (funif.getType() == 4L) {
                if (funif.getName().equals("offset")) {
                    // offset gets a new random vector with both components in [-1, 1) each frame;
                    // other type-4 uniforms read their first two data entries.
                    float x1 = (float) ((Math.random() - 0.5) * 2);
                    float y1 = (float) ((Math.random() - 0.5) * 2);
                    Gdx.gl.glUniform2f(funif.getLocation(), x1, y1);
                } else {
                    Log.d("glUniform1i", "glUniform1i " + funif.getName() + ",type:" + funif.getType());
                    Gdx.gl.glUniform2f(funif.getLocation(), Float.parseFloat(funif.getData().get(0).toString()), Float.parseFloat(funif.getData().get(1).toString()));
                }
                if (!GLUtils.glError("glUniform2f " + funif.getName() + ",type:" + funif.getType())) {
                }
            } else if (funif.getType() == 2L) {
                Log.d("glUniform1i", "glUniform1i " + funif.getName() + ",type:" + funif.getType());
                // The data is parsed as a float and then cast, so "2.7" uploads 2.
                Gdx.gl.glUniform1i(funif.getLocation(), (int) Float.parseFloat(funif.getData().get(0).toString()));
                if (!GLUtils.glError("glUniform1i " + funif.getName() + ",type:" + funif.getType())) {
                }
            } else if (funif.getType() == 3L) {
                // Nothing is written for the centre weight here, so the value the queued setter
                // put into the program stays in effect.
                if (funif.getName().equals("centerGaussianWeight")) {

                } else if (funif.getName().equals("timer") || funif.getName().equals("elapsedTime") || funif.getName().equals("localTime")) {
                    // Elapsed seconds since startTimeStamp; the value is negative if the manager's
                    // clock is behind the start.
                    long curTime = mEffectManager.getTimeStamp();
                    float elapsedTime = (curTime - startTimeStamp) * SECOND_UNIT;
                    Log.d("glUniform1f", "Timer:" + String.valueOf(elapsedTime));
                    Gdx.gl.glUniform1f(funif.getLocation(), elapsedTime);
                } else if (funif.getName().equals("intensity")) {
                    Log.d("glUniform1f", "intensity:" + String.valueOf(funif.getDefaultValue()));
                    // Uses the stored default, which setUniformFloat updates, so an intensity
                    // change carries over to later frames.
                    Gdx.gl.glUniform1f(funif.getLocation(), funif.getDefaultValue());
                } else if (funif.getName().equals("inputAspectRatio")) {
                    // The manager's ratio wins when it is not zero; otherwise the first data entry
                    // is used.
                    if (mEffectManager.getInputAspectRatio() != 0) {
                        Gdx.gl.glUniform1f(funif.getLocation(), mEffectManager.getInputAspectRatio());
                    } else {
                        Gdx.gl.glUniform1f(funif.getLocation(), Float.parseFloat(funif.getData().get(0).toString()));
                    }

                    Log.d("glUniform1f", "inputAspectRatio:" + String.valueOf(mEffectManager.getInputAspectRatio()));
                } else if (funif.getName().equals("duration")) {
                    // Half the duration in seconds; for example, 3000 gives 1.5.
                    float durationSecond = (float) effectDuration * 1.0f / 1000.0f / 2.0f;
                    Log.d("glUniform1f", "name:" + funif.getName() + ",value:" + String.valueOf(durationSecond));
                    Gdx.gl.glUniform1f(funif.getLocation(), durationSecond);
                } else if (funif.getName().equals("blurSize")) {
                    // For the effect-manager name checked here, the blur shrinks over time
                    // according to the comment below; any other effect uses its first data entry.
                    if (mEffectManager.getName().equals("模糊开幕")) {
                        long time = mEffectManager.getTimeStamp();
                        float elapsedTime = (time - startTimeStamp) * SECOND_UNIT;
                        //模糊时长2s,默认最大模糊值4
                        float duration = 2.0f;
                        float defaultBlurSize = 4.0f;
                        if (elapsedTime < 0) {
                            elapsedTime = 0;
                        } else if (elapsedTime > duration) {
                            elapsedTime = duration;
                        }
                        // Example: 0.5 s elapsed gives (1 - 0.25) × 4 = 3.0, and at 2 s or later
                        // the blur size is 0.
                        float default_progress = 1.0f - elapsedTime / duration;
                        float progress = default_progress * defaultBlurSize;
                        Log.d("glUniform1f", "name:blurSize,value:" + progress);
                        Gdx.gl.glUniform1f(funif.getLocation(), progress);
                    } else {
                        Gdx.gl.glUniform1f(funif.getLocation(), Float.parseFloat(funif.getData().get(0).toString()));
                    }
                } else {
                    if (funif.getData() != null && funif.getData().size() > 0) {
                        if (funif.getName().equals("alphaTimeLine")) {
                            // Steps through data entries 0 to 5, one per draw, starting again
                            // after entry 5.
                            Gdx.gl.glUniform1f(funif.getLocation(), Float.parseFloat(funif.getData().get(alphaTimeLineIndex).toString()));
                            alphaTimeLineIndex++;
                            alphaTimeLineIndex = alphaTimeLineIndex % 6;
                        } else {
                            // Only the effect-manager name checked here reads data entries by
                            // time; other effects use their first entry.
                            if ("毛刺".equals(mEffectManager.getName())) {
                                // uHorizontalShake stays at its first data value; every other
                                // float uniform of this effect is read from the timeline below.
                                if (funif.getName().equals("uHorizontalShake")) {
                                    Gdx.gl.glUniform1f(funif.getLocation(), Float.parseFloat(funif.getData().get(0).toString()));
                                } else {
                                    long time = mEffectManager.getTimeStamp();
                                    // Scaling by 0.001 instead of SECOND_UNIT keeps this value in
                                    // milliseconds, the same unit as effectDuration in the
                                    // division that follows.
                                    float elapsedTime = (time - startTimeStamp) * 0.001f;
                                    // Maps elapsed time onto indices 0..72 across the effect
                                    // duration. For example, halfway through gives 36. An index
                                    // past the last data entry uses the last entry.
                                    int index = Math.min((int) (72 * elapsedTime / effectDuration), funif.getData().size() - 1);
                                    Gdx.gl.glUniform1f(funif.getLocation(), Float.parseFloat(funif.getData().get(index).toString()));
                                }

                            } else {
                                // Default case for a float uniform that has data: a constant taken
                                // from its first entry.
                                Gdx.gl.glUniform1f(funif.getLocation(), Float.parseFloat(funif.getData().get(0).toString()));
                                Log.d("glUniform1f", "" + Float.parseFloat(funif.getData().get(0).toString()));
                            }
                        }
                    } else {
                        // Without data, the stored default is uploaded.
                        Gdx.gl.glUniform1f(funif.getLocation(), funif.getDefaultValue());
                    }

                }


            } else if (funif.getType() == 1L) {
                // Image-backed sampler: the texture comes from getBlendTexture, and a result of 0
                // or -1 leaves the uniform unbound and does not use up a texture unit.
                int inputTextureId = getBlendTexture(funif);
                Log.d("glUniform1f", "name:" + funif.getName() + ", value:" + String.valueOf(inputTextureId));
                if (inputTextureId > 0) {
                    Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0 + 1 + paramTextureIndex);
                    paramTextureIndex++;
                    Gdx.gl.glBindTexture(GL20.GL_TEXTURE_2D, inputTextureId);
                    Gdx.gl.glTexParameterf(3553,
                            10242, 33071.0F);
                    Gdx.gl.glTexParameterf(3553,
                            10243, 33071.0F);
                    Gdx.gl.glTexParameterf(3553,
                            10241, 9729.0F);
                    Gdx.gl.glTexParameterf(3553,
                            10240, 9729.0F);
                    Gdx.gl.glUniform1i(funif.getLocation(),
                            paramTextureIndex);
                }

            } else if (funif.getType() == 302L) {
                // Type 302 uploads elapsed seconds; converting to a string and back gives the same
                // float.
                long curTime = mEffectManager.getTimeStamp();
                float elapsedTime = (curTime - startTimeStamp) * SECOND_UNIT;
                Log.d("glUniform1f", "name:" + funif.getName() + ", value:" + String.valueOf(elapsedTime));
                Gdx.gl.glUniform1f(funif.getLocation(), Float.parseFloat(String.valueOf(elapsedTime)));
            } else if (funif.getType() == 3007L) {
                // Type 3007 computes the same elapsed seconds as type 302, just in the opposite
                // order of steps.
                float elapsedTime = Float.parseFloat(String.valueOf((mEffectManager.getTimeStamp() - startTimeStamp) * SECOND_UNIT));
                Log.d("glUniform1f", "name:" + funif.getName() + ", value:" + String.valueOf(elapsedTime));
                Gdx.gl.glUniform1f(funif.getLocation(), elapsedTime);
            }
        }
    }

    /**
     * Frees everything this drawer created in GL and resets its state, so a later render calls
     * loadTexture and allocates again. It must run on the GL thread.
     */
    public void deleteTexture() {
        this.mInited = false;
        this.timeStampIndex = 0;
        this.frameIndex = 0;
        // Pending setter calls are dropped, including the Gaussian weights; bindAttribLocation
        // queues those again when it runs.
        this.mRunOnDraw.clear();
        if (mFrameBuffer != 0) {
            Gdx.gl.glDeleteFramebuffer(mFrameBuffer);
            mFrameBuffer = 0;
        }

        if (mBlendFrameBuffer != 0) {
            Gdx.gl.glDeleteFramebuffer(mBlendFrameBuffer);
            mBlendFrameBuffer = 0;
        }
        // Cached frame textures and any per-uniform transform helper are released, and the index
        // map is cleared. The single input texture is freed only when the uniform has no frame
        // map.
        for (FUniform funif : effect.getFUniforms()) {
            if (funif.getDataFrames() != null) {
                Set<Map.Entry<String, Integer>> entrys = funif.getDataFrames().entrySet();
                for (Map.Entry<String, Integer> entry : entrys) {
                    Gdx.gl.glDeleteTexture(entry.getValue());
                }
                if (funif.getBaseGLTexture() != null) {
                    funif.deleteBaseGLTexture();
                }
                funif.getDataFrames().clear();
            } else if (funif.getInputTextureId() > 0) {
                // Setting the id back to 0 rather than -1 makes getBlendTexture try the file again
                // after a rebuild.
                Gdx.gl.glDeleteTexture(funif.getInputTextureId());
                funif.setInputTextureId(0);
            }
            funif.getDataFramesIndex().clear();
        }

        for (FUniform vunif : effect.getVUniforms()) {
            if (vunif.getDataFrames() != null) {
                Set<Map.Entry<String, Integer>> entrys = vunif.getDataFrames().entrySet();
                for (Map.Entry<String, Integer> entry : entrys) {
                    Gdx.gl.glDeleteTexture(entry.getValue());
                }
                if (vunif.getBaseGLTexture() != null) {
                    vunif.deleteBaseGLTexture();
                }

                vunif.getDataFrames().clear();
            } else if (vunif.getInputTextureId() > 0) {
                Gdx.gl.glDeleteTexture(vunif.getInputTextureId());
                vunif.setInputTextureId(0);
            }
            vunif.getDataFramesIndex().clear();
        }
        // Resetting the id to 0 makes the next render reallocate the texture at the current size.
        if (mRenderTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{mRenderTextureId}, 0);
            mRenderTextureId = 0;
        }
        if (baseGLTexture != null) {
            baseGLTexture.deleteTexture();
            baseGLTexture = null;
        }
        // Set to 0 so the next sampler-assigning draw starts from a clean count.
        paramTextureIndex = 0;

        // The superclass is torn down last, after every resource this class owns has been
        // released.
        super.deleteTexture();

    }

    /**
     * Generates one texture name with no storage; the callers allocate the storage and set its
     * parameters.
     */
    private int loadImageTexture() {
        int[] textures = new int[1];

        GLES20.glGenTextures(1, textures, 0);

        return textures[0];
    }

    /**
     * Returns blurRadius + 1 floats: slot 0 stays 0, and slot i + 1 holds the normalised Gaussian
     * weight for offset i.
     */
    private float[] calcGaussianWeight(int blurRadius, float sigma) {
        float[] weight = new float[blurRadius + 1];
        float tmp = 0;
        float alltmp = 0;
        for (int i = 0; i < blurRadius; i++) {
            // The 1/sqrt(2πσ²) factor is the same for every weight and cancels out during
            // normalisation; only the exp(-i²/2σ²) shape matters.
            tmp = (float) (1.0 / Math.sqrt(2 * (float) Math.PI * Math.pow(sigma, 2)) * Math.exp(-Math.pow(i, 2) / (2.0 * Math.pow(sigma, 2))));
            weight[i + 1] = tmp;
            // Offsets other than 0 are counted twice because the kernel is mirrored on both sides,
            // so the centre plus two of each neighbour sum to 1 after normalising.
            if (i == 0) {
                alltmp += tmp;
            } else {
                alltmp += 2.0f * tmp;
            }
        }
        // Dividing by the symmetric total normalises the weights; for radius 5 the total before
        // dividing is about 5.83 times the centre value.
        for (int i = 0; i < blurRadius; i++) {
            float tm = weight[i + 1];
            weight[i + 1] = tm / alltmp;
        }
        return weight;
    }


    /**
     * Receives the drawer's name and whether its preload finished, once create()'s image loading
     * reports back.
     */
    public interface LoadCallBack {

        void callback(String name, boolean loaded);
    }

}
