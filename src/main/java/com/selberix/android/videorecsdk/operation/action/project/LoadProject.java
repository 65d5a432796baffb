/*
 * Builds the editor's draft Project for a DirectorProject, either by reloading a saved draft
 * through the draft service or by rebuilding one from the live editor state. The rebuild turns
 * editor clips into one video track laid end to end, music into audio tracks, video effects into
 * effect tracks, and text, picture-in-picture, sticker and frame-animation overlays into overlay
 * tracks that all four kinds share. Items that overlap in time are spread over extra tracks by
 * first-fit packing through overlaps, each new item going to the first track whose segments none
 * of it overlaps. The finished project is registered as the draft service's current project, its
 * id is written back to the DirectorProject, and the ProjectInfo derived from it is stored in
 * ProjectUtil and returned.
 */
package com.selberix.android.videorecsdk.operation.action.project;

import android.text.TextUtils;

import cn.brivovia.editor.view.paster.NGBasePaster;
import cn.brivovia.editor.view.paster.NGPasterGif;
import cn.brivovia.editor.view.paster.NGPasterImage;
import cn.brivovia.editor.view.paster.NGPasterText;
import cn.brivovia.editor.view.paster.NGPasterVideo;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.director.render.VideoEffect;
import com.selberix.android.videorecsdk.common.draft.data.template.CanvasConfig;
import com.selberix.android.videorecsdk.common.draft.data.template.Config;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialAudio;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialEffect;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialImage;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialPipVideo;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialSticker;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialText;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialVideo;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Project;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.common.draft.impl.TrackServiceImpl;
import com.selberix.android.videorecsdk.common.draftpublic.IdGenerator;
import com.selberix.android.videorecsdk.libeffect.data.Size;
import com.selberix.android.videorecsdk.operation.ProjectInfoHelper;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.api.ProjectInfo;
import com.selberix.android.videorecsdk.operation.util.ProjectUtil;
import com.selberix.android.videorecsdk.postprocess.sticker.StickerEffect;
import com.aliyun.common.utils.L;
import com.aliyun.svideo.base.utils.ImportMediaObjectCache;
import com.aliyun.svideo.base.utils.VideoInfo;
import com.aliyun.svideo.base.utils.VideoInfoUtils;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;
import com.aliyun.svideo.sdk.external.struct.effect.ShaderTransitionBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 获得组合片段信息
 */
public class LoadProject extends Action {
    /**
     * Supplies the draft id that execute tries to load first and receives the id of a rebuilt
     * project at the end, so a later call can take the load path instead of rebuilding.
     */
    private DirectorProject directorProject;

    /**
     * Keeps the given DirectorProject; execute both reads its id and writes a new one into it.
     */
    public LoadProject(DirectorProject directorProject) {
        this.directorProject = directorProject;
    }

    /**
     * Returns the ProjectInfo for the current draft, or null when no saved draft can be used and
     * there is no editor service to rebuild from. The saved draft wins only when its id is
     * non-empty, the draft service loads it and ProjectInfoHelper gives non-null info; if any of
     * those fails, control falls through to a full rebuild from the editor. On both paths the
     * result is stored in ProjectUtil.INSTANCE before it is returned.
     */
    @Override
    public Object execute(ActionService actionService, boolean end, Function1<Response, Boolean> callback) {
        String genId = directorProject.getGenId();
        // A null or empty id skips loading and goes straight to the rebuild below.
        if (!TextUtils.isEmpty(genId)){
            // A true result is what lets the next lines read the loaded draft through
            // getCurProject.
            boolean load = actionService.getDraftService().loadProject(directorProject.getGenId(), null);
            if (load){
                ProjectInfoHelper infoHelper = new ProjectInfoHelper(actionService.getDraftService());
                Project project = actionService.getDraftService().getCurProject();
                L.d("LoadProject draft project:"+project.toString());
                ProjectInfo projectInfo = infoHelper.getProjectInfo(project);
                // Null info does not return null here; it falls through to the rebuild, which
                // keeps the same id.
                if (projectInfo != null){
                    ProjectUtil.INSTANCE.setProjectInfo(projectInfo);
                    return ProjectUtil.INSTANCE.getProjectInfo();
                }
            }
        }
        // Without the Aliyun editor service there are no clips, music, size or rotation to read,
        // so nothing is built and null is returned.
        if (actionService.getEditorViewService().getAliyunEditorService() == null){
            return null;
        }else {
            // When an old draft id exists it replaces the new project's id, so a draft that could
            // not be loaded is rebuilt under the same id.
            Project project = actionService.getDraftService().createProject("1.0","");
            if (!TextUtils.isEmpty(genId)){
                project.setId(genId);
            }
            // The single main track; every clip segment goes here in clip order.
            Track videoTrack = actionService.getDraftService().createTrack("video",false);
            ProjectInfoHelper infoHelper = new ProjectInfoHelper(actionService.getDraftService());
            // The order of clips from the source part manager decides the timeline order, because
            // each segment starts where the previous one ended.
            List<AliyunClip> clipList = actionService.getEditorViewService().getAliyunEditorService().getSourcePartManager().getAllClips();
            CopyOnWriteArrayList<Segment> videoSegments = new CopyOnWriteArrayList<>();
            // Running end of the main track: it is the target start of each clip, then the track
            // length, the limit used to clamp music, and the base project length.
            long totalDuration = 0;
            for (int i =0 ;i < clipList.size();i++){
                AliyunClip aliyunClip = clipList.get(i);


                // Only video and image clips produce segments; a clip of any other type is skipped
                // and adds no time.
                if (aliyunClip instanceof AliyunVideoClip){
                    AliyunVideoClip aliyunVideoClip = (AliyunVideoClip)aliyunClip;

                    VideoInfo videoInfo = null;
                    // Media info comes from the import cache when the path is cached there,
                    // otherwise it is read from the file itself.
                    if (ImportMediaObjectCache.INSTANCE.isCachedPath(aliyunClip.getSource())){
                        videoInfo = ImportMediaObjectCache.INSTANCE.getMediaObject(aliyunClip.getSource());
                    }else {
                        videoInfo = VideoInfoUtils.readVideoInfo(aliyunClip.getSource());
                    }
                    // The int array packs the file duration cast to int, the editor's output width
                    // and height, and this clip's rotation; width and height come from the editor,
                    // not from the clip.
                    MaterialVideo video = actionService.getDraftService().createVideo(aliyunVideoClip.getSource(),new int[]{(int) videoInfo.videoDuration,actionService.getEditorViewService().getAliyunEditorService().getVideoWidth(),
                            actionService.getEditorViewService().getAliyunEditorService().getVideoHeight(),aliyunVideoClip.getRotation()});
                    L.d("LoadProject"+video.toString());
                    Segment segment = actionService.getDraftService().createSegment(video);
                    //源时间范围
                    segment.getSourceTimeRange().setStart(aliyunVideoClip.getStartTime());
                    // The source range is the trimmed window of the file. Example: start 1000 and
                    // end 4000 give a source range that starts at 1000 and lasts 3000.
                    segment.getSourceTimeRange().setDuration(aliyunVideoClip.getEndTime() - aliyunVideoClip.getStartTime());
                    //目标时间
                    segment.getTargetTimeRange().setStart(totalDuration);
                    // The target range starts at the running total, so with a previous total of
                    // 5000 the clip above covers 5000 to 8000 on the timeline.
                    segment.getTargetTimeRange().setDuration(aliyunVideoClip.getEndTime() - aliyunVideoClip.getStartTime());
                    SegmentServiceImpl.setSourceDuration(segment, aliyunVideoClip.getEndTime()-aliyunVideoClip.getStartTime());
                    // Real duration is the whole source file length (us in VideoInfo, ms here), while
                    // the source duration above is only the trimmed part between start and end time.
                    SegmentServiceImpl.setRealDuration(segment, videoInfo.videoDuration / 1000);
                    //标识id
                    SegmentServiceImpl.setReferenceId(segment, String.valueOf(aliyunVideoClip.getId()));

                    //转场关联id
                    if (aliyunClip.getShaderTransition() != null){
                        // The transition is created as its own material and only its id is kept on
                        // this clip's segment.
                        ShaderTransitionBase shaderTransition = aliyunClip.getShaderTransition();
                        //转场id
                        SegmentServiceImpl.setTransitionMaterialId(segment, actionService.getDraftService().createTransition(shaderTransition.name,String.valueOf(shaderTransition.mType),shaderTransition.path,false,shaderTransition.effectDuration,"","").getId());
                    }
                    // Advances the timeline by the trimmed length, not by the full file length.
                    totalDuration += aliyunVideoClip.getEndTime() - aliyunVideoClip.getStartTime();

                    L.d("LoadProject"+segment.toString());
                    videoSegments.add(segment);
                }else if (aliyunClip instanceof AliyunImageClip){
                    // Images have no trim: the source range starts at 0, and source, target and
                    // real durations all equal the clip duration.
                    AliyunImageClip aliyunImageClip = (AliyunImageClip)aliyunClip;
                    MaterialImage materialImage = actionService.getDraftService().createImage(aliyunClip.getSource());
                    Segment segment = actionService.getDraftService().createSegment(materialImage);
                    segment.getSourceTimeRange().setStart(0);
                    segment.getSourceTimeRange().setDuration(aliyunImageClip.getDuration());
                    //目标时间
                    segment.getTargetTimeRange().setStart(totalDuration);
                    segment.getTargetTimeRange().setDuration(aliyunImageClip.getDuration());
                    SegmentServiceImpl.setSourceDuration(segment, aliyunImageClip.getDuration());
                    SegmentServiceImpl.setRealDuration(segment, aliyunImageClip.getDuration());
                    //标识id
                    SegmentServiceImpl.setReferenceId(segment, String.valueOf(aliyunImageClip.getId()));

                    //转场关联id
                    if (aliyunClip.getShaderTransition() != null){
                        ShaderTransitionBase shaderTransition = aliyunClip.getShaderTransition();
                        //转场id
                        SegmentServiceImpl.setTransitionMaterialId(segment, actionService.getDraftService().createTransition(shaderTransition.name,String.valueOf(shaderTransition.mType),shaderTransition.path,false,shaderTransition.effectDuration,"","").getId());
                    }
                    // Images advance the timeline by their display duration, keeping the following
                    // clips back to back.
                    totalDuration += aliyunImageClip.getDuration();

                    videoSegments.add(segment);
                }
            }
            // The track length is the sum of all clip lengths, since clips are placed one after
            // another with no gaps.
            videoTrack.setSegments(videoSegments);
            TrackServiceImpl.setDuration(videoTrack, totalDuration);



            // Final track order is the main video track, then audio, then video effect, then
            // overlay tracks.
            CopyOnWriteArrayList<Track> tracks = new CopyOnWriteArrayList<>();

            tracks.add(videoTrack);
            //音乐轨道
            List<EffectBean> effectMusics =actionService.getEditorViewService().getAliyunEditorService().getProjectInfo().getMusicList();
            // Audio tracks made so far; each new music segment is tried against them in list
            // order.
            List<Track> audioTracks = new ArrayList<>();
            // A null or empty music list leaves no audio tracks, and the project length then stays
            // at totalDuration.
            if (effectMusics !=null && effectMusics.size() > 0){
                for (EffectBean effectBean : effectMusics){

                    // The waveform is random and sized from the stream duration divided by 1000,
                    // giving one point per full 100 of the result.
                    float wavePoint[] = getWavePoint(effectBean.getStreamDuration()/1000);

                    // The duration given to the material is the full music duration divided by
                    // 1000 with integer division, before any clamping below.
                    MaterialAudio materialEffect = actionService.getDraftService().createAudio(effectBean.getPath(),"music",effectBean.getName(),"",false,effectBean.getGuid(),effectBean.getDuration()/1000,wavePoint);
                    Segment segment = actionService.getDraftService().createSegment(materialEffect);
                    //源时间范围
                    segment.getSourceTimeRange().setStart(effectBean.getStreamStartTime()/1000);
                    // Clamps the music so its end does not pass the video timeline. Example: with
                    // timeline start 2000 and duration 10000 after dividing by 1000, and
                    // totalDuration 8000, the source duration becomes 8000 - 2000 = 6000.
                    if (effectBean.getStartTime()/1000 + effectBean.getDuration()/1000 > totalDuration){
                        segment.getSourceTimeRange().setDuration(totalDuration - effectBean.getStartTime()/1000);
                    }else {
                        segment.getSourceTimeRange().setDuration(effectBean.getDuration()/1000);
                    }

                    //目标时间范围
                    segment.getTargetTimeRange().setStart(effectBean.getStartTime()/1000);
                    // Same clamp as for the source range, so the source and target durations of a
                    // music segment always match.
                    if (effectBean.getStartTime()/1000 + effectBean.getDuration()/1000 > totalDuration){
                        segment.getTargetTimeRange().setDuration(totalDuration - segment.getTargetTimeRange().getStart());
                    }else {
                        segment.getTargetTimeRange().setDuration(effectBean.getDuration()/1000);
                    }
                    //源时长
                    SegmentServiceImpl.setSourceDuration(segment, segment.getSourceTimeRange().getDuration());
                    //目标时长
                    SegmentServiceImpl.setRealDuration(segment, segment.getTargetTimeRange().getDuration());
                    //显示名
                    SegmentServiceImpl.setName(segment, effectBean.getName());
                    // Both the display name and the text take the music name.
                    SegmentServiceImpl.setText(segment, effectBean.getName());
                    //veTrackIndex
                    SegmentServiceImpl.setVeTrackIndex(segment, effectBean.getId());
                    //标识id
                    SegmentServiceImpl.setReferenceId(segment, effectBean.getGuid());
                    // The same random array is stored on the audio material and on the segment.
                    SegmentServiceImpl.setWavePoint(segment, wavePoint);

                    // Both stay null unless an existing audio track has room; null means a new
                    // track is created below.
                    CopyOnWriteArrayList<Segment> matchSegments = null;
                    Track matchTrack = null;
                    //分割audio
                    for (Track track :audioTracks){
                        boolean match = true;
                        for (Segment item :track.getSegments()){
                            // A track is reused only when no existing segment's target range
                            // overlaps the target range of the new segment. Bounds are
                            // inclusive, so a segment starting exactly where another ends still
                            // goes to a new track. The first track that passes wins, so earlier
                            // tracks fill up before new ones are created.
                            if (overlaps(item, segment)){
                                match = false;
                                break;
                            }
                        }
                        if (match){
                            matchSegments = track.getSegments();
                            matchTrack = track;
                            break;
                        }
                    }
                    // A segment added to a reused track is appended at the end; nothing here sorts
                    // a track's segments by start time.
                    if (matchSegments != null && matchTrack !=null){
                        SegmentServiceImpl.setTrackId(segment, matchTrack.getId());

                        matchSegments.add(segment);
                    }else {
                        // A new audio track is appended, so audio track order follows the first
                        // music that needed each one.
                        Track track = actionService.getDraftService().createTrack("audio",false);
                        SegmentServiceImpl.setTrackId(segment, track.getId());
                        CopyOnWriteArrayList<Segment> newTrackSegments = new CopyOnWriteArrayList<>();
                        newTrackSegments.add(segment);
                        track.setSegments(newTrackSegments);
                        audioTracks.add(track);
                    }
                }

            }
            // Audio tracks are added only after all music is packed, so they follow the main video
            // track.
            tracks.addAll(audioTracks);



            //视频特效
            List<Track> videoEffectTracks = new ArrayList<>();
            // Video effect times are used exactly as given, without the division by 1000 applied
            // to music and overlays.
            List<VideoEffect> videoFxList = actionService.getEditorViewService().getVideoProcessEngine().getDraft().getVideoEffects();

            for (VideoEffect videoEffect :videoFxList){
                // The effect id as a string and the effect name are kept on the material, and the
                // same values are copied onto the segment below.
                MaterialEffect materialEffect = actionService.getDraftService().createEffect(videoEffect.getPath(),"video_effect",videoEffect.getEffectDuration(),String.valueOf(videoEffect.getId()),videoEffect.getEffectName(),"","");
                Segment segment = actionService.getDraftService().createSegment(materialEffect);
                //时间范围
                segment.getSourceTimeRange().setStart(videoEffect.getStartTime());
                segment.getSourceTimeRange().setDuration(videoEffect.getDuration());
                segment.getTargetTimeRange().setStart(videoEffect.getStartTime());
                segment.getTargetTimeRange().setDuration(videoEffect.getDuration());
                //源时长
                SegmentServiceImpl.setSourceDuration(segment, videoEffect.getDuration());
                //目标时长
                SegmentServiceImpl.setRealDuration(segment, videoEffect.getDuration());
                //显示名
                SegmentServiceImpl.setName(segment, videoEffect.getEffectName());
                //标识id
                SegmentServiceImpl.setReferenceId(segment, videoEffect.getEffectIndex());
                //veEffectId
                SegmentServiceImpl.setVeEffectId(segment, String.valueOf(videoEffect.getId()));
                //路径
                SegmentServiceImpl.setPath(segment, videoEffect.getPath());
                // Effects are packed with the same first-fit rule as music, but only against other
                // effect tracks.
                Track matchTrack = null;
                CopyOnWriteArrayList<Segment> matchSegments = null;
                //分割effect
                for (Track track :videoEffectTracks){
                    boolean match = true;
                    for (Segment item :track.getSegments()){
                        if (overlaps(item, segment)){
                            match = false;
                            break;
                        }
                    }
                    if (match){
                        matchTrack = track;
                        matchSegments = track.getSegments();
                        break;
                    }
                }
                if (matchTrack != null && matchSegments != null){
                    SegmentServiceImpl.setTrackId(segment, matchTrack.getId());
                    matchSegments.add(segment);
                }else {
                    // Only an effect that overlaps something on every effect track so far opens a
                    // new track of type effect.
                    Track track = actionService.getDraftService().createTrack("effect",false);
                    SegmentServiceImpl.setTrackId(segment, track.getId());
                    matchSegments = new CopyOnWriteArrayList<>();
                    matchSegments.add(segment);
                    track.setSegments(matchSegments);
                    videoEffectTracks.add(track);
                }
            }
            // Effect tracks go after the audio tracks.
            tracks.addAll(videoEffectTracks);

            //paster字幕、画中画、贴纸
            List<Track> subtitleTracks = new ArrayList<>();

            // The paster list is scanned three times, once per overlay kind, so all text is packed
            // before any picture-in-picture paster and those before any sticker; frame animations
            // come after all three.
            List<NGBasePaster> ngBasePasterList = actionService.getEditorViewService().getAllPasterRenderList();
            for (NGBasePaster ngBasePaster : ngBasePasterList){
                if (ngBasePaster instanceof NGPasterText){

                    // The text material is built from the paster's current text, color, size,
                    // background label color, height and font.
                    MaterialText materialText = actionService.getDraftService().createText(ngBasePaster.getText(),
                            ngBasePaster.getTextColor(),
                            ngBasePaster.getTextFixSize(),
                            ngBasePaster.getTextBgLabelColor(),
                            ngBasePaster.getTextBgLabelColor(),
                            false,
                            ngBasePaster.getPasterHeight(),
                            0,
                            "",
                            ngBasePaster.getPasterTextFont(),
                            "",
                            "text"
                    );
                    Segment segment = actionService.getDraftService().createSegment(materialText);
                    //时间设置
                    segment.getSourceTimeRange().setStart(ngBasePaster.getController().getPasterStartTime()/1000);
                    // Paster start and duration are divided by 1000 and the same values fill both
                    // ranges and both durations. Example: start 2500000 and duration 3000000 give
                    // a range from 2500 lasting 3000.
                    segment.getSourceTimeRange().setDuration(ngBasePaster.getController().getPasterDuration()/1000);
                    segment.getTargetTimeRange().setStart(ngBasePaster.getController().getPasterStartTime()/1000);
                    segment.getTargetTimeRange().setDuration(ngBasePaster.getController().getPasterDuration()/1000);
                    SegmentServiceImpl.setSourceDuration(segment, ngBasePaster.getController().getPasterDuration()/1000);
                    SegmentServiceImpl.setRealDuration(segment, ngBasePaster.getController().getPasterDuration()/1000);
                    //字幕内容设置
                    SegmentServiceImpl.setText(segment, materialText.getContent());
                    //标识id
                    if (TextUtils.isEmpty(ngBasePaster.getController().getEffect().genId)){
                        // A paster with no id gets one here, and it is kept on the paster's
                        // effect, so a later rebuild gives the segment the same reference id.
                        ngBasePaster.getController().getEffect().genId = IdGenerator.INSTANCE.genId();
                    }
                    SegmentServiceImpl.setReferenceId(segment, ngBasePaster.getController().getEffect().genId);
                    // Text segments get a fixed effect id of 0.
                    SegmentServiceImpl.setVeEffectId(segment, String.valueOf("0"));

                    Track matchTrack = null;
                    CopyOnWriteArrayList<Segment> matchSegments = null;


                    // Overlay tracks use the same first-fit rule as music; since text is scanned
                    // first, it only ever meets other text here.
                    for (Track track : subtitleTracks){
                        boolean match = true;
                        for (Segment item : track.getSegments()){
                            if (overlaps(item, segment)){
                                match = false;
                                break;
                            }
                        }
                        if (match){
                            matchTrack = track;
                            matchSegments = track.getSegments();
                            break;
                        }
                    }
                    if (matchTrack != null && matchSegments != null){
                        SegmentServiceImpl.setTrackId(segment, matchTrack.getId());
                        matchSegments.add(segment);

                    }else {
                        // A track opened for text is typed sticker, and later overlays of other
                        // kinds may join it when their times do not overlap.
                        Track track = actionService.getDraftService().createTrack("sticker",false);
                        SegmentServiceImpl.setTrackId(segment, track.getId());
                        matchSegments = new CopyOnWriteArrayList<>();
                        matchSegments.add(segment);
                        track.setSegments(matchSegments);
                        subtitleTracks.add(track);
                    }

                }
            }



            // Second pass over the same list: picture-in-picture pasters only.
            for (NGBasePaster ngBasePaster : ngBasePasterList){
                if (ngBasePaster instanceof NGPasterVideo){
                    NGPasterVideo ngPasterVideo = (NGPasterVideo)ngBasePaster;
                    // Passes a fresh int[4], whose entries Java sets to 0, unlike main clips,
                    // which pass duration, size and rotation.
                    MaterialPipVideo materialPipVideo = actionService.getDraftService().createPipVideo(ngPasterVideo.getVideoPath(),new int[4]);
                    Segment segment = actionService.getDraftService().createSegment(materialPipVideo);
                    //时间设置
                    segment.getSourceTimeRange().setStart(ngBasePaster.getController().getPasterStartTime()/1000);
                    segment.getSourceTimeRange().setDuration(ngBasePaster.getController().getPasterDuration()/1000);
                    segment.getTargetTimeRange().setStart(ngBasePaster.getController().getPasterStartTime()/1000);
                    segment.getTargetTimeRange().setDuration(ngBasePaster.getController().getPasterDuration()/1000);
                    SegmentServiceImpl.setSourceDuration(segment, ngBasePaster.getController().getPasterDuration()/1000);
                    SegmentServiceImpl.setRealDuration(segment, ngBasePaster.getController().getPasterDuration()/1000);
                    //标识id
                    if (TextUtils.isEmpty(ngBasePaster.getController().getEffect().genId)){
                        ngBasePaster.getController().getEffect().genId = IdGenerator.INSTANCE.genId();
                    }
                    // The id is reused or created the same way as for text, so a paster keeps one
                    // reference id across rebuilds.
                    SegmentServiceImpl.setReferenceId(segment, String.valueOf(ngBasePaster.getController().getEffect().genId));

                    Track matchTrack = null;
                    CopyOnWriteArrayList<Segment> matchSegments = null;
                    // Tried against tracks that already hold text, so a picture-in-picture paster
                    // can sit on a sticker-typed track when times allow.
                    for (Track track : subtitleTracks){
                        boolean match = true;
                        for (Segment item : track.getSegments()){
                            if (overlaps(item, segment)){
                                match = false;
                                break;
                            }
                        }
                        if (match){
                            matchTrack = track;
                            matchSegments = track.getSegments();
                            break;
                        }
                    }
                    if (matchTrack != null && matchSegments != null){
                        SegmentServiceImpl.setTrackId(segment, matchTrack.getId());
                        matchSegments.add(segment);

                    }else {
                        // Only a picture-in-picture paster that fits no existing overlay track
                        // opens a track typed pip.
                        Track track = actionService.getDraftService().createTrack("pip",false);
                        SegmentServiceImpl.setTrackId(segment, track.getId());
                        matchSegments = new CopyOnWriteArrayList<>();
                        matchSegments.add(segment);
                        track.setSegments(matchSegments);
                        subtitleTracks.add(track);
                    }
                }
            }

            // Third pass over the same list: GIF and image pasters become stickers.
            for (NGBasePaster ngBasePaster : ngBasePasterList){
                if (ngBasePaster instanceof NGPasterGif || ngBasePaster instanceof NGPasterImage){
                    // Image pasters whose type is 5 are left out and produce no segment.
                    if (ngBasePaster instanceof NGPasterImage && ((NGPasterImage)ngBasePaster).getType() == 5){
                        continue;
                    }

                    // Sticker path and icon path come from the paster's effect, and the paster
                    // text becomes the sticker name.
                    MaterialSticker materialSticker = actionService.getDraftService().createSticker(ngBasePaster.getController().getEffect().effectPath,"sticker",0,"",ngBasePaster.getText(),"","",ngBasePaster.getController().getEffect().iconPath);
                    Segment segment = actionService.getDraftService().createSegment(materialSticker);

                    //时间设置
                    segment.getSourceTimeRange().setStart(ngBasePaster.getController().getPasterStartTime()/1000);
                    segment.getSourceTimeRange().setDuration(ngBasePaster.getController().getPasterDuration()/1000);
                    segment.getTargetTimeRange().setStart(ngBasePaster.getController().getPasterStartTime()/1000);
                    segment.getTargetTimeRange().setDuration(ngBasePaster.getController().getPasterDuration()/1000);
                    SegmentServiceImpl.setSourceDuration(segment, ngBasePaster.getController().getPasterDuration()/1000);
                    SegmentServiceImpl.setRealDuration(segment, ngBasePaster.getController().getPasterDuration()/1000);
                    //显示名
                    SegmentServiceImpl.setName(segment, ngBasePaster.getText());
                    //标识id
                    if (TextUtils.isEmpty(ngBasePaster.getController().getEffect().genId)){
                        ngBasePaster.getController().getEffect().genId = IdGenerator.INSTANCE.genId();
                    }
                    SegmentServiceImpl.setReferenceId(segment, String.valueOf(ngBasePaster.getController().getEffect().genId));
                    SegmentServiceImpl.setVeEffectId(segment, String.valueOf("0"));

                    Track matchTrack = null;
                    CopyOnWriteArrayList<Segment> matchSegments = null;
                    // Tried against tracks already holding text and picture-in-picture segments.
                    for (Track track : subtitleTracks){
                        boolean match = true;
                        for (Segment item : track.getSegments()){
                            if (overlaps(item, segment)){
                                match = false;
                                break;
                            }
                        }
                        if (match){
                            matchTrack = track;
                            matchSegments = track.getSegments();
                            break;
                        }
                    }
                    if (matchTrack != null && matchSegments != null){
                        SegmentServiceImpl.setTrackId(segment, matchTrack.getId());
                        matchSegments.add(segment);

                    }else {
                        // A sticker that fits nowhere opens another sticker-typed overlay track.
                        Track track = actionService.getDraftService().createTrack("sticker",false);
                        SegmentServiceImpl.setTrackId(segment, track.getId());
                        matchSegments = new CopyOnWriteArrayList<>();
                        matchSegments.add(segment);
                        track.setSegments(matchSegments);
                        subtitleTracks.add(track);
                    }
                }
            }


            // Frame animations come from the video process engine, not the paster list, and are
            // packed last into the same overlay tracks.
            List<StickerEffect> stickerEffectList = actionService.getEditorViewService().getVideoProcessEngine().getFrameAnimation();
            // A null or empty list adds no frame-animation segments.
            if (stickerEffectList != null && stickerEffectList.size() >0){
                for (StickerEffect stickerEffect : stickerEffectList){
                    MaterialSticker materialSticker = actionService.getDraftService().createSticker(stickerEffect.getPath(),"sticker",0,String.valueOf(stickerEffect.getId()),stickerEffect.getName(),"","","");
                    Segment segment = actionService.getDraftService().createSegment(materialSticker);
                    //时间设置
                    segment.getSourceTimeRange().setStart(stickerEffect.getStartTime() / 1000);
                    // Start and duration are divided by 1000 as for pasters, and both ranges get
                    // the same values.
                    segment.getSourceTimeRange().setDuration(stickerEffect.getDuration() / 1000);
                    segment.getTargetTimeRange().setStart(stickerEffect.getStartTime() / 1000);
                    segment.getTargetTimeRange().setDuration(stickerEffect.getDuration() / 1000);
                    SegmentServiceImpl.setSourceDuration(segment, stickerEffect.getDuration() / 1000);
                    SegmentServiceImpl.setRealDuration(segment, stickerEffect.getDuration() / 1000);
                    //显示名
                    SegmentServiceImpl.setName(segment, materialSticker.getName());
                    //标识id
                    SegmentServiceImpl.setReferenceId(segment, stickerEffect.getId());
                    // Path, reference id and effect id are copied straight from the frame
                    // animation, with the effect id as a string.
                    SegmentServiceImpl.setPath(segment, stickerEffect.getPath());
                    SegmentServiceImpl.setVeEffectId(segment, String.valueOf(stickerEffect.getEffectId()));

                    Track matchTrack = null;
                    CopyOnWriteArrayList<Segment> matchSegments = null;
                    for (Track track : subtitleTracks){
                        boolean match = true;
                        for (Segment item : track.getSegments()){
                            if (overlaps(item, segment)){
                                match = false;
                                break;
                            }
                        }
                        if (match){
                            matchTrack = track;
                            matchSegments = track.getSegments();
                            break;
                        }
                    }
                    // Reuses the first overlay track with no overlapping segment; otherwise a new
                    // sticker-typed track is opened.
                    if (matchTrack != null && matchSegments != null){
                        SegmentServiceImpl.setTrackId(segment, matchTrack.getId());
                        matchSegments.add(segment);

                    }else {
                        Track track = actionService.getDraftService().createTrack("sticker",false);
                        SegmentServiceImpl.setTrackId(segment, track.getId());
                        matchSegments = new CopyOnWriteArrayList<>();
                        matchSegments.add(segment);
                        track.setSegments(matchSegments);
                        subtitleTracks.add(track);
                    }
                }
            }
            // Overlay tracks go last, after all four passes.
            tracks.addAll(subtitleTracks);
            project.setTracks(tracks);


            //Project的时间
            project.setDuration(totalDuration);
            // Only audio segments can stretch the project past the main track; effect and overlay
            // segments are not checked.
            long duration = totalDuration;
            for (Track track :audioTracks){
                for (Segment item : track.getSegments()){
                    // Keeps the latest audio end; with no music the project length stays at
                    // totalDuration.
                    if (item.getTargetTimeRange().getEnd() > duration){
                        duration = item.getTargetTimeRange().getEnd();
                    }
                }
            }
            project.setDuration(duration);



            //画布设置
            Size canvasSize = actionService.getEditService().getCanvasSize();
            // Rotation comes from the editor and is stored as text in the canvas config, together
            // with the edit service's canvas width and height.
            int degress = actionService.getEditorViewService().getAliyunEditorService().getRotation();
            CanvasConfig canvasConfig = new CanvasConfig(String.valueOf(degress),canvasSize.getWidth(),canvasSize.getHeight());
            project.setCanvasConfig(canvasConfig);
            //配置
            Config config = new Config();
            // An original volume of 0 or below marks the video as muted.
            config.setVideoMute(actionService.getEditorViewService().getVideoProcessEngine().getDraft().getOriginalVolumn() <= 0);

            project.setConfig(config);

            //从对应的track中获取子子素材信息
            List<Material> list = actionService.getDraftService().getMaterialListByProject(project);
            // Materials are gathered from the tracks already set on the project, so setTracks must
            // run before this.
            project.getMaterials().putMaterials(list);

            // Tracks are registered with the draft service before the project is made current.
            actionService.getDraftService().initTracks(tracks);
            actionService.getDraftService().initCurProject(project);
            // Writing the id back lets the next execute try to load this draft instead of
            // rebuilding it.
            directorProject.setGenId(project.getId());
            L.d("LoadProject"+project.toString());
            // Info is derived from the newly built project and stored in ProjectUtil, which also
            // supplies the return value.
            ProjectUtil.INSTANCE.setProjectInfo(infoHelper.getProjectInfo(project));
            return ProjectUtil.INSTANCE.getProjectInfo();
        }
    }


    /**
     * Whether the target ranges of the two segments overlap; bounds are inclusive.
     */
    private static boolean overlaps(Segment item, Segment segment) {
        // Two ranges overlap unless one ends strictly before the other starts. Example: an item
        // with start 0 and end 1000 and a segment with start 1000 and end 2000 give 0 <= 2000 and
        // 1000 >= 1000, so they count as overlapping.
        return item.getTargetTimeRange().getStart() <= segment.getTargetTimeRange().getEnd() && item.getTargetTimeRange().getEnd() >= segment.getTargetTimeRange().getStart();
    }

    /**
     *
     * @param timeInterval 时长（毫秒），每100毫秒生成一个点
     * @return 波形点数组
     */
    private float[] getWavePoint(long timeInterval) {
        // Integer division drops the remainder: 2550 gives 25 points and anything below 100 gives
        // an empty array. A negative interval makes count negative, and the allocation then throws
        // NegativeArraySizeException.
        int count = (int)(timeInterval /100);
        float[] wavePoints = new float[count];
        // The generator is unseeded, so each call gives a different waveform for the same
        // duration.
        Random random = new Random();

        for (int i=0;i<count; i++) {
            //随机生成20-99的整数
            int randomNum = random.nextInt(80) + 20;
            //生成0.2-0.99的浮点数
            wavePoints[i] = (randomNum*1.0f/100);
        }
        // Each value lies from 0.20 to 0.99, since the integers drawn run from 20 to 99 and are
        // divided by 100.
        return wavePoints;
    }


}
