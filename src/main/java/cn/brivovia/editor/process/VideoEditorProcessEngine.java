/*
 * Keeps the live effect state of one editing session and turns it into rendered frames, draft
 * records and a shareable template package. It holds sticker animations, full-screen effects keyed
 * by name, per-clip transition ids and durations, clip time ranges and an optional blur canvas
 * sticker, and hands mask, picture-in-picture and transition work to a VideoMaskEffectManager. On
 * each frame onDrawEffect passes a texture id through mask effects, then full-screen effects, then
 * stickers, each stage drawing onto the previous output; onDrawTransitionEffect is a separate
 * pass. The save methods copy stickers and mask effects into the DirectorProject draft.
 * extractVideoTemplate copies the project and its media into a folder, writes template.json, runs
 * crop jobs one after another and zips the folder, reporting through a ZipCallBack.
 */
package cn.brivovia.editor.process;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import cn.brivovia.editor.ClipTimeRange;
import cn.brivovia.editor.effects.VideoMaskEffectManager;
import cn.brivovia.editor.gpufilter.VideoInfo;
import cn.brivovia.editor.gpufilter.basefilter.GPUImageFilter;
import cn.brivovia.editor.gpufilter.drawer.TextureRender;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.director.DraftVideoTransition;
import com.selberix.android.videorecsdk.common.director.render.TemplateAliYunMix;
import com.selberix.android.videorecsdk.common.director.render.TemplateEffect;
import com.selberix.android.videorecsdk.common.director.render.TemplateMaterial;
import com.selberix.android.videorecsdk.common.director.render.TemplateResource;
import com.selberix.android.videorecsdk.common.director.render.TemplateSticker;
import com.selberix.android.videorecsdk.common.director.render.VideoEffect;
import com.selberix.android.videorecsdk.common.director.render.VideoSegmentForm;
import com.selberix.android.videorecsdk.common.director.render.VideoTemplateForm;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;
import com.selberix.android.videorecsdk.common.thread.task.NGTaskScheduler;
import com.selberix.android.videorecsdk.common.videolog.VideoRecSdkReporter;
import com.selberix.android.videorecsdk.gson.Gson;
import com.selberix.android.videorecsdk.json.JSON;
import com.selberix.android.videorecsdk.operation.OperationService;
import com.selberix.android.videorecsdk.operation.action.project.SaveProject;
import com.selberix.android.videorecsdk.postprocess.canvas.BlurCanvasSticker;
import com.selberix.android.videorecsdk.postprocess.event.Event;
import com.selberix.android.videorecsdk.postprocess.projects.PostProcessFactory;
import com.selberix.android.videorecsdk.postprocess.sticker.StickerEffect;
import com.selberix.android.videorecsdk.postprocess.sticker.VideoPIPEffect;
import com.selberix.android.videorecsdk.publish.PublishStat;
import com.selberix.android.videorecsdk.recorder.shortvideo.gl.c.EffectTextureRender;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.Config;
import com.selberix.android.videorecsdk.render.TransitionEffect;
import com.selberix.android.videorecsdk.render.VideoMaskEffect;
import com.aliyun.crop.AliyunCropCreator;
import com.aliyun.crop.struct.CropParam;
import com.aliyun.crop.supply.AliyunICrop;
import com.aliyun.crop.supply.CropCallback;
import com.aliyun.downloader.zipprocessor.ZipUtils;
import com.aliyun.jasonparse.JSONSupport;
import com.aliyun.jasonparse.JSONSupportImpl;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.svideo.base.utils.ImportMediaObjectCache;
import com.aliyun.svideo.base.utils.VideoInfoUtils;
import com.aliyun.svideo.editor.effectmanager.EffectDBManager;
import com.aliyun.svideo.editor.effectmanager.EffectModel;
import com.aliyun.svideo.editor.util.NGEditorCommon;
import com.aliyun.svideo.sdk.external.struct.AliyunIClipConstructor;
import com.aliyun.svideo.sdk.external.struct.PasterDescriptor;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.internal.project.AudioMix;
import com.aliyun.svideo.sdk.internal.project.Project;
import com.aliyun.svideo.sdk.internal.project.StaticImage;
import com.aliyun.vodgame.common.utils.FileUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The effect lists are copy-on-write, so a draw loop iterating one of them works on a snapshot and
 * does not fail if another call adds or removes an entry meanwhile.
 */
public class VideoEditorProcessEngine {
    /**
     * Set through setAliyunIEditor, or by the first extractVideoTemplate call if still null;
     * checkTimeRange, the synchronous and asynchronous effect saves and extractVideoTemplate all
     * read clips or music from it.
     */
    private AliyunIEditor mAliyunIEditor;
    /**
     * Null until resetTextureRender creates it, so addTextureRenderFilter and
     * addPreTextureRenderFilter need that call first.
     */
    private TextureRender mTextureRender;
    /**
     * Owns the mask, picture-in-picture and transition effects; most effect calls here forward to
     * it.
     */
    private VideoMaskEffectManager mVideoMaskEffectManager;

    /**
     * 过渡滤镜信息
     */
    public static HashMap<Long, Long> TRANS_DURATIONS = new HashMap<>();

    /**
     * The draft that all save methods write into and whose id, rotation and output size shape the
     * template.
     */
    private DirectorProject mDraft;
    /**
     * Clip index to transition effect id; 0 stands for no transition, both as the value
     * deleteTransition stores and as what getTransition returns for a missing index.
     */
    private ConcurrentHashMap<Integer, Integer> mTransitionEffectIds =
            new ConcurrentHashMap<>();
    /**
     * Clip index to transition duration; getTransitionEffectDuration returns 0 for an index never
     * put here.
     */
    private ConcurrentHashMap<Integer, Long> mTransitionEffectDurations =
            new ConcurrentHashMap<>();

    /**
     * Effect name to full-screen effect. ConcurrentHashMap keeps no insertion order, so the order
     * in which onDrawFullScreenEffect chains these effects follows the map's own iteration order.
     */
    private ConcurrentHashMap<String, Event> mFullScreenEffects =
            new ConcurrentHashMap<>();

    /**
     * Active stickers, drawn in list order, so a later entry draws over an earlier one.
     */
    private CopyOnWriteArrayList<StickerEffect> mFrameAnimation = new CopyOnWriteArrayList<>();
    /**
     * Stickers taken off by clearFrameAnimation; onDrawStickerEffect disposes and drops them at
     * its next call, so their release happens on the thread that draws.
     */
    private CopyOnWriteArrayList<StickerEffect> mDeletedFrameAnimation = new CopyOnWriteArrayList<>();

    /**
     * Time spans with their own frame size; onDrawTransitionEffect uses the span containing the
     * current time to size the blur canvas.
     */
    private CopyOnWriteArrayList<VideoClipSection> mClipSections = new CopyOnWriteArrayList<>();

    /**
     * At most one blur sticker at a time; setBlurCanvasSticker disposes the previous one before
     * replacing it.
     */
    private BlurCanvasSticker mBlurCanvasSticker;

    /**
     * Clip index to its span on the joined timeline, rebuilt from scratch by checkTimeRange.
     */
    private ConcurrentHashMap<Integer, ClipTimeRange> mClipTimeRange = new ConcurrentHashMap<Integer, ClipTimeRange>();

    /**
     * Set by resetFullScreeEffect and consumed by the next onDrawFullScreenEffect, which then
     * disposes every full-screen effect; volatile so the draw thread sees the change.
     */
    private volatile boolean fullScreenReset = false;

    /**
     * Optional; when null the save methods update only the draft and submit no SaveProject.
     */
    private OperationService operationService;

    /**
     * Becomes true only in setTextureSize(VideoInfo) with a valid size or through setEngineReady;
     * resetTextureRender sets it back to false.
     */
    private volatile boolean engineReady = false;

    /**
     * Starts not ready; the engine needs a texture size (and a texture render for the filter
     * methods) before frames can be drawn.
     */
    public VideoEditorProcessEngine(DirectorProject draft, VideoMaskEffectManager effectMask) {
        mDraft = draft;
        mVideoMaskEffectManager = effectMask;
        engineReady = false;
        mClipSections.clear();
        // Each new engine calls initPostProcess on the shared PostProcessFactory with the module
        // context and null.
        PostProcessFactory.getInstance().initPostProcess(CommonConst.sModuleContext, null);
    }

    public void setOperationService(OperationService operationService) {
        this.operationService = operationService;
    }

    /**
     * Returns the live list itself rather than a copy, so changes made by callers show up in
     * drawing and saving.
     */
    public List<StickerEffect> getFrameAnimation() {
        return mFrameAnimation;
    }

    /**
     * The live map; its content is only as fresh as the last checkTimeRange call.
     */
    public ConcurrentHashMap<Integer, ClipTimeRange> getClipTimeRange() {
        return mClipTimeRange;
    }

    /**
     * Equals the texture width after either setTextureSize overload unless setCanvasWidth changes
     * it later.
     */
    public int getCanvasWidth() {
        return mCanvasWidth;
    }

    public int getCanvasHeight() {
        return mCanvasHeight;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.mCanvasWidth = canvasWidth;
    }

    public void setCanvasHeight(int mCanvasHeight) {
        this.mCanvasHeight = mCanvasHeight;
    }

    /**
     * Texture size used for sticker matrices and as the fallback blur size when no clip section
     * covers the current time.
     */
    private int textureWidth;
    private int textureHeight;
    /**
     * Canvas size handed to the blur sticker on resize; both setTextureSize overloads set it equal
     * to the texture size.
     */
    private int mCanvasWidth;
    private int mCanvasHeight;

    public int getTextureWidth() {
        return textureWidth;
    }

    public void setTextureWidth(int textureWidth) {
        this.textureWidth = textureWidth;
    }

    public int getTextureHeight() {
        return textureHeight;
    }

    public void setTextureHeight(int textureHeight) {
        this.textureHeight = textureHeight;
    }


    /**
     * Callers can use this to skip drawing until a texture size has been accepted.
     */
    public boolean isEngineReady() {
        return engineReady;
    }

    public void setEngineReady(boolean engineReady) {
        this.engineReady = engineReady;
    }

    public void setAliyunIEditor(AliyunIEditor aliyunIEditor) {
        mAliyunIEditor = aliyunIEditor;
    }

    /**
     * 刷新一个动态画中画特效，动态特效可以是画中画
     */
    public void refreshVideoPipRenderEffect(long oldStartTime, long oldDuration, long updateStartTime, long updateDurationTime, float[] glPosition, float[] scaleSize, boolean isPortrait) {
        mVideoMaskEffectManager.refreshVideoPipRenderEffect(oldStartTime, oldDuration, updateStartTime, updateDurationTime, glPosition, scaleSize, isPortrait);
    }

    /**
     * Appends without checking for duplicates, so adding the same sticker twice draws it twice;
     * the add is also reported with the interface name and effect id under event code 4000.
     */
    public void addFrameAnimation(StickerEffect frameAnimation) {
        mFrameAnimation.add(frameAnimation);
        HashMap<String, String> params = new HashMap<>();
        params.put("_interface", "addFrameAnimation");
        params.put("effectId", String.valueOf(frameAnimation.getEffectId()));
        VideoRecSdkReporter.sendEventNativeToAcLog("4000", params);
    }

    /**
     * Returns the first sticker whose url, start time and duration all match exactly, or null; url
     * must not be null because equals is called on it.
     */
    public StickerEffect findFrameAnimation(String url, long startTime, long duration) {
        for (StickerEffect i : mFrameAnimation) {
            if (url.equals(i.getEffectUrl())) {
                if (i.getStartTime() == startTime && i.getDuration() == duration) {
                    return i;
                }
            }
        }
        return null;
    }

    /**
     * Disposes and removes every sticker sharing the given id, then appends the new one, so an
     * updated sticker moves to the end of the list and draws on top. Removing while looping is
     * allowed because the list is copy-on-write.
     */
    public void updateFrameAnimation(StickerEffect frameAnimation) {
        for (StickerEffect i : mFrameAnimation) {
            if (i.getId() == frameAnimation.getId()) {
                i.dispose();
                mFrameAnimation.remove(i);
            }
        }
        mFrameAnimation.add(frameAnimation);
    }

    /**
     * Stickers are not disposed here; they move to the deleted list and are released on the next
     * onDrawStickerEffect call.
     */
    public void clearFrameAnimation() {
        mDeletedFrameAnimation.addAll(mFrameAnimation);
        mFrameAnimation.clear();
    }

    /**
     * Recomputes each sticker's matrix from the current texture size; the setTextureSize overloads
     * call it after a size change.
     */
    public void refreshAllFrameAnimation() {
        for (StickerEffect j : mFrameAnimation) {
            j.updateMvp(textureWidth, textureHeight);
        }
    }

    /**
     * Only drops the sticker from the list; unlike clearFrameAnimation it does not queue it for
     * disposal.
     */
    public void removeFrameAnimation(StickerEffect frameAnimation) {
        mFrameAnimation.remove(frameAnimation);
        HashMap<String, String> params = new HashMap<>();
        params.put("_interface", "removeFrameAnimation");
        params.put("effectId", String.valueOf(frameAnimation.getEffectId()));
        VideoRecSdkReporter.sendEventNativeToAcLog("4000", params);
    }

    /**
     * 删除画中画的纹理
     */
    public void deletePipTexture(long timeStamp) {
        // The picture-in-picture effect is picked out by its time stamp inside the mask manager.
        mVideoMaskEffectManager.removePipEffect(timeStamp);
        HashMap<String, String> params = new HashMap<>();
        params.put("_interface", "deletePipTexture");
        VideoRecSdkReporter.sendEventNativeToAcLog("4000", params);
    }

    /**
     * 设置全局滤镜效果
     */
    public void setupFullScreeEffect(String key, Event effect, float intentsity) {
        // When the key already exists only the stored effect's intensity changes and the passed
        // effect is not stored; a new key stores the effect as given, with no intensity applied
        // here.
        if (mFullScreenEffects.containsKey(key)) {
            mFullScreenEffects.get(key).setupGlobalIntenSity(intentsity);
        } else {
            mFullScreenEffects.put(key, effect);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("_interface", "setupFullScreeEffect");
        params.put("name", key);
        params.put("intensity", "intensity");
        VideoRecSdkReporter.sendEventNativeToAcLog("4000", params);
    }

    /**
     * Lets callers choose between the two setupFullScreeEffect overloads, since the one without an
     * effect cannot add a new key.
     */
    public boolean hasFullScreenEffect(String key) {
        return mFullScreenEffects.containsKey(key);
    }

    /**
     * 设置全局滤镜效果
     */
    public void setupFullScreeEffect(String key, float intentsity) {
        // Does nothing to the effects for an unknown key, yet the call is still reported.
        if (mFullScreenEffects.containsKey(key)) {
            mFullScreenEffects.get(key).setupGlobalIntenSity(intentsity);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("_interface", "setupFullScreeEffect");
        params.put("name", key);
        params.put("intensity", "intensity");
        VideoRecSdkReporter.sendEventNativeToAcLog("4000", params);
    }

    /**
     * Passing null just disposes the current blur sticker and turns the blur step off in
     * onDrawTransitionEffect.
     */
    public void setBlurCanvasSticker(BlurCanvasSticker blurCanvasSticker) {
        if (mBlurCanvasSticker != null) {
            mBlurCanvasSticker.dispose();
        }
        mBlurCanvasSticker = blurCanvasSticker;
    }

    /**
     * Only sets a flag; disposal happens on the next onDrawFullScreenEffect. Being synchronized
     * like onDrawEffect, the flag cannot be set in the middle of a frame drawn through
     * onDrawEffect.
     */
    public synchronized void resetFullScreeEffect() {
        fullScreenReset = true;
    }

    /**
     * Disposes each full-screen effect, empties the map and clears the reset flag, on whatever
     * thread calls it.
     */
    public void disposeFullScreenEffect() {
        Set<Map.Entry<String, Event>> entry = mFullScreenEffects.entrySet();
        for (Iterator it = entry.iterator(); it.hasNext(); ) {
            Map.Entry<String, Event> sEntry = (Map.Entry<String, Event>) it.next();
            mFullScreenEffects.get(sEntry.getKey()).dispose();
        }
        mFullScreenEffects.clear();
        fullScreenReset = false;
    }

    /**
     * 设置全屏特效强度
     */
    public void setFullScreeEffectIntentsity(String key, float intensity) {
        if (mFullScreenEffects.containsKey(key)) {
            mFullScreenEffects.get(key).setupGlobalIntenSity(intensity);
        }
    }

    public void putTransitionEffect(int clipIndex, int id) {
        mTransitionEffectIds.put(clipIndex, id);
    }

    public void putTransitionEffectDuration(int clipIndex, long duration) {
        mTransitionEffectDurations.put(clipIndex, duration);
    }

    //过渡时长
    public long getTransitionEffectDuration(int clipIndex) {
        if (mTransitionEffectDurations.containsKey(clipIndex)) {
            return mTransitionEffectDurations.get(clipIndex);
        } else {
            return 0;
        }
    }

    //所有的过渡集合
    public ConcurrentHashMap<Integer, Integer> getTransitionIds() {
        return mTransitionEffectIds;
    }

    public ConcurrentHashMap getTransitionEffectDruation() {
        return mTransitionEffectDurations;
    }


    public List<VideoClipSection> getClipSections() {
        return mClipSections;
    }


    /**
     * Returns 0 both for a missing index and for one cleared by deleteTransition, so callers
     * cannot tell the two apart.
     */
    public int getTransition(int videoIndex) {
        return mTransitionEffectIds.containsKey(videoIndex) ? mTransitionEffectIds.get(videoIndex) : 0;
    }

    public void addTransition(int index, DraftVideoTransition draftVideoTransition, EffectTextureRender.ReloadCallback
            reloadCallback) {
        // The draft's rotation is stamped onto the transition before the manager sees it, so
        // transitions follow the project orientation.
        draftVideoTransition.setRotation(mDraft.getRotation());
        mVideoMaskEffectManager.addTransition(index, draftVideoTransition, reloadCallback);
    }

    public void deleteTransition(int index) {
        mVideoMaskEffectManager.deleteTransition(index);
        // Keeps the key with id 0 instead of removing it, so the index stays present in
        // getTransitionIds.
        mTransitionEffectIds.put(index, 0);
    }

    public boolean hasClipTransition(int index) {
        return mVideoMaskEffectManager.hasClipTransition(index);
    }

    public void clearClipTransitions() {
        mVideoMaskEffectManager.clearClipTransitions();
    }

    public void clearClipTransitionByClip(int index) {
        mVideoMaskEffectManager.clearClipTransitionByClip(index);
    }

    public void addVideoRenderEffect(VideoMaskEffect videoMaskEffect, EffectTextureRender.ReloadCallback reloadCallback) {
        // Any existing effect with the same effect index is removed first, so this path leaves at
        // most one effect per index.
        mVideoMaskEffectManager.removeVideoRenderEffect(videoMaskEffect.getEffectIndex());
        mVideoMaskEffectManager.addVideoRenderEffect(videoMaskEffect, reloadCallback);
    }

    public boolean checkVideoRenderEffectPeriod(long startTime, long duration, String index) {
        return mVideoMaskEffectManager.checkVideoEffectPeriod(startTime, duration, index);
    }

    public VideoMaskEffect findVideoEffect(String index, long id) {
        return mVideoMaskEffectManager.findVideoEffect(index, id);
    }

    public VideoMaskEffect findVideoEffect(String index) {
        return mVideoMaskEffectManager.findVideoEffect(index);
    }

    /**
     * 判断添加画中画的滤镜效果
     */
    public boolean addVideoPipRenderEffect(VideoPIPEffect videoMaskEffect, String projectId) {
        return mVideoMaskEffectManager.addVideoPipRenderEffect(videoMaskEffect, projectId);
    }

    /**
     * Changes every mask effect whose index matches; values are stored as passed, and the save
     * methods later divide start and duration by 1000 for the draft.
     */
    public void updateVideoRenderEffect(String index, long startTime, long duration) {
        List<VideoMaskEffect> maskEffectList = mVideoMaskEffectManager.getAllVideoRenderEffect();
        for (VideoMaskEffect videoMaskEffect : maskEffectList) {
            if (videoMaskEffect.getEffectIndex().equals(index)) {
                videoMaskEffect.setDuration(duration);
                videoMaskEffect.setStartTime(startTime);
            }
        }
    }

    /**
     * The draft update runs on an IO thread while SaveProject is issued right away on the caller's
     * thread, so nothing orders the two.
     */
    public void saveDraft() {
        NGTaskScheduler.getInstance().submit(new NGRunnable(NGRunnableEnum.IO) {
            @Override
            public void run() {
                L.d("NGEditor###保存信息到草稿.");
                getDraft().update();
            }
        });
        if (operationService != null) {
            operationService.executeWithoutRecord(new SaveProject(false));
        }
    }


    /**
     * Rebuilds the draft's sticker and video effect lists from the live state on the calling
     * thread, then updates the draft; unlike the other save methods it sets no counts and issues
     * no SaveProject.
     */
    public void saveEffectToFile() {

        // Clearing first makes the draft mirror the current stickers instead of adding to what an
        // earlier save wrote.
        getDraft().getStickerEffects().clear();
        for (StickerEffect frameAnimaion : mFrameAnimation) {
            TemplateSticker effect = new TemplateSticker();
            effect.setRotation(frameAnimaion.getRotation());
            effect.setEffectUrl(frameAnimaion.getEffectUrl());
            effect.setStartTime(frameAnimaion.getStartTime());
            effect.setDuration(frameAnimaion.getDuration());
            effect.setScaleX(frameAnimaion.scaleXRate);
            effect.setScaleY(frameAnimaion.scaleYRate);
            effect.setTranslateX(frameAnimaion.translateXRate);
            effect.setTranslateY(frameAnimaion.translateYRate);
            getDraft().getStickerEffects().add(effect);
            L.d("NGEditor### 保存位置 translateX = " + frameAnimaion.translateXRate + ",translateY = " + frameAnimaion.translateYRate);
        }

        List<VideoMaskEffect> maskEffectList = getAllVideoRenderEffect();
        getDraft().getVideoEffects().clear();
        for (VideoMaskEffect i : maskEffectList) {
            VideoEffect effect = new VideoEffect();
            // Start time and duration are divided by 1000 on the way into the draft, e.g. a start
            // of 2500000 is stored as 2500, while the effect duration is copied unchanged.
            effect.setStartTime(i.getStartTime() / 1000);
            effect.setBuiltin(false);
            effect.setEffectIndex(i.getEffectIndex());
            effect.setEffectDuration(i.getEffectDuration());
            effect.setDuration(i.getDuration() / 1000);
            effect.setPath(i.getPath());
            effect.setVideoFile(i.getVideoPath());
            effect.setId(i.id);
            effect.setType(i.getRenderType());
            effect.setEffectName(i.getName());
            getDraft().addVideoEffect(effect);
        }
        L.d("NGEditor###保存信息到草稿.");
        getDraft().update();
    }

    /**
     * Synchronous version that also records music, effect and transition counts and issues
     * SaveProject afterwards.
     */
    public void saveEffectsToDraftSync() {
        getDraft().getStickerEffects().clear();
        for (StickerEffect j : mFrameAnimation) {
            TemplateSticker effect = new TemplateSticker();
            effect.setRotation(j.getRotation());
            effect.setEffectUrl(j.getEffectUrl());
            effect.setStartTime(j.getStartTime());
            effect.setDuration(j.getDuration());
            effect.setScaleX(j.scaleXRate);
            effect.setScaleY(j.scaleYRate);
            effect.setTranslateX(j.translateXRate);
            effect.setTranslateY(j.translateYRate);
            getDraft().getStickerEffects().add(effect);
            L.d("NGEditor### 保存位置 translateX = " + j.translateXRate + ",translateY = " + j.translateYRate);
        }

        List<VideoMaskEffect> maskEffectList = getAllVideoRenderEffect();
        getDraft().getVideoEffects().clear();
        for (VideoMaskEffect i : maskEffectList) {
            VideoEffect effect = new VideoEffect();
            effect.setStartTime(i.getStartTime() / 1000);
            effect.setBuiltin(false);
            effect.setEffectIndex(i.getEffectIndex());
            effect.setEffectDuration(i.getEffectDuration());
            effect.setDuration(i.getDuration() / 1000);
            effect.setPath(i.getPath());
            effect.setVideoFile(i.getVideoPath());
            effect.setId(i.id);
            effect.setType(i.getRenderType());
            effect.setEffectName(i.getName());
            getDraft().addVideoEffect(effect);
        }
        L.d("NGEditor###保存信息到草稿.");
        // Needs mAliyunIEditor to be set, since the music count comes from its project info.
        mDraft.setAudioCount(mAliyunIEditor.getProjectInfo().getMusicList().size());
        mDraft.setEffectCount(getAllVideoRenderEffect().size());
        mDraft.setTranCount(getAllTransitionEffect().size());
        getDraft().update();

        if (operationService != null) {
            operationService.executeWithoutRecord(new SaveProject(false));
        }
    }

    /**
     * Same work as saveEffectsToDraftSync but done on an IO thread; SaveProject is issued at once
     * and may run before that work ends.
     */
    public void saveEffectsToDraft() {

        NGTaskScheduler.getInstance().submit(new NGRunnable(NGRunnableEnum.IO) {
            @Override
            public void run() {
                getDraft().getStickerEffects().clear();
                // Runs on the IO thread, so it iterates a snapshot of the sticker list taken when
                // the loop starts.
                for (StickerEffect frameAnimaion : mFrameAnimation) {
                    TemplateSticker effect = new TemplateSticker();
                    effect.setRotation(frameAnimaion.getRotation());
                    effect.setEffectUrl(frameAnimaion.getEffectUrl());
                    effect.setStartTime(frameAnimaion.getStartTime());
                    effect.setDuration(frameAnimaion.getDuration());
                    effect.setScaleX(frameAnimaion.scaleXRate);
                    effect.setScaleY(frameAnimaion.scaleYRate);
                    effect.setTranslateX(frameAnimaion.translateXRate);
                    effect.setTranslateY(frameAnimaion.translateYRate);
                    getDraft().getStickerEffects().add(effect);
                    L.d("NGEditor### 保存位置 translateX = " + frameAnimaion.translateXRate + ",translateY = " + frameAnimaion.translateYRate);
                }

                List<VideoMaskEffect> maskEffectList = getAllVideoRenderEffect();
                getDraft().getVideoEffects().clear();
                for (VideoMaskEffect i : maskEffectList) {
                    VideoEffect effect = new VideoEffect();
                    effect.setStartTime(i.getStartTime() / 1000);
                    effect.setBuiltin(false);
                    effect.setEffectIndex(i.getEffectIndex());
                    effect.setEffectDuration(i.getEffectDuration());
                    effect.setDuration(i.getDuration() / 1000);
                    effect.setPath(i.getPath());
                    effect.setVideoFile(i.getVideoPath());
                    effect.setId(i.id);
                    effect.setType(i.getRenderType());
                    effect.setEffectName(i.getName());
                    getDraft().addVideoEffect(effect);
                }
                mDraft.setAudioCount(mAliyunIEditor.getProjectInfo().getMusicList().size());
                mDraft.setEffectCount(getAllVideoRenderEffect().size());
                mDraft.setTranCount(getAllTransitionEffect().size());
                L.d("NGEditor###保存信息到草稿.");
                getDraft().update();
            }
        });

        if (operationService != null) {
            operationService.executeWithoutRecord(new SaveProject(false));
        }
    }

    /**
     * If several effects share the index the last one found is removed and the others stay; no
     * match means no change.
     */
    public void deleteVideoRenderEffect(String index) {
        List<VideoMaskEffect> maskEffectList = mVideoMaskEffectManager.getAllVideoRenderEffect();
        VideoMaskEffect removeMaskEffect = null;
        for (VideoMaskEffect videoMaskEffect : maskEffectList) {
            if (videoMaskEffect.getEffectIndex().equals(index)) {
                removeMaskEffect = videoMaskEffect;
            }
        }
        if (removeMaskEffect != null) {
            mVideoMaskEffectManager.remoteVideoMaskEffect(removeMaskEffect);
        }
    }

    public void deleteLastVideoRenderEffect() {
        mVideoMaskEffectManager.removeLastVideoRenderEffect();
    }

    public VideoMaskEffect getLastVideoRenderEffect() {
        return mVideoMaskEffectManager.getLastVideoRenderEffect();
    }


    public List<VideoPIPEffect> getAllVideoPipRenderEffect() {
        return mVideoMaskEffectManager.getAllVideoPipRenderEffect();
    }

    public List<VideoMaskEffect> getAllVideoRenderEffect() {
        return mVideoMaskEffectManager.getAllVideoRenderEffect();
    }

    public List<TransitionEffect> getAllTransitionEffect() {
        return mVideoMaskEffectManager.getAllTransitionEffect();
    }

    public void clearVideoRenderEffect() {
        mVideoMaskEffectManager.clearVideoRenderEffect();
    }

    public void addTextureRenderFilter(GPUImageFilter filter, long startTime,
                                       long duration) {
        // Throws if resetTextureRender has not yet created the texture render.
        mTextureRender.addTextureRenderFilter(filter, startTime, duration);
    }

    public void addPreTextureRenderFilter(GPUImageFilter filter, long startTime,
                                          long duration) {
        mTextureRender.addPreTextureRenderFilter(filter, startTime, duration);
    }

    /**
     * Each stage takes the texture id returned by the previous one, so order decides layering:
     * mask effects first, full-screen effects next, stickers last on top.
     */
    public synchronized int onDrawEffect(int textureId, long presentationTimeUS) {
        int resultTextureId = textureId;
        resultTextureId = mVideoMaskEffectManager.onDrawFrame(resultTextureId, presentationTimeUS);
        resultTextureId = onDrawFullScreenEffect(resultTextureId, presentationTimeUS);
        resultTextureId = onDrawStickerEffect(resultTextureId, presentationTimeUS);
        return resultTextureId;
    }

    /**
     * 根据类型如果是画中画，更新调整画中画前先更新原画
     */
    public int onDrawStickerEffect(int textureId, long presentationTimeUS) {
        int resultTextureId = textureId;
        for (StickerEffect i : mDeletedFrameAnimation) {
            i.dispose();
            // Removing while iterating is allowed because the list is copy-on-write.
            mDeletedFrameAnimation.remove(i);
        }

        if (!mFrameAnimation.isEmpty()) {
            for (StickerEffect fa : mFrameAnimation) {
                if (fa.getStickerType() == 0) {
                    if (fa.getStartTime() <= presentationTimeUS && presentationTimeUS <= (fa.getStartTime() + fa.getDuration())) {
                        resultTextureId = fa.draw(resultTextureId, presentationTimeUS);
                    }
                } else if (fa.getStickerType() == 1) {
                    //画中画 更新画中画
                    resultTextureId = mVideoMaskEffectManager.onDrawPipFrame(resultTextureId, presentationTimeUS);
                }
            }
        }
        return resultTextureId;
    }

    /**
     * Transitions are drawn first; the blur sticker then draws at the size of the first clip
     * section that contains the time, start included and end excluded, or at texture size if none
     * does. Example: sections 0 to 3000000 at 720x1280 and 3000000 to 5000000 at 1080x1080 give
     * 1080x1080 at time 3000000.
     */
    public int onDrawTransitionEffect(int textureId, long presentationTimeUS) {
        int resultTextureId = textureId;
        resultTextureId = mVideoMaskEffectManager.onDrawTransitionFrame(resultTextureId, presentationTimeUS);
        if (mBlurCanvasSticker != null) {
            int w = textureWidth;
            int h = textureHeight;
            for (VideoClipSection section : mClipSections) {
                if (section.getStartTime() <= presentationTimeUS && section.getEndTime() > presentationTimeUS) {
                    w = section.getWidth();
                    h = section.getHeight();
                    break;
                }
            }
            resultTextureId = mBlurCanvasSticker.drawWithBlur(resultTextureId
                    , 0
                    , 0
                    , w
                    , h);
        }
        return resultTextureId;
    }

    /**
     * When a reset is pending this frame disposes every effect and returns the input texture
     * unchanged; otherwise each effect renders onto the previous effect's output and the last
     * output is returned.
     */
    public int onDrawFullScreenEffect(int textureId, long presentationTimeUS) {
        int resultTextureId = textureId;
        if (fullScreenReset) {
            disposeFullScreenEffect();
            fullScreenReset = false;
        } else {
            if (!mFullScreenEffects.isEmpty()) {
                Set<Map.Entry<String, Event>> entry = mFullScreenEffects.entrySet();
                // render takes an array of texture ids, so each step wraps the running id in a
                // one-element array.
                int[] resultIds = new int[]{textureId};
                for (Iterator it = entry.iterator(); it.hasNext(); ) {
                    Map.Entry<String, Event> sEntry = (Map.Entry<String, Event>) it.next();
                    int tempInt = mFullScreenEffects.get(sEntry.getKey()).render(resultIds, presentationTimeUS);
                    resultIds = new int[]{tempInt};
                }
                resultTextureId = resultIds[0];
            }
        }
        return resultTextureId;
    }

    public DirectorProject getDraft() {
        return mDraft;
    }

    public VideoMaskEffectManager getVideoEffectFilterManager() {
        return mVideoMaskEffectManager;
    }


    /**
     * Only a width above 0 and a height of 0 or more are accepted; anything else changes nothing
     * and leaves the engine not ready. On success the canvas takes the texture size, the mask
     * manager, stickers and blur sticker are resized, and the engine becomes ready.
     */
    public void setTextureSize(VideoInfo info) {
        int width = info.width;
        int height = info.height;
        if (width > 0 && height >= 0) {
            Log.d("setTextureSize", "w:" + width + ",h:" + height);
            textureWidth = width;
            textureHeight = height;
            mCanvasWidth = textureWidth;
            mCanvasHeight = textureHeight;
            mVideoMaskEffectManager.setTextureSize(textureWidth, textureHeight);
            refreshAllFrameAnimation();
            if (mBlurCanvasSticker != null) {
                mBlurCanvasSticker.onSizeChanged(mCanvasWidth, mCanvasHeight);
            }
            engineReady = true;
        }
    }

    /**
     * Same resize steps without checking the values and without touching the ready flag.
     */
    public void setTextureSize(int width, int height) {
        textureWidth = width;
        textureHeight = height;
        mCanvasWidth = textureWidth;
        mCanvasHeight = textureHeight;
        mVideoMaskEffectManager.setTextureSize(textureWidth, textureHeight);
        refreshAllFrameAnimation();
        if (mBlurCanvasSticker != null) {
            mBlurCanvasSticker.onSizeChanged(mCanvasWidth, mCanvasHeight);
        }
    }

    /**
     * The old render is destroyed before its replacement is made, and the engine counts as not
     * ready until a texture size is set again.
     */
    public void resetTextureRender() {
        if (mTextureRender != null) {
            mTextureRender.onDestroy();
        }
        mTextureRender = new TextureRender();
        engineReady = false;
    }

    /**
     * Lays clips end to end: a video clip lasts end minus start and an image clip its duration.
     * Example: video 0 to 4000, image 2000, video 1000 to 3000 give ranges (0, 0, 4000), (1, 4000,
     * 2000), (2, 6000, 2000). Other clip types get no entry and do not move the timeline. With no
     * editor set the map is left as it was.
     */
    public void checkTimeRange() {
        if (mAliyunIEditor != null) {
            mClipTimeRange.clear();
            AliyunIClipConstructor clipConstructor =
                    mAliyunIEditor.getSourcePartManager();
            int partSize = clipConstructor.getMediaPartCount();
            long startTime = 0;
            for (int i = 0; i < partSize; i++) {
                AliyunClip clip = clipConstructor.getAllClips().get(i);
                long singDuration = 0;
                if (clip instanceof AliyunVideoClip) {
                    AliyunVideoClip videoClip = (AliyunVideoClip) clip;
                    singDuration = videoClip.getEndTime()
                            - videoClip.getStartTime();
                    ClipTimeRange clipTimeRange =
                            new ClipTimeRange(i, startTime, singDuration);
                    mClipTimeRange.put(i, clipTimeRange);
                    startTime += singDuration;

                } else if (clip instanceof AliyunImageClip) {
                    AliyunImageClip imageClip = (AliyunImageClip) clip;
                    singDuration = imageClip.getDuration();
                    ClipTimeRange clipTimeRange =
                            new ClipTimeRange(i, startTime, singDuration);
                    mClipTimeRange.put(i, clipTimeRange);
                    startTime += singDuration;
                }
            }
        }
    }

    /**
     * Returns false on a template JSON write failure, after calling onFailed, or on any other
     * exception, where no callback is called, so callers must check the result. A true result
     * means the package was set up; with crop jobs the outcome arrives later through the callback,
     * and without them the zip is made and reported before this returns.
     */
    public boolean extractVideoTemplate(Context context, AliyunIEditor aliyunIEditor,
                                        String projectJsonPath, int[] cropModes,
                                        int cameraCount, ZipCallBack callBack) {
        // The passed editor is used only if none was set before.
        if (mAliyunIEditor == null) {
            mAliyunIEditor = aliyunIEditor;
        }
        // Collects counts and the outcome, reported under template_generate_info in every
        // finishing path.
        final HashMap<String, String> statParams = new HashMap<>();
        boolean bResult = true;
        try {
            int fileCount = 0;
            final VideoTemplateForm template =
                    new VideoTemplateForm();
            template.setRotation(getDraft().getRotation());
            template.setCanvasWidth(getDraft().getOutputWidth());
            template.setCanvasHeight(getDraft().getOutputHeight());
            template.setAliyunMvId("");
            template.setTemplateId(0);
            // Points at the resource id given to the copied project JSON below.
            template.setAliYunProject("res_json");

            final List<TemplateEffect> effects =
                    new ArrayList<>();
            final List<TemplateSticker> stickers = new ArrayList<>();
            final List<TemplateResource> resourceList = new ArrayList<>();
            final List<TemplateAliYunMix> aliYunAudioMixes =
                    new ArrayList<>();
            final List<TemplateAliYunMix> aliYunAudioDubsMixes =
                    new ArrayList<>();
            final List<TemplateAliYunMix> aliYunImageList = new ArrayList<>();
            final List<TemplateAliYunMix> aliYunPasterList = new ArrayList<>();
            final List<TemplateMaterial> videoEffectList = new ArrayList<>();

            //模板的根目录,包含所有的文件和模板文件
            File templateFolder = new File(Config.VIDEO_STORAGE_RECORDER_SCREEN_DIR, getDraft().getId());
            // The zip lands next to the template folder, as <parent>/<draft id>.zip.
            String zipPath = templateFolder.getParent() + File.separator + getDraft().getId() + ".zip";
            if (!templateFolder.exists()) {
                // mkdir creates only the last directory level, so the recorder directory must
                // already exist.
                templateFolder.mkdir();
            }
            File templeteResFolder = new File(templateFolder, "res");
            if (!templeteResFolder.exists()) {
                templeteResFolder.mkdir();
            } else {
                // An existing res folder is emptied so files from an earlier extraction do not end
                // up in the new package.
                FileUtils.cleanDirectory(templeteResFolder);
            }

            File aliyunProjectFile = new File(templeteResFolder, "aliyun_project.json");
            if (aliyunProjectFile.exists()) {
                aliyunProjectFile.delete();
            }
            FileUtils.copyFile(new File(projectJsonPath), aliyunProjectFile, false);
            fileCount++;

            TemplateResource aliyunJson = new TemplateResource();
            aliyunJson.setPath("res/" + aliyunProjectFile.getName());
            aliyunJson.setResourceId("res_json");
            aliyunJson.setType("json");
            resourceList.add(aliyunJson);
            L.d("NGTemplateEditor###" + aliyunJson.getPath());

            // The copied file is parsed into a Project that is edited below and written back over
            // the same file once the template is built.
            String jsonString = NGEditorCommon.loadFeatureFile(aliyunProjectFile);
            Gson gson = new Gson();
            Project aliyunProject = gson.fromJson(jsonString, Project.class);

            //气泡
            List<PasterDescriptor> pasters = aliyunProject.getPasterList();
            int pasterIndex = 0;
            for (PasterDescriptor paster : pasters) {
                // Only pasters whose uri names an existing file get a resource; ids count just
                // those, so with three pasters where the second file is missing the ids are
                // paster0 and paster1.
                if (!TextUtils.isEmpty(paster.uri) && new File(paster.uri).exists()) {
                    String id = "paster" + String.valueOf(pasterIndex);
                    TemplateResource pasterFile = new TemplateResource();
                    pasterFile.setPath(new File(paster.uri).getName());
                    pasterFile.setResourceId(id);
                    pasterFile.setType("emoji");
                    resourceList.add(pasterFile);

                    TemplateAliYunMix pasterMix = new TemplateAliYunMix();
                    pasterMix.setResourceId(id);
                    pasterMix.setMediaType("emoji");
                    aliYunPasterList.add(pasterMix);
                    L.d("NGTemplateEditor###" + pasterFile.getPath());
                    pasterIndex++;
                }
                // Rewritten on each pass, so the value left is the final count; with no pasters
                // the key is never set.
                statParams.put("paster_size", String.valueOf(pasterIndex));
                // Paster effects whose url is not in the effect database are skipped without a
                // log.
                if (!TextUtils.isEmpty(paster.effectFileUrl)) {
                    String effectUrl = paster.effectFileUrl;
                    EffectModel model = EffectDBManager.getInstance().getEffectModelByUrl(effectUrl);
                    if (model != null) {
                        String name = model.getEffectName();
                        int id = model.getEffectId();
                        TemplateEffect effect = new TemplateEffect();
                        effect.setEffectType("sticker");
                        effect.setEffectId(id);
                        effect.setEffectName(name);
                        effect.setEffectUrl(effectUrl);
                        effects.add(effect);
                        L.d("NGTemplateEditor###" + "sticker:" + effectUrl);
                    }
                }
            }

            for (StickerEffect sticker : mFrameAnimation) {
                TemplateSticker templeteSticker = new TemplateSticker();
                templeteSticker.setRotation(sticker.getRotation());
                templeteSticker.setEffectUrl(sticker.getEffectUrl());
                templeteSticker.setStartTime(sticker.getStartTime());
                templeteSticker.setDuration(sticker.getDuration());
                templeteSticker.setScaleX(sticker.scaleXRate);
                templeteSticker.setScaleY(sticker.scaleYRate);
                templeteSticker.setTranslateX(sticker.translateXRate);
                templeteSticker.setTranslateY(sticker.translateYRate);
                stickers.add(templeteSticker);
                L.d("NGTemplateEditor###" + "sticker config:" + sticker.getId());
            }

            //图片
            List<StaticImage> staticImages = aliyunProject.getStaticImages();
            int imageIndex = 0;
            for (StaticImage image : staticImages) {
                // Each image with a path is copied into res and gets id staticmage0, staticmage1
                // and so on, counted only over images with a path.
                if (!TextUtils.isEmpty(image.path)) {
                    FileUtils.copyFileToDirectory(new File(image.path), templeteResFolder);
                    fileCount++;
                    String id = "staticmage" + String.valueOf(imageIndex);
                    TemplateResource res = new TemplateResource();
                    res.setPath("res/" + new File(image.path).getName());
                    res.setResourceId(id);
                    res.setType("image");
                    resourceList.add(res);

                    TemplateAliYunMix mix = new TemplateAliYunMix();
                    mix.setResourceId(id);
                    mix.setMediaType("image");
                    aliYunImageList.add(mix);
                    L.d("NGTemplateEditor###" + "StaticImage:" + res.getPath());
                    imageIndex++;
                }
            }
            statParams.put("static_image_size", String.valueOf(imageIndex));
            //特效
            List<VideoMaskEffect> effectList = getAllVideoRenderEffect();
            for (VideoMaskEffect effect : effectList) {
                int effectId = effect.id;
                EffectModel model = EffectDBManager.getInstance().getEffectModel(effectId);
                if (model != null) {
                    String name = model.getEffectName();
                    String effectUrl = model.getEffectFileUrl();
                    TemplateEffect templateEffect = new TemplateEffect();
                    templateEffect.setEffectType("effect");
                    templateEffect.setEffectId(effectId);
                    templateEffect.setEffectName(name);
                    templateEffect.setEffectUrl(effectUrl);
                    effects.add(templateEffect);

                    TemplateMaterial videoEffect = new TemplateMaterial();
                    videoEffect.setStartTime(effect.getStartTime() / 1000);
                    videoEffect.setEffectId(effectId);
                    // End is start/1000 plus duration/1000, e.g. start 1500000 and duration
                    // 2000000 give 1500 to 3500.
                    videoEffect.setEndTime(effect.getStartTime() / 1000
                            + effect.getDuration() / 1000);
                    videoEffect.setName(name);
                    videoEffect.setUrl(effectUrl);
                    videoEffect.setX(0);
                    videoEffect.setY(0);
                    videoEffectList.add(videoEffect);
                    L.d("NGTemplateEditor###" + "Effect:" + effectUrl);
                } else {
                    L.e("NGTemplateEditor###" + "Effect can not find:" + effectId);
                }

            }
            statParams.put("video_effect_size", String.valueOf(videoEffectList.size()));
            //背景音乐
            List<AudioMix> audioList = aliyunProject.getAudioMixes();
            int audioIndex = 0;
            for (AudioMix audioMix : audioList) {
                // audioIndex also advances for entries with an empty path, so paths a, empty, b
                // give ids audio0 and audio2, and audio_mix_size is 3.
                if (!TextUtils.isEmpty(audioMix.mPath)) {
                    FileUtils.copyFileToDirectory(new File(audioMix.mPath), templeteResFolder);
                    fileCount++;
                    String id = "audio" + String.valueOf(audioIndex);
                    TemplateResource res = new TemplateResource();
                    res.setPath("res/" + new File(audioMix.mPath).getName());
                    res.setResourceId(id);
                    res.setType("audio");
                    resourceList.add(res);

                    TemplateAliYunMix mix = new TemplateAliYunMix();
                    mix.setResourceId(id);
                    mix.setMediaType("audio");
                    aliYunAudioMixes.add(mix);
                    L.d("NGTemplateEditor###" + "Audio:" + audioMix.mPath);
                    audioIndex++;
                } else {
                    audioIndex++;
                }
            }

            statParams.put("audio_mix_size", String.valueOf(audioIndex));
            //配音
            List<AudioMix> audioDubsList = aliyunProject.getAudioDubs();
            // Dubs continue the music counter, so their ids never collide with music ids: after
            // three music entries the first dub is audio3.
            for (AudioMix audioMix : audioDubsList) {
                if (!TextUtils.isEmpty(audioMix.mPath)) {
                    FileUtils.copyFileToDirectory(new File(audioMix.mPath), templeteResFolder);
                    fileCount++;
                    String id = "audio" + String.valueOf(audioIndex);
                    TemplateResource res = new TemplateResource();
                    res.setPath("res/" + new File(audioMix.mPath).getName());
                    res.setResourceId(id);
                    res.setType("audio");
                    resourceList.add(res);

                    TemplateAliYunMix mix = new TemplateAliYunMix();
                    mix.setResourceId(id);
                    mix.setMediaType("audio");
                    aliYunAudioDubsMixes.add(mix);
                    L.d("NGTemplateEditor###" + "Audio:" + audioMix.mPath);
                    audioIndex++;
                } else {
                    audioIndex++;
                }
            }


            List<VideoSegmentForm> videoList = new ArrayList<>();
            int clipCount = mAliyunIEditor.getSourcePartManager().getMediaPartCount();
            template.setUserVideoCount(cameraCount);
            template.setVideoCount(clipCount);
            long videoDuration = 0;
            //转场
            int transitionCount = 0;
            // Crop state is reset here and then read by the crop callback, so one engine can run
            // only one extraction at a time.
            mCropTotal = 0;
            mCropIndex = 0;
            mCropTaskList.clear();
            for (int i = 0; i < clipCount; i++) {
                AliyunClip clip = mAliyunIEditor.getSourcePartManager().getMediaPart(i);
                String videoId = "clip" + String.valueOf(i);

                VideoSegmentForm videoSegment = new VideoSegmentForm();
                videoSegment.setX(0);
                videoSegment.setY(0);
                videoSegment.setResourceId(videoId);
                videoSegment.setWidth(getDraft().getOutputWidth());
                videoSegment.setHeight(getDraft().getOutputHeight());
                // cropModes must have an entry for every clip index.
                videoSegment.setType(cropModes[i]);
                String type = "";
                // Segments are placed end to end on a running duration, e.g. a 4000 video followed
                // by a 2000 image gives 0 to 4000 and 4000 to 6000.
                if (clip instanceof AliyunVideoClip) {//视频
                    AliyunVideoClip video = (AliyunVideoClip) clip;
                    type = "video";
                    videoSegment.setStartTime(videoDuration);
                    videoDuration += video.getEndTime() - video.getStartTime();
                    videoSegment.setEndTime(videoDuration);
                } else if (clip instanceof AliyunImageClip) {//图片
                    AliyunImageClip image = (AliyunImageClip) clip;
                    type = "image";
                    videoSegment.setStartTime(videoDuration);
                    videoDuration += image.getDuration();
                    videoSegment.setEndTime(videoDuration);
                }

                // Only mode 0 adds a resource for the clip; other modes keep just the segment.
                if (cropModes[i] == 0) {//裁剪
                    TemplateResource video = new TemplateResource();
                    String name = new File(clip.getSource()).getName();
                    if (type.equals("video")) {
                        com.aliyun.svideo.base.utils.VideoInfo info;
                        // Cached media info is preferred; otherwise the file is read.
                        if (ImportMediaObjectCache.INSTANCE.isCachedPath(clip.getSource())) {
                            info = ImportMediaObjectCache.INSTANCE.getMediaObject(clip.getSource());
                        } else {
                            info = VideoInfoUtils.readVideoInfo(clip.getSource());
                        }
                        if (info != null) {
                            AliyunVideoClip videoClip = (AliyunVideoClip) clip;
                            // Clip times are multiplied by 1000 for the crop call, e.g. a clip
                            // from 2000 to 7000 is cropped from 2000000 to 7000000 at its full
                            // frame size.
                            long startTime = videoClip.getStartTime() * 1000;
                            long endTime = videoClip.getEndTime() * 1000;

                            //设置裁剪区
                            CropParam cropParam = new CropParam();
                            cropParam.setInputPath(clip.getSource());
                            cropParam.setOutputPath(templeteResFolder + File.separator + videoId + "_" + name);
                            cropParam.setOutputWidth(info.width);
                            cropParam.setOutputHeight(info.height);
                            Rect cropRect = new Rect(0, 0, info.width, info.height);
                            cropParam.setCropRect(cropRect);
                            cropParam.setStartTime(startTime);
                            cropParam.setEndTime(endTime);
                            cropParam.setScaleMode(VideoDisplayMode.SCALE);
                            cropParam.setFrameRate(CommonConst.fps);
                            cropParam.setGop(CommonConst.gop);
                            cropParam.setQuality(VideoQuality.HD);
                            cropParam.setVideoCodec(VideoCodecs.H264_HARDWARE);
                            cropParam.setCrf(0);
                            cropParam.setUseGPU(false);
                            // Jobs go on a stack and are popped last-in first-out, so crops run
                            // from the last clip back to the first.
                            mCropTaskList.push(cropParam);
                            video.setPath("res/" + videoId + "_" + name);
                            // The cropped file holds only the clip's range, so the project clip is
                            // re-timed to start at 0 with the same length: 2000 to 7000 becomes 0
                            // to 5000.
                            aliyunProject.mTrackList.get(0).getClip(i).setStartTime(0);
                            aliyunProject.mTrackList.get(0).getClip(i).setEndTime(videoClip.getEndTime() - videoClip.getStartTime());
                        } else {
                            FileUtils.copyFileToDirectory(new File(clip.getSource()), templeteResFolder);
                            video.setPath("res/" + name);
                        }
                    } else {
                        FileUtils.copyFileToDirectory(new File(clip.getSource()), templeteResFolder);
                        video.setPath("res/" + name);
                    }
                    fileCount++;
                    video.setResourceId(videoId);
                    video.setType(type);
                    resourceList.add(video);

                }
                //过渡
                if (clip.getTransition() != null) {
                    videoSegment.setTransitionType(clip.getTransition().mType);
                    videoSegment.setTransitionOverDuration(clip.getTransition().getOverlapDuration());
                    aliyunProject.getPrimaryTrack().getClip(i).setTransition(clip.getTransition());
                }
                // If a clip has both kinds, the shader transition's type overwrites the plain one
                // in the segment.
                if (clip.getShaderTransition() != null) {
                    videoSegment.setTransitionType(clip.getShaderTransition().mType);
                    String url = clip.getShaderTransition().effectUrl;
                    if (!TextUtils.isEmpty(url)) {
                        EffectModel model = EffectDBManager.getInstance().getEffectModelByUrl(url);
                        if (model != null) {
                            String name = model.getEffectName();
                            int id = model.getEffectId();
                            TemplateEffect effect = new TemplateEffect();
                            effect.setEffectType("transition");
                            effect.setEffectId(id);
                            effect.setEffectName(name);
                            effect.setEffectUrl(url);
                            effects.add(effect);
                            // Counts only shader transitions found in the effect database, which
                            // is the value reported as transition_size.
                            transitionCount++;
                            L.d("NGTemplateEditor###" + "Transition:" + url);
                        } else {
                            L.e("NGTemplateEditor###" + "Transition can not find:" + url);
                        }
                    }
                    aliyunProject.getPrimaryTrack().getClip(i).setShaderTransition(clip.getShaderTransition());
                }

                videoList.add(videoSegment);
            }

            statParams.put("clip_size", String.valueOf(clipCount));
            statParams.put("transition_size", String.valueOf(transitionCount));
            statParams.put("res_size", String.valueOf(fileCount));

            template.setEffects(effects);
            template.setResources(resourceList);
            template.setVideoList(videoList);
            template.setAliYunStaticImages(aliYunImageList);
            template.setAliYunAudioMixes(aliYunAudioMixes);
            template.setAliYunAudioDubs(aliYunAudioDubsMixes);
            template.setAliYunPasterLists(aliYunPasterList);
            template.setVideoDuration(videoDuration);
            template.setVideoEffects(videoEffectList);
            template.setStickers(stickers);


            // template.json is written and the project file is rewritten with the re-timed clips
            // and transitions; a failure here reports, calls onFailed and returns false before any
            // crop starts.
            JSONSupport jsonSupport = new JSONSupportImpl();
            try {
                File templateJsonFile = new File(templateFolder, "template.json");
                if (templateJsonFile.exists()) {
                    templateJsonFile.delete();
                }
                jsonSupport.writeValue(templateJsonFile, template);
                if (aliyunProjectFile.exists()) {
                    aliyunProjectFile.delete();
                }
                jsonSupport.writeValue(aliyunProjectFile, aliyunProject);
                L.d("NGTemplateEditor###" + JSON.toJSONString(template));
            } catch (Throwable t) {
                callBack.onFailed("保存模板信息");
                statParams.put("success", "false");
                statParams.put("reason", "json error:" + t.getMessage());
                PublishStat.addStat("template_generate_info",
                        mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(),
                        statParams);
                L.e("NGTemplateEditor###" + "保存模板信息出错" + t);
                return false;
            }

            mCropTaskList.size();

            // The crop instance runs the queued jobs one at a time, with onComplete starting the
            // next.
            AliyunICrop cp = AliyunCropCreator.createCropInstance(context);
            cp.setCropCallback(new CropCallback() {
                @Override
                public void onProgress(int percent) {
                    L.d("NGTemplateEditor###" + "Crop Video progress:" + percent);
                    // mCropIndex counts jobs started so far, including the running one, and
                    // mCropTotal is the queue size before the first pop.
                    int progress = (int)(100 * ((float)(mCropIndex - 1) / mCropTotal) + (float)percent / mCropTotal);
                    callBack.onCropProgress("正在裁剪视频...", progress);
                }

                @Override
                public void onError(int errorCode) {
                    L.d("NGTemplateEditor###" + "Crop Video error code:" + errorCode);
                    statParams.put("success", "false");
                    PublishStat.addStat("template_generate_info",
                            mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(),
                            statParams);
                    callBack.onFailed("裁剪视频失败");
                }

                @Override
                public void onComplete(long duration) {

                    L.d("NGTemplateEditor###" + "Crop Video success code:" + duration);
                    // Pops and starts the next job, or zips the folder and reports once the queue
                    // is empty.
                    if (!mCropTaskList.isEmpty()) {
                        mCropIndex++;
                        CropParam nextParam = mCropTaskList.pop();
                        cp.setCropParam(nextParam);
                        cp.startCrop();
                        L.d("NGTemplateEditor###" + "Start to Crop File:" + nextParam.getInputPath() + ",output:" + nextParam.getOutputPath());
                    } else {
                        File zipFile = null;
                        try {
                            zipFile = zipFolder(templateFolder, zipPath);
                        } catch (Exception ex) {
                            L.e("NGTemplateEditor###" + ex.getMessage().toString());
                        }
                        if (zipFile != null && zipFile.exists()) {
                            callBack.onCropProgress("压缩模板完成", 100);
                            statParams.put("file_size", String.valueOf(zipFile.getTotalSpace()));
                            L.d("NGTemplateEditor###" + "压缩模板zip:" + zipPath);
                            statParams.put("success", "true");
                            PublishStat.addStat("template_generate_info",
                                    mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(),
                                    statParams);
                            callBack.onCompleted(zipFile);
                        } else {
                            L.d("NGTemplateEditor###" + "压缩模板失败:");
                            statParams.put("success", "false");
                            PublishStat.addStat("template_generate_info",
                                    mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(),
                                    statParams);
                            callBack.onFailed("压缩模板失败");
                        }
                    }
                }

                @Override
                public void onCancelComplete() {

                }
            });

            // The total is taken before the first pop; starting the first job sets mCropIndex to
            // 1.
            mCropTotal = mCropTaskList.size();
            if (mCropTotal > 0) {
                mCropIndex++;
                CropParam nextParam = mCropTaskList.pop();
                cp.setCropParam(nextParam);
                cp.startCrop();
                L.d("NGTemplateEditor###" + "Start to Crop File:" + nextParam.getInputPath() + ",output:" + nextParam.getOutputPath());
            } else {
                File zipFile = null;
                try {
                    zipFile = zipFolder(templateFolder, zipPath);
                } catch (Exception ex) {
                    L.e(ex);
                }
                if (zipFile != null && zipFile.exists()) {
                    callBack.onCropProgress("压缩模板完成", 100);
                    statParams.put("file_size", String.valueOf(zipFile.getTotalSpace()));
                    L.d("NGTemplateEditor###" + "压缩模板zip:" + zipPath);
                    statParams.put("success", "true");
                    PublishStat.addStat("template_generate_info",
                            mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(),
                            statParams);
                    callBack.onCompleted(zipFile);
                } else {
                    L.d("NGTemplateEditor###" + "压缩模板失败:");
                    statParams.put("success", "false");
                    PublishStat.addStat("template_generate_info",
                            mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(),
                            statParams);
                    callBack.onFailed("压缩模板失败");
                }
            }
        } catch (Exception ex) {
            bResult = false;
            Log.e("NGTemplateEditor###", ex.getMessage());
            L.e(ex);
            statParams.put("success", "false");
            statParams.put("reason", "extractemplate:" + ex.getMessage());
            PublishStat.addStat("template_generate_info",
                    mDraft.getId(), mDraft.getEditType(), mDraft.templeteId(),
                    statParams);
            ThrowableExtension.printStackTrace(ex);
        }


        return bResult;
    }

    /**
     * Full-screen effects are only flagged here; they are disposed by the next
     * onDrawFullScreenEffect call, if one comes. Transition ids are cleared only when a mask
     * manager exists.
     */
    public void onDestroy() {
        if (mTextureRender != null) {
            mTextureRender.onDestroy();
        }
        if (mVideoMaskEffectManager != null) {
            mVideoMaskEffectManager.release();
            mTransitionEffectIds.clear();
        }
        if (mBlurCanvasSticker != null) {
            mBlurCanvasSticker.dispose();
        }
        resetFullScreeEffect();
        mClipSections.clear();
    }

    /**
     * Returns a File for outPath whether or not the zip was written, so callers check exists()
     * afterwards.
     */
    private File zipFolder(File sourceFolder, String outPath) throws Exception {
        //创建zip
        ZipUtils.zip(sourceFolder.getPath(), outPath);
        // 创建zip文件
        File fileZip = new File(outPath);
        return fileZip;
    }

    /**
     * Crop progress counters and job queue, shared between extractVideoTemplate and its crop
     * callback.
     */
    private int mCropIndex = 0;
    private int mCropTotal = 0;
    private Stack<CropParam> mCropTaskList = new Stack<>();

    /**
     * onCompleted or onFailed ends an extraction; onCropProgress reports crop progress and a final
     * 100 when the zip is done. Calls come from the caller's thread or the crop callback.
     */
    public interface ZipCallBack {
        void onCompleted(File file);

        void onFailed(String msg);

        void onCropProgress(String msg, int progress);
    }
}
