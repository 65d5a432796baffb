/*
 * Rebuilds the draft's video track from the clips currently in the editor's source part manager,
 * so the draft follows the engine's clip list. execute drops the first video track and its
 * segments, then creates one segment per video or image clip, laid end to end on a new track
 * placed first in the project. The project duration becomes the larger of the clip total and the
 * latest audio segment end. Materials and the draft's track and project state are then
 * reinitialized and project info is republished before the stored timeline offset is returned.
 */
package com.selberix.android.videorecsdk.operation.action.project;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialImage;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialTransition;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialVideo;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Project;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.common.draft.impl.TrackServiceImpl;
import com.selberix.android.videorecsdk.operation.ProjectInfoHelper;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.util.ProjectUtil;
import kotlin.jvm.internal.Intrinsics;
import com.aliyun.common.utils.L;
import com.aliyun.svideo.base.utils.ImportMediaObjectCache;
import com.aliyun.svideo.base.utils.VideoInfo;
import com.aliyun.svideo.base.utils.VideoInfoUtils;
import com.aliyun.svideo.sdk.external.struct.AliyunIClipConstructor;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.effect.ShaderTransitionBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SyncProject extends Action {
    /**
     * Returned unchanged in the response; it is -1 when built with the no-argument constructor.
     */
    private long timelineOffset;
    private int currIndex = 0;
    private boolean autoPlay;
    public SyncProject() {
        timelineOffset = -1L;
        currIndex = 0;
        autoPlay = true;
    }

    /**
     * Leaves autoPlay at Java's default of false, unlike the no-argument constructor, which sets
     * it to true.
     */
    public SyncProject(long timelineOffset, int currIndex) {
        this.timelineOffset=timelineOffset;
        this.currIndex=currIndex;
    }

    public SyncProject(long timelineOffset, int currIndex, boolean autoPlay) {
        this.timelineOffset=timelineOffset;
        this.currIndex=currIndex;
        this.autoPlay=autoPlay;
    }

    public void setAutoPlay(boolean autoPlay){
        this.autoPlay=autoPlay;
    }

    public boolean isAutoPlay(){
        return autoPlay;
    }

    public long getTimelineOffset() {
        return timelineOffset;
    }

    public int getCurrIndex() {
        return currIndex;
    }

    @Override
    public Object execute(ActionService actionService, boolean save, Function1<Response, Boolean> dispatch) {
        // Only the first track of type video is rebuilt; any later video tracks are left as they
        // are.
        List<Track> trackList = actionService.getDraftService().getTracksInCurProject();
        Track videoTrack = null;
        for(Track track:trackList){
            if(Intrinsics.areEqual(track.getType(), "video")){
                videoTrack = track;
                break;
            }
        }

        // With no video track, nothing in the draft changes and only the offset is returned.
        if(videoTrack == null)return new SyncProjectResponse(timelineOffset);
        //删除track上的videoSegment
        List<Segment> originSegmentList = videoTrack.getSegments();
        // The filter holds for the whole video: the rebuilt segments refer to the first one's.
        String filterMaterialId = originSegmentList.isEmpty() ? "" : SegmentServiceImpl.getFilterMaterialId(originSegmentList.get(0));

        // Segments are removed from the draft service by id, then the track's list is cleared and
        // the track is removed from both the service and the project, so no old video segment
        // remains beside the new track.
        for (Segment segment: originSegmentList){
            actionService.getDraftService().removeSegment(segment.getId());
        }
        originSegmentList.clear();
        actionService.getDraftService().removeTrack(videoTrack.getId());
        actionService.getDraftService().removeTrackFromProject(videoTrack.getId());
        Project curProject = actionService.getDraftService().getCurProject();

        Track newTrackVideo = actionService.getDraftService().createTrack("video", false);

        AliyunIClipConstructor aliyunIClipConstructor=actionService.getEditorViewService().getAliyunEditorService().getSourcePartManager();
        // Clips are read by index in engine order, which becomes their order on the timeline.
        int clipConstructorCount=aliyunIClipConstructor.getMediaPartCount();
        // Running end of the rebuilt timeline, where each clip starts at the previous clip's end.
        // Example: a video trimmed from 1000 to 4000 followed by a 2000 image gives target starts
        // 0 and 3000 and a total of 5000.
        long startTimeInTimeline = 0;
        CopyOnWriteArrayList<Segment> videoSegmentList=new CopyOnWriteArrayList<Segment>();
        for(int i=0;i<clipConstructorCount;i++){
            AliyunClip aliyunClip = aliyunIClipConstructor.getMediaPart(i);
            if(aliyunClip instanceof AliyunVideoClip){
                AliyunVideoClip aliyunVideoClip = (AliyunVideoClip) aliyunClip;
                VideoInfo videoInfo = null;
                // Cached media info is reused when the import cache knows the source path;
                // otherwise the file is read.
                if (ImportMediaObjectCache.INSTANCE.isCachedPath(aliyunClip.getSource())) {
                    videoInfo = ImportMediaObjectCache.INSTANCE.getMediaObject(aliyunClip.getSource());
                } else{
                    videoInfo = VideoInfoUtils.readVideoInfo(aliyunClip.getSource());
                }

                // The material gets the file duration and the clip rotation, but its width and
                // height come from the editor's output size rather than from the clip file.
                MaterialVideo materialVideo = actionService.getDraftService().createVideo(aliyunVideoClip.getSource(), new int[]{(int)videoInfo.videoDuration, actionService.getEditorViewService().getAliyunEditorService().getVideoWidth(), actionService.getEditorViewService().getAliyunEditorService().getVideoHeight(), aliyunVideoClip.getRotation()});
                L.d("LoadProject" + materialVideo.toString());
                Segment segment = actionService.getDraftService().createSegment(materialVideo);
                // The source range is the trimmed window in the file, and the target range places
                // the same length at the current timeline position.
                segment.getSourceTimeRange().setStart(aliyunVideoClip.getStartTime());
                segment.getSourceTimeRange().setDuration(aliyunVideoClip.getEndTime()-aliyunVideoClip.getStartTime());
                segment.getTargetTimeRange().setStart(startTimeInTimeline);
                segment.getTargetTimeRange().setDuration(aliyunVideoClip.getEndTime()-aliyunVideoClip.getStartTime());
                // The reference id is the engine clip id as text, tying the segment to its engine
                // clip.
                SegmentServiceImpl.setReferenceId(segment, String.valueOf(aliyunVideoClip.getId()));
                segment.setVolumn(aliyunVideoClip.getWeight());
                // Every new segment gets the first old segment's filter, or an empty id when the
                // old track had no segments.
                SegmentServiceImpl.setFilterMaterialId(segment, filterMaterialId);
                SegmentServiceImpl.setSourceDuration(segment,aliyunVideoClip.getEndTime()-aliyunVideoClip.getStartTime());
                // Real duration is the full file length (us in VideoInfo, ms here), while source
                // duration is only the trimmed length.
                SegmentServiceImpl.setRealDuration(segment,videoInfo.videoDuration / 1000);
                // A transition material is created only when the clip has a shader transition,
                // built from its name, its type as text, its path and its effect duration.
                if(aliyunClip.getShaderTransition()!=null){
                    ShaderTransitionBase shaderTransitionBase = aliyunClip.getShaderTransition();
                    MaterialTransition materialTransition=actionService.getDraftService().createTransition(
                            shaderTransitionBase.name, String.valueOf(shaderTransitionBase.mType), shaderTransitionBase.path,false,
                            shaderTransitionBase.effectDuration, "","");
                    SegmentServiceImpl.setTransitionMaterialId(segment,materialTransition.getId());
                }
                startTimeInTimeline += aliyunVideoClip.getEndTime() - aliyunVideoClip.getStartTime();
                videoSegmentList.add(segment);
            } else if (aliyunClip instanceof AliyunImageClip){
                // Image clips have no trim, so the source starts at 0 and both ranges, the source
                // duration and the real duration all equal the image duration.
                AliyunImageClip aliyunImageClip = (AliyunImageClip) aliyunClip;
                MaterialImage materialImage = actionService.getDraftService().createImage(aliyunClip.getSource());
                Segment segment = actionService.getDraftService().createSegment(materialImage);
                segment.getSourceTimeRange().setStart(0L);
                segment.getSourceTimeRange().setDuration(aliyunImageClip.getDuration());
                segment.getTargetTimeRange().setStart(startTimeInTimeline);
                segment.getTargetTimeRange().setDuration(aliyunImageClip.getDuration());
                SegmentServiceImpl.setSourceDuration(segment,aliyunImageClip.getDuration());
                SegmentServiceImpl.setRealDuration(segment,aliyunImageClip.getDuration());
                SegmentServiceImpl.setReferenceId(segment, String.valueOf(aliyunImageClip.getId()));
                segment.setVolumn(aliyunImageClip.getWeight());
                SegmentServiceImpl.setFilterMaterialId(segment, filterMaterialId);
                if(aliyunClip.getShaderTransition()!=null){
                    ShaderTransitionBase shaderTransitionBase = aliyunClip.getShaderTransition();
                    MaterialTransition materialTransition=actionService.getDraftService().createTransition(
                            shaderTransitionBase.name, String.valueOf(shaderTransitionBase.mType), shaderTransitionBase.path,false,
                            shaderTransitionBase.effectDuration, "","");
                    SegmentServiceImpl.setTransitionMaterialId(segment,materialTransition.getId());
                }
                startTimeInTimeline += aliyunImageClip.getDuration();
                videoSegmentList.add(segment);
            }
        }
        // Clip types other than video and image were skipped and add no time; the new track's
        // segments follow clip order.
        newTrackVideo.setSegments(videoSegmentList);
        // Inserted at index 0 so that the video track comes first in the project's track list.
        curProject.getTracks().add(0,newTrackVideo);
        curProject.setDuration(startTimeInTimeline);

        Iterable curProjectTracks = curProject.getTracks();
        List<Track> audioList = new ArrayList<>();
        for(Object trackElement : curProjectTracks) {
            Track track = (Track)trackElement;
            if(Intrinsics.areEqual(track.getType(), "audio")) {
                audioList.add(track);
            }
        }
        // 最长的音频片段可能延长总时长
        long maxDuration = startTimeInTimeline;
        // Example: clips totalling 5000 and an audio segment ending at 7000 raise the duration to
        // 7000, while audio that ends earlier leaves it at 5000.
        for(Track audio : audioList) {
            List<Segment> slices = audio.getSegments();
            for(Segment slice: slices) {
                if(slice.getTargetTimeRange().getEnd() > maxDuration)
                    maxDuration = slice.getTargetTimeRange().getEnd();
            }
        }
        L.d("SyncProject" + maxDuration);
        curProject.setDuration(maxDuration);

        // Materials are gathered again from the updated project and stored in its material map
        // before the draft service reinitializes its tracks and current project from it.
        List<Material> materialListProject = actionService.getDraftService().getMaterialListByProject(curProject);
        curProject.getMaterials().putMaterials(materialListProject);
        actionService.getDraftService().initTracks(curProject.getTracks());
        actionService.getDraftService().initCurProject(curProject);
        L.d("SyncProject" + curProject.toString());
        ProjectInfoHelper  projectInfoHelper = new ProjectInfoHelper(actionService.getDraftService());
        // The track duration is the clip total only, while the project duration may be longer
        // because of audio.
        TrackServiceImpl.setDuration(newTrackVideo,startTimeInTimeline);
        // Project info derived from the rebuilt project is published through ProjectUtil after the
        // draft has been reinitialized.
        ProjectUtil.INSTANCE.setProjectInfo(projectInfoHelper.getProjectInfo(curProject));
        return new SyncProjectResponse(timelineOffset);
    }
}
