/*
 * Implements the VEService editing interface by forwarding calls to editorViewService, which
 * exposes the Aliyun editor service (source clips, music list, playback) and a video process
 * engine (render effects, canvas). applyTracks turns the draft project's video track into video
 * and image clips and writes each clip's id into its segment as a reference id. Later calls such
 * as adjustVideo and adjustVideoVolume find clips by matching media part ids against that
 * reference id, so they find nothing until applyTracks has run. Music edits look up an EffectBean
 * in the project's music list by id and mostly end with saveEffectToLocal. Caller times are
 * multiplied by 1000 on the way in, and playback position and duration are divided by 1000 on the
 * way out.
 */
package com.selberix.android.videorecsdk.operation.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import cn.brivovia.editor.process.VideoEditorProcessEngine;
import cn.brivovia.editor.view.paster.NGBasePaster;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.Function2;
import com.selberix.android.videorecsdk.common.Pair;
import com.selberix.android.videorecsdk.common.UIHandler;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.common.cache.LruEffectFrameBitmapCache;
import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialTransition;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Project;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;
import com.selberix.android.videorecsdk.diskcache.api.DiskCacheService;
import com.selberix.android.videorecsdk.eidtor.api.AudioMetaDataInfo;
import com.selberix.android.videorecsdk.eidtor.api.VEAdjustStickerParam;
import com.selberix.android.videorecsdk.eidtor.api.VEAdjustStickerRet;
import com.selberix.android.videorecsdk.eidtor.api.VEAdjustVideoParam;
import com.selberix.android.videorecsdk.eidtor.api.VEBackgroundParam;
import com.selberix.android.videorecsdk.eidtor.api.VEClipInfo;
import com.selberix.android.videorecsdk.eidtor.api.VEClipVideoParams;
import com.selberix.android.videorecsdk.eidtor.api.VEMetaData;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.eidtor.api.VETextInfo;
import com.selberix.android.videorecsdk.eidtor.api.VideoMetaDataInfo;
import com.selberix.android.videorecsdk.json.JSONObject;
import com.selberix.android.videorecsdk.libeffect.data.Size;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.recorder.shortvideo.gl.c.EffectTextureRender;
import com.selberix.android.videorecsdk.render.VideoMaskEffect;
import kotlin.jvm.internal.Intrinsics;
import com.aliyun.common.utils.L;
import com.aliyun.svideo.sdk.external.struct.AliyunIClipConstructor;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;
import com.aliyun.svideo.sdk.external.struct.effect.ShaderTransitionBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public class VEServiceImpl implements VEService {

    private final Context context;
    /**
     * Read only by applyTracks, which uses it to turn a segment's transition material id into a
     * Material.
     */
    private final DraftService draftService;
    private final DiskCacheService diskCacheService;
    /**
     * Gateway to the editor service, the process engine, the paster list and playback; nearly
     * every method here goes through it.
     */
    private final EditorViewService editorViewService;
    private static final CountDownLatch initLatch = new CountDownLatch(1);

    public VEServiceImpl(Context context, DraftService draftService, DiskCacheService diskCacheService,
        EditorViewService editorViewService) {
        this.context = context;
        this.diskCacheService = diskCacheService;
        this.editorViewService = editorViewService;
        this.draftService = draftService;

    }

    @Override
    public void updateProject(Project mainProject) {

    }

    /**
     * Rebuilds the editor's source clips from the project's first track of type "video". If there
     * is no such track, nothing changes, not even the project duration. The project duration
     * becomes the larger of the summed video target durations and the latest end of any audio
     * segment. Example: video segments of 3000 and 2000 give 5000, and an audio segment ending at
     * 7000 raises the project to 7000.
     */
    @Override
    public void applyTracks(Project updateProject) {
        CopyOnWriteArrayList<Track> tracks = updateProject.getTracks();
        Track videoTrack = null;
        // The loop stops at the first match, so any further video tracks are not turned into
        // clips.
        for (Track track : tracks) {
            if (Intrinsics.areEqual(track.getType(), "video")) {
                videoTrack = track;
                break;
            }
        }
        long duration = 0L;
        if (videoTrack != null) {
            List<AliyunClip> clips = new ArrayList<>();
            for (Segment segment : videoTrack.getSegments()) {
                // An empty id means the segment has no transition; otherwise it is looked up in
                // the draft below.
                String materialId = SegmentServiceImpl.getTransitionMaterialId(segment);
                String type = SegmentServiceImpl.getType(segment);
                // Any type other than exactly "video" falls through to the image-clip branch after
                // this block.
                if (type.equals("video")) {
                    AliyunVideoClip videoClip = new AliyunVideoClip.Builder().source(
                            SegmentServiceImpl.getPath(segment))
                            .startTime(segment.getSourceTimeRange().getStart())
                            .endTime(segment.getSourceTimeRange().getEnd())
                            .build();
                    // The segment volume becomes the clip weight truncated to int, so 80.6 becomes
                    // 80.
                    videoClip.setWeight((int) segment.getVolume());
                    // Target durations are summed, not source ranges. A clip trimmed to 1000 of a
                    // 5000 source counts as the segment's target duration.
                    duration += segment.getTargetTimeRange().getDuration();
                    if (!TextUtils.isEmpty(materialId)) {
                        Material tmpMaterial = draftService.getMaterial(materialId);
                        // A material of any other type is ignored, and the clip is left without a
                        // transition.
                        MaterialTransition materialTransition =
                            tmpMaterial instanceof MaterialTransition ? (MaterialTransition)tmpMaterial : null;
                        if (materialTransition != null) {
                            ShaderTransitionBase transitionBase = new ShaderTransitionBase();
                            transitionBase.name = materialTransition.getName();
                            transitionBase.effectDuration = materialTransition.getDuration();
                            transitionBase.mType = Integer.valueOf(materialTransition.getEffectId());
                            transitionBase.path = materialTransition.getPath();
                            videoClip.setShaderTransition(transitionBase);
                        }
                    }
                    clips.add(videoClip);
                    // The clip id stored here is the link that adjustVideo and adjustVideoVolume
                    // later match against media part ids. continue skips the image branch.
                    SegmentServiceImpl.setReferenceId(segment, String.valueOf(videoClip.getId()));
                    continue;
                }

                // An image clip has no source range; its length on the timeline is the segment's
                // target duration alone.
                AliyunImageClip aliyunImageClip = new AliyunImageClip.Builder().source(
                        SegmentServiceImpl.getPath(segment))
                        .duration(segment.getTargetTimeRange().getDuration())
                        .build();
                aliyunImageClip.setWeight((int) segment.getVolume());
                duration += segment.getTargetTimeRange().getDuration();
                if (!TextUtils.isEmpty(materialId)) {
                    Material tmpMaterial = draftService.getMaterial(materialId);
                    MaterialTransition materialTransition =
                        tmpMaterial instanceof MaterialTransition ? (MaterialTransition)tmpMaterial : null;
                    if (materialTransition != null) {
                        ShaderTransitionBase transitionBase = new ShaderTransitionBase();
                        transitionBase.name = materialTransition.getName();
                        transitionBase.effectDuration = materialTransition.getDuration();
                        transitionBase.mType = Integer.valueOf(materialTransition.getEffectId());
                        transitionBase.path = materialTransition.getPath();
                        aliyunImageClip.setShaderTransition(transitionBase);
                    }
                }
                // The image clip's id is recorded the same way as a video clip's, so adjustVideo
                // can find image segments too.
                SegmentServiceImpl.setReferenceId(segment, String.valueOf(aliyunImageClip.getId()));
                clips.add(aliyunImageClip);

            }
            // This is an interim value that the audio pass below may raise before it is set again.
            updateProject.setDuration(duration);
            Iterable<Track> tempList;
            tempList = updateProject.getTracks();
            List<Track> audioTracks = new ArrayList<>();
            for (Track track : tempList) {
                if (Intrinsics.areEqual(track.getType(), "audio")) {
                    audioTracks.add(track);
                }
            }
            // the project lasts as long as the longest of the video track and all audio segments
            long maxDuration = duration;
            for (Track track : audioTracks) {
                for (Segment segment : track.getSegments()) {
                    if (segment.getTargetTimeRange().getEnd() > maxDuration) {
                        maxDuration = segment.getTargetTimeRange().getEnd();
                    }
                }
            }
            updateProject.setDuration(maxDuration);
            // Effects are saved before the clip list is replaced, and applySourceChange follows
            // updateAllClips so that it acts on the new list.
            editorViewService.getAliyunEditorService().saveEffectToLocal();
            editorViewService.getAliyunEditorService().getSourcePartManager().updateAllClips(clips);
            editorViewService.getAliyunEditorService().applySourceChange();
            LruEffectFrameBitmapCache.INSTANCE.clearSpecialKey();
            editorViewService.applyBlurBackground();
            // These steps are posted to the UI thread instead of being called directly, so they
            // run on a later turn of that thread after the source change above.
            UIHandler.postOnUiThread(0L, new Function0<Boolean>() {
                @Override
                public Boolean invoke() {
                    editorViewService.initEffect();
                    editorViewService.refreshThumbnailFetcher();

                    return true;
                }
            });
        }
    }

    @Override
    public void init(String lrcStr, Function1<Integer, Unit> onSuccess,
        Function2<String, JSONObject, Unit> onError) {

    }

    @Override
    public void setInfoCallback(Function1<? super Integer, Unit> callback) {

    }

    /**
     * videoType, veMetaData and effectManagers are not read. Only the segment at trackId and
     * timeStart is copied, and the result is always 1.
     */
    @Override
    public int addVideo(int videoType, int trackId, VEMetaData[] veMetaData,
        Pair<Integer, Integer>[] effectManagers, long timeStart) {
        editorViewService.copyMediaSegment(trackId, timeStart);
        return 1;
    }

    /**
     * Walks the source clips in order and applies the edit to the clip whose id equals editParam's
     * reference id. Every clip's timeline start is recomputed as a running offset and written into
     * the segment that references it. Example: an image of 2000 followed by a video clip set to
     * start 1000 with duration 3000 gives the image target [0, 2000) and the video source start
     * 1000, length 3000 and target start 2000. The method returns 5000.
     */
    @Override
    public int adjustVideo(Track videoTrack, VEAdjustVideoParam editParam) {
        int ret = 0;
        AliyunIClipConstructor sourcePartManager = editorViewService.getAliyunEditorService().getSourcePartManager();
        int sourceSize = sourcePartManager.getMediaPartCount();
        long offsetSet = 0L;
        for (int pos=0; pos<sourceSize; pos++) {
            // Clips are taken by position from getAllClips while ids come from getMediaPart at the
            // same position, so both lists must be in the same order.
            AliyunClip aliyunClip = sourcePartManager.getAllClips().get(pos);
            long startTime = 0L;
            long sourceDuration = 0L;
            long trackstart = 0L;
            long trackDuration = 0L;

            if (aliyunClip instanceof AliyunImageClip) {
                AliyunImageClip aliyunImageClip = (AliyunImageClip)aliyunClip;
                // Only the matching clip is changed; every other clip just adds its current length
                // to the offset.
                if (editParam.getReferenceId().equals(String.valueOf(aliyunImageClip.getId()))) {
                    aliyunImageClip.setDuration(editParam.getDuration());
                }
                sourceDuration = aliyunImageClip.getDuration();
                trackDuration = aliyunImageClip.getDuration();
                // The start is read before the clip's own length is added, so each clip begins
                // where the previous one ended.
                trackstart = offsetSet;
                offsetSet += aliyunImageClip.getDuration();
            } else if (aliyunClip instanceof AliyunVideoClip) {
                AliyunVideoClip aliyunVideoClip = (AliyunVideoClip)aliyunClip;
                if (editParam.getReferenceId().equals(String.valueOf(aliyunVideoClip.getId()))) {
                    // The new end is start plus duration, so the clip keeps exactly editParam's
                    // duration of source.
                    aliyunVideoClip.setStartTime(editParam.getStart());
                    aliyunVideoClip.setEndTime(editParam.getStart() + editParam.getDuration());
                }
                startTime = aliyunVideoClip.getStartTime();
                sourceDuration = aliyunVideoClip.getEndTime() - aliyunVideoClip.getStartTime();
                trackDuration = aliyunVideoClip.getEndTime() - aliyunVideoClip.getStartTime();
                trackstart = offsetSet;
                offsetSet += trackDuration;
            }

            // This id is the value applyTracks stored as the segment's reference id, which links
            // the clip to its segment.
            int mediaPartId = sourcePartManager.getMediaPart(pos).getId();
            for (Segment segment : videoTrack.getSegments()) {
                String segmentReferenceId = SegmentServiceImpl.getReferenceId(segment);
                String id = String.valueOf(mediaPartId);
                if (segmentReferenceId.equals(id)) {
                    // Image clips leave startTime at 0, so an image segment's source range always
                    // starts at 0.
                    segment.getSourceTimeRange().setStart(startTime);
                    segment.getSourceTimeRange().setDuration(sourceDuration);
                    segment.getTargetTimeRange().setStart(trackstart);
                    segment.getTargetTimeRange().setDuration(trackDuration);
                    // The clip's length in its source, as the other rebuilds of the track store it;
                    // the source's whole length stays in the real duration.
                    SegmentServiceImpl.setSourceDuration(segment, sourceDuration);
                }
            }
        }
        // This is the total timeline length; a total above Integer.MAX_VALUE wraps to a negative
        // int.
        ret = (int)offsetSet;

        return ret;
    }

    /**
     * Sets the weight of the media part whose id equals referenceId to volume truncated to int;
     * type is not read. Effects are saved even when no part matches, and the result is always 1.
     */
    @Override
    public int adjustVideoVolume(String referenceId, int type, float volume) {
        AliyunIClipConstructor sourcePartManager = editorViewService.getAliyunEditorService().getSourcePartManager();
        int sourceSize = sourcePartManager.getMediaPartCount();
        for (int pos = 0; pos < sourceSize; pos++) {
            int mediaPartId = sourcePartManager.getMediaPart(pos).getId();
            if (referenceId.equals(String.valueOf(mediaPartId))) {
                editorViewService.getAliyunEditorService().applyMusicWeight(mediaPartId, (int)volume);
                // Ids are matched as strings, so "12" matches only part 12, and the search stops
                // at the first match.
                break;
            }
        }
        editorViewService.getAliyunEditorService().saveEffectToLocal();
        return 1;
    }

    /**
     * Changes a music's weight by removing it and applying it again, since the weight is set on
     * the bean between the two calls. The weight is truncated to int. Returns applyMusic's result
     * on success, the music id on failure, and 0 when index <= 0 or no music matches. Index 0 is
     * the video track: there the clip at position type gets the weight and the project is saved.
     */
    @Override
    public int adjustVolume(int index, int type, float originalSpeaker) {
        if (index > 0) {
            List<EffectBean> perAuxTracks = editorViewService.getAliyunEditorService().getProjectInfo().getMusicList();
            for (EffectBean tmpPerAudioTrack : perAuxTracks) {
                if (tmpPerAudioTrack.getId() == index) {
                    editorViewService.getAliyunEditorService().removeMusic(tmpPerAudioTrack);
                    tmpPerAudioTrack.setWeight((int)originalSpeaker);

                    int ret = editorViewService.getAliyunEditorService().applyMusic(tmpPerAudioTrack);
                    if (ret >= 0) {
                        editorViewService.getAliyunEditorService().saveEffectToLocal();
                        L.d("Music### change volume musicId:" + tmpPerAudioTrack.getId() + " result:" + ret);
                        return ret;
                    } else {
                        return tmpPerAudioTrack.getId();
                    }
                }
            }
        } else if (index == 0) {
            int mediaPartId = editorViewService.getAliyunEditorService().getSourcePartManager().getMediaPart(type).getId();
            editorViewService.getAliyunEditorService().applyMusicWeight(mediaPartId, (int)originalSpeaker);
            editorViewService.getAliyunEditorService().saveEffectToLocal();
        }
        return 0;
    }

    @Override
    public int changeVoice(int index, int indexTwo, String speaker) {
        return 0;
    }

    @Override
    public int cancelChangeVoice(int index, int indexTwo) {
        return 0;
    }

    /**
     * trackId is not read; only the position is passed on, and the result is always 0.
     */
    @Override
    public int removeVideo(int trackId, int position) {
        editorViewService.deleteSegment(position);
        return 0;
    }

    /**
     * Uses the no-argument deleteSegment, so the choice of segment is left to the editor view
     * service; always returns 0.
     */
    @Override
    public int removeCurrentVideo() {
        editorViewService.deleteSegment();
        return 0;
    }

    public void refreshProject() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void setTransition(int index, String text, int duration, boolean relative) {

    }

    @Override
    public void replaceVideoIndex(String path, int segmentIndex0, int segmentIndex1, double duration,
        int text) {

    }

    @Override
    public void lockIndex(int index) {

    }

    @Override
    public void unlockIndex() {

    }

    /**
     * Divides the editor's play position by 1000, so 2500000 becomes 2500. Without an editor
     * service the result is 0.
     */
    @Override
    public long getCurrentPosition() {
        return editorViewService.getAliyunEditorService() != null
            ? editorViewService.getAliyunEditorService().getCurrentPlayPosition() / 1000 : 0;
    }

    /**
     * The division happens before the int cast, so only stream durations whose quotient exceeds
     * Integer.MAX_VALUE wrap.
     */
    @Override
    public int getDuration() {
        return editorViewService.getAliyunEditorService() != null
            ? (int)(editorViewService.getAliyunEditorService().getStreamDuration() / 1000) : 0;
    }

    /**
     * type is not read. The seek and the callback are posted to the UI thread, so both run after
     * this method returns, and the callback always gets 1 after the seek call.
     */
    @Override
    public void seekDone(int position, boolean type, Function1<Integer, Unit> callback) {
        UIHandler.postOnUiThread(0L, new Function0<Boolean>() {
            @Override
            public Boolean invoke() {
                editorViewService.seekVideo(position);
                if (callback != null) {
                    callback.invoke(1);
                }

                return true;
            }
        });
    }

    /**
     * Unlike seekDone, this seeks at once on the calling thread and reports nothing back.
     */
    @Override
    public void seeking(int position) {
        editorViewService.seekVideo(position);
    }

    @Override
    public void indexSeek(int trackId, int position) {
        editorViewService.indexSeek(trackId, position);
    }

    /**
     * Calls stopStickerAnimationPreview before asking the view service to play.
     */
    @Override
    public void play() {
        stopStickerAnimationPreview();
        if (editorViewService != null) {
            editorViewService.play();
        }
    }

    @Override
    public void pause() {
        editorViewService.pauseVideo();
    }

    @Override
    public int genProject(View editor, VEMetaData[] navMenu, int stringUrls, int videoTrack,
        int audioTrack, Pair<Integer, Integer>[] backgroundColor,
        VEBackgroundParam[] backgroundPic) {
        return 0;
    }

    @Override
    public void setDisplayState(float offsetX, float offsetY, int displayWidth, int rotation) {

    }

    @Override
    public void setCanvasBackground(int index, VEBackgroundParam backgroundParam) {

    }

    @Override
    public void setCanvasMinDuration(int index, Long duration) {

    }

    @Override
    public int changeCanvas(int canvasType, int operator) {
        return 0;
    }

    @Override
    public void getDividerVideo(String path, int startTime, int duration,
        Function2<? super Integer, ? super Pair<String, String>, Unit> outPath) {

    }

    @Override
    public void cancelDividerVideo() {

    }

    @Override
    public void getFileAudio() {

    }

    @Override
    public void cancelReverseVideo() {

    }

    /**
     * start and end are passed through unscaled, unlike the effect and music times elsewhere.
     */
    @Override
    public void playSpecificDuration(long start, long end) {
        editorViewService.playSpecificDuration(start, end);
    }

    @Override
    public void cancelCompile() {

    }

    /**
     * The effect panel puts a picked effect on the process engine itself (NGEffectAdapter), so an
     * effect with this path already starting at startTime is kept and its position returned.
     * Otherwise a copy of the engine's effect with this path is added over the new window, under
     * an index of its own, as updateEffectTime re-adds one. Times are scaled by 1000. -1 when no
     * engine effect has this path. As updateEffectTime, it saves the engine's effects to the draft,
     * from which a clip edit and a reopened draft put them back on the engine.
     */
    @Override
    public int addInfoEffect(String infoStickInUrl, int startTime, int endTime) {
        VideoEditorProcessEngine processEngine = editorViewService.getVideoProcessEngine();
        List<VideoMaskEffect> effects = processEngine.getAllVideoRenderEffect();
        VideoMaskEffect source = null;
        // The earliest effect with this path and the same start returns at once. Otherwise the
        // loop ends with source set to the last effect that has this path.
        for (int i = 0; i < effects.size(); i++) {
            if (TextUtils.equals(effects.get(i).getPath(), infoStickInUrl)) {
                // The 1000L literal makes the product a long, so a large startTime does not
                // overflow here.
                if (effects.get(i).getStartTime() == startTime * 1000L) {
                    processEngine.saveEffectToFile();
                    return i;
                }
                source = effects.get(i);
            }
        }
        if (source == null) {
            return -1;
        }
        VideoMaskEffect videoEffect = new VideoMaskEffect(source.getVideoPath(), (int)source.getEffectId(),
            source.getName(), source.getPath(), source.getRenderType(), startTime * 1000L,
            (endTime - startTime) * 1000L);
        videoEffect.setEffectDuration(endTime - startTime);
        videoEffect.setEffectIndex("effect_" + System.currentTimeMillis());
        processEngine.addVideoRenderEffect(videoEffect, null);
        processEngine.saveEffectToFile();
        return effects.size() - 1;
    }

    /**
     * Returns 1 only when the view service reports a removal; a null or empty id and a failed
     * removal both give 0.
     */
    @Override
    public int deleteInfoSticker(String referenceId) {

        if (!TextUtils.isEmpty(referenceId)) {
            final boolean hasRemove = editorViewService.deleteSticker(referenceId);
            if (hasRemove) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public int addMovieEpilogue(int index, Point size, float startTime, float duratin) {
        return 0;
    }

    @Override
    public int addMovieEpilogueText(String data, float width, int index) {
        return 0;
    }

    @Override
    public int clipVideo(VEClipVideoParams clipVideoParams) {
        return 0;
    }

    @Override
    public int copyVideo(int times, int index, VEMetaData meta, Pair<Integer, Integer> size) {
        return 0;
    }

    /**
     * Removes the first music whose id equals index, saves, and returns removeMusic's own result.
     * index <= 0 or no match gives 0 and saves nothing.
     */
    @Override
    public int deleteAudioTrack(int index) {
        if (index > 0) {
            List<EffectBean> perAuxTracks = editorViewService.getAliyunEditorService().getProjectInfo().getMusicList();
            for (EffectBean tmpPerAudioTrack : perAuxTracks) {
                if (tmpPerAudioTrack.getId() == index) {
                    int ret = editorViewService.getAliyunEditorService().removeMusic(tmpPerAudioTrack);
                    editorViewService.getAliyunEditorService().saveEffectToLocal();

                    return ret;
                }
            }
        }
        return 0;
    }

    /**
     * Each id is passed to the engine in turn; a null array throws NullPointerException when the
     * loop starts.
     */
    @Override
    public void deleteEffect(String[] infoStickIds) {
        VideoEditorProcessEngine processEngine = editorViewService.getVideoProcessEngine();
        for (String infoStickId : infoStickIds) {
            processEngine.deleteVideoRenderEffect(infoStickId);
        }
    }

    @Override
    public int setVideoAnim(int trackId, String path, long pts, long duration) {
        return 0;
    }

    @Override
    public int deleteVideoAnim(int trackId) {
        return 0;
    }

    @Override
    public int startStickerAnimationPreview(int index, int animType) {
        return 0;
    }

    @Override
    public int stopStickerAnimationPreview() {
        return 0;
    }

    /**
     * Retimes the first paster whose effect genId equals referenceId. Its start becomes sequenceIn
     * times 1000 and its duration is the in-out span times 1000, so in 2 and out 5 give start 2000
     * and duration 3000. Here the paster is made current between editTimeStart and
     * editTimeCompleted. The method always returns null.
     */
    @Override
    public VEAdjustStickerRet adjustInfoSticker(String referenceId, VEAdjustStickerParam editParam) {
        List<NGBasePaster> pasterRenderList = editorViewService.getAllPasterRenderList();
        for (NGBasePaster pasterRender : pasterRenderList) {
            // Pasters with a null or empty genId are skipped before the comparison.
            if (!TextUtils.isEmpty(pasterRender.getController().getEffect().genId) && referenceId.equals(
                pasterRender.getController().getEffect().genId)) {
                pasterRender.editTimeStart();
                pasterRender.getController().setPasterStartTime(editParam.getSequenceIn() * 1000);
                pasterRender.getController().setPasterDuration(
                    (editParam.getSequenceOut() - editParam.getSequenceIn()) * 1000);
                editorViewService.setCurrentPaster(pasterRender);
                pasterRender.editTimeCompleted();
                break;
            }

        }
        return null;
    }

    /**
     * Counts every paster render in the view service's list, whatever its type.
     */
    @Override
    public int getPasterNumber() {
        return editorViewService.getAllPasterRenderList().size();
    }

    @Override
    public int enableStickerAnimationPreview(int trackId, boolean enable) {
        return 0;
    }

    @Override
    public void setStickerAnimation(int trackId, boolean enable, String path, long pts, String outAnimPath,
        long outAnimDuration) {

    }

    @Override
    public int addImageSticker(String path, int integer, int pts, float float0, float float1, float float2,
        float float3, boolean flipXBoolean, boolean flipYBoolean) {
        return 0;
    }

    @Override
    public void updateTextSticker(int trackId, VETextInfo textInfo) {

    }

    /**
     * infoStickInUrl is not read. The sticker referenceId is copied over a window starting at
     * sequenceIn that lasts sequenceOut minus sequenceIn, and the copy's id is returned. A null
     * clipInfo gives null.
     */
    @Override
    public String addInfoSticker(String infoStickInUrl, String referenceId, VEClipInfo clipInfo) {
        if (clipInfo != null) {
            String id = editorViewService.copySticker(clipInfo.getSequenceIn(),
                clipInfo.getSequenceOut() - clipInfo.getSequenceIn(), referenceId);
            return id;
        }

        return null;
    }

    /**
     * The reference id comes from textInfo, not clipInfo, and the window is computed as in
     * addInfoSticker. If either argument is null, the result is null and nothing is copied.
     */
    @Override
    public String addTextSticker(VETextInfo textInfo, VEClipInfo clipInfo, boolean isTitle) {
        if (textInfo != null && clipInfo != null) {
            String id = editorViewService.copyText(clipInfo.getSequenceIn(),
                clipInfo.getSequenceOut() - clipInfo.getSequenceIn(), textInfo.getText(), textInfo.getReferenceId(),
                isTitle);
            return id;
        }
        return null;
    }

    @Override
    public int setReshape(int trackId, String materialPath, float intensity, float strength) {
        return 0;
    }

    @Override
    public int setBeauty(int trackId, String materialPath, float intensity) {
        return 0;
    }

    @Override
    public int setFilter(int trackId, String filterPath, float strength) {
        return 0;
    }

    @Override
    public int pictureAdjust(int trackId, int[] types, float[] values, String[] paths) {
        return 0;
    }

    @Override
    public void updateVideoSize(int trackId, int width, int height, float scale, float offsetX, float offsetY,
        boolean refresh) {

    }

    /**
     * Only trackId > 0 is searched. The music is removed and rebuilt as a new bean: only path and
     * name carry over from the old one, its weight is the given volume and other fields take
     * EffectBean defaults. Returns the new id on success and trackId otherwise. Time arguments
     * above 2147483 overflow when multiplied by 1000.
     */
    @Override
    public int updateAudioTrack(int trackId, int sourceStart, int startTime, int sourceDuration, int duration,
        boolean louder, int volume, int speed, float originalSpeaker, String musicUrl) {
        if (trackId > 0) {
            List<EffectBean> perAuxTracks = editorViewService.getAliyunEditorService().getProjectInfo().getMusicList();
            for (EffectBean tmpPerAudioTrack : perAuxTracks) {
                if (tmpPerAudioTrack.getId() == trackId) {
                    String musicPath = tmpPerAudioTrack.getPath();
                    String ids = tmpPerAudioTrack.getName();

                    // The old bean is removed before the new one is applied, so a failed apply
                    // leaves neither in the music list.
                    editorViewService.getAliyunEditorService().removeMusic(tmpPerAudioTrack);
                    EffectBean editorEffect = new EffectBean();
                    editorEffect.setPath(musicPath);
                    editorEffect.setName(ids);
                    editorEffect.setStartTime(startTime * 1000);
                    editorEffect.setDuration(duration * 1000);
                    editorEffect.setStreamStartTime(sourceStart * 1000);
                    editorEffect.setStreamDuration(sourceDuration * 1000);
                    // The weight comes from originalSpeaker, truncated; volume, louder, speed and
                    // musicUrl are not read here.
                    editorEffect.setWeight((int) originalSpeaker);
                    int ret = editorViewService.getAliyunEditorService().applyMusic(editorEffect);
                    if (ret >= 0) {
                        // The new bean takes the id applyMusic returned, so later lookups by id in
                        // adjustVolume, deleteAudioTrack and this method find it.
                        editorEffect.setId(ret);
                        editorViewService.getAliyunEditorService().saveEffectToLocal();
                        L.d("Music### auto add musicId:" + editorEffect.getId() + " result:" + ret);
                        return ret;
                    }
                    return trackId;
                }
            }
        }

        return trackId;
    }

    /**
     * Adds a music bean with a fixed weight of 50; volume and louder are not read. The stream
     * window gets the same duration as the timeline window. Example: sourceStart 1000, startTime
     * 500 and duration 3000 give stream start 1000000, start 500000 and both durations 3000000. A
     * negative applyMusic result becomes 0, and nothing is saved in that case.
     */
    @Override
    public int addAudioTrack(String musicPath, String ids, int sourceStart, int startTime,
        int duration, boolean louder, double volume) {

        EffectBean editorEffect = new EffectBean();
        editorEffect.setName(ids);
        editorEffect.setWeight(50);
        editorEffect.setPath(musicPath);
        editorEffect.setStartTime(startTime * 1000);
        editorEffect.setDuration(duration * 1000);
        editorEffect.setStreamStartTime(sourceStart * 1000);
        editorEffect.setStreamDuration(duration * 1000);
        int ret = editorViewService.getAliyunEditorService().applyMusic(editorEffect);
        if (ret >= 0) {
            editorViewService.getAliyunEditorService().saveEffectToLocal();
            L.d("Music### auto add musicId:" + editorEffect.getId() + " result:" + ret);
        } else {
            ret = 0;
        }
        return ret;
    }

    @Override
    public int addAudioFade(int trackId, int fadeInStartTime, int fadeOutStartTime) {

        return 0;
    }

    @Override
    public boolean getInfoStickerBoundingBox(int index, RectF boxRectF) {
        return false;
    }

    @Override
    public void invalidate() {

    }

    @Override
    public void refreshCurrentFrame() {
        editorViewService.refreshCurrentFrame();
    }

    @Override
    public Bitmap getCurrentImage(int index) {
        return null;
    }

    /**
     * Builds the size from the editor service's video width and height, which may differ from the
     * engine canvas that getInitSize reports.
     */
    @Override
    public Size getCanvasSize() {
        Size tmpSize = new Size(editorViewService.getAliyunEditorService().getVideoWidth(),
            editorViewService.getAliyunEditorService().getVideoHeight());
        return tmpSize;
    }

    /**
     * Reports the process engine's canvas size, or (0, 0) when there is no engine.
     */
    @Override
    public Point getInitSize() {
        Point initSize = editorViewService.getVideoProcessEngine() != null
            ? new Point(editorViewService.getVideoProcessEngine().getCanvasWidth(),
            editorViewService.getVideoProcessEngine().getCanvasHeight()) : new Point(0, 0);
        return initSize;
    }

    /**
     * duration = 100 gives 5 points, and duration < 20 gives an empty array. duration <= -20
     * throws NegativeArraySizeException.
     */
    @Override
    public float[] getWaveArray(String path, int duration) {
        // random placeholder wave: one point per 20 units of duration, values in [0.2, 1.0)
        int n = duration / 20;
        float[] waveArray = new float[n];
        Random random = new Random();
        for (int j = 0; j < n; j++) {
            waveArray[j] = (20 + random.nextInt(80)) * 1f / 100;
        }
        return waveArray;
    }

    /**
     * Retimes the first paster whose genId equals referenceId, as adjustInfoSticker does, and
     * always returns null. Here an empty genId is still compared, so an empty referenceId can
     * match it.
     */
    @Override
    public VEAdjustStickerRet adjustTextSticker(String referenceId, VEAdjustStickerParam editParam) {
        List<NGBasePaster> pasterRenderList = editorViewService.getAllPasterRenderList();

        for (NGBasePaster pasterRender : pasterRenderList) {
            // Pasters with a null genId are skipped. The current
            // paster is set after editTimeCompleted, not inside the bracket.
            if (pasterRender.getController().getEffect().genId != null
                && pasterRender.getController().getEffect().genId.equals(referenceId)) {
                pasterRender.editTimeStart();
                pasterRender.getController().setPasterStartTime(editParam.getSequenceIn() * 1000);
                pasterRender.getController().setPasterDuration(
                    (editParam.getSequenceOut() - editParam.getSequenceIn()) * 1000);
                pasterRender.editTimeCompleted();
                editorViewService.setCurrentPaster(pasterRender);
                break;
            }

        }
        return null;
    }

    @Override
    public int updateVideoOrder(int[] order) {
        return 0;
    }

    @Override
    public VideoMetaDataInfo getVideoMetaDataInfo(String path) {
        return null;
    }

    @Override
    public AudioMetaDataInfo getAudioMetaDataInfo(String path) {
        return null;
    }

    @Override
    public String getEffectSDKVersion() {
        return null;
    }

    /**
     * Runs on an IO task, so the method returns before the effect changes, and trackIndex is not
     * read. The effect effectId is re-added under the same effect index with start startTime times
     * 1000 and length (end minus start) times 1000, computed in int arithmetic. The effects are
     * saved right after the add, without waiting for the reload callback. An unknown effectId
     * changes nothing.
     */
    @Override
    public void updateEffectTime(int trackIndex, String effectId, int startTime, int endTime) {
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
            @Override
            public void run() {
                VideoEditorProcessEngine processEngine = editorViewService.getVideoProcessEngine();
                VideoMaskEffect effect = processEngine.findVideoEffect(effectId);
                if (effect != null) {
                    VideoMaskEffect videoEffect = new VideoMaskEffect(effect.getVideoPath(), (int)effect.getEffectId(),
                        effect.getName(), effect.getPath(), effect.getRenderType(), startTime * 1000,
                        (endTime - startTime) * 1000);
                    videoEffect.setEffectDuration(endTime - startTime);
                    videoEffect.setEffectIndex(effectId);
                    editorViewService.getVideoProcessEngine().addVideoRenderEffect(videoEffect,
                        new EffectTextureRender.ReloadCallback() {
                            @Override
                            public void completed(long effectIndex, boolean isDone) {
                                UIHandler.postOnUiThread(0L, new Function0<Boolean>() {
                                    @Override
                                    public Boolean invoke() {
                                        editorViewService.seekVideo(startTime);
                                        return true;
                                    }
                                });
                            }
                        });
                    editorViewService.getVideoProcessEngine().saveEffectToFile();
                }
            }
        });

    }
}
