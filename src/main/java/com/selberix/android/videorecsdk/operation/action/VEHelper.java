/*
 * Bridges the draft model and the video editing engine. convertVeType maps draft track types to
 * engine type names, applyVideoTracks and refreshTimeline push the current project to the engine,
 * and syncVideoTracks goes the other way, rebuilding the draft's video track from the clips the
 * Aliyun editor holds and then resetting the project's duration, materials and tracks from it.
 */
package com.selberix.android.videorecsdk.operation.action;

import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialImage;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialTransition;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialVideo;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Project;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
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

public class VEHelper {

    public static final VEHelper INSTANCE = new VEHelper();

    private VEHelper() {}

    /**
     * Several draft types, such as music, record, sound and extract_music, collapse to AUDIO; any
     * unlisted type gives an empty string, and a null argument throws NullPointerException from
     * the string switch.
     */
    public final String convertVeType(String draftType) {

        switch (draftType) {
            case "extract_music":
                return "AUDIO";

            case "record":
                return "AUDIO";

            case "music":
                return "AUDIO";

            case "text":
                return "TEXT";

            case "video":
                return "VIDEO";

            case "photo":
                return "IMAGE";

            case "tail_leader":
                return "VIDEO_FOOTER";
            case "sound":
                return "AUDIO";
            default:
                return "";
        }
    }

    public final Segment notifyVEAnimChanged(DraftService draftService, VEService veService, Segment segment) {
        return segment;
    }

    // 全量更新
    public final void applyVideoTracks(DraftService draftService, VEService veService) {

        // The engine receives the whole current project before the draft refreshes, not a
        // per-segment change.
        Project curProject = draftService.getCurProject();

        veService.applyTracks(curProject);

        draftService.refreshProject();
    }

    // 全量更新
    public final void syncVideoTracks(ActionService actionService) {


        // Only the first track typed video is rebuilt; without one the method does nothing.
        List<Track> tracksInCurProject = actionService.getDraftService().getTracksInCurProject();
        Track videoTrack = null;
        for (Track track : tracksInCurProject) {
            if (Intrinsics.areEqual(track.getType(), "video")) {
                videoTrack = track;
                break;
            }
        }

        if (videoTrack != null) {
            //删除video track
            actionService.getDraftService().removeTrack(videoTrack.getId());
            actionService.getDraftService().removeTrackFromProject(videoTrack.getId());


            Project curProject = actionService.getDraftService().getCurProject();
            // The new track is not passed to addTrack; it enters the draft through the project's
            // track list and the initTracks call at the end.
            Track track = actionService.getDraftService().createTrack("video", false);
            AliyunIClipConstructor sourcePartManager = actionService.getEditorViewService().getAliyunEditorService().getSourcePartManager();
            List<AliyunClip> allClips = sourcePartManager.getAllClips();
            CopyOnWriteArrayList<Segment> targetSegments = new CopyOnWriteArrayList<>();

            // Running timeline position: clips are laid back to back in the editor's order.
            // Example: a video clip trimmed from 1000 to 4000 then a 2000 image give target ranges
            // at 0 for 3000 and at 3000 for 2000, and a total of 5000.
            long videoDuration = 0;
            for (int i = 0; i < allClips.size(); i++) {
                AliyunClip aliyunClip = allClips.get(i);
                // Clips that are neither video nor image produce no segment and take no time.
                if (aliyunClip instanceof AliyunVideoClip){
                    AliyunVideoClip aliyunVideoClip = (AliyunVideoClip) aliyunClip;
                    // Video metadata comes from the import cache when the path is cached,
                    // otherwise it is read from the file.
                    VideoInfo videoInfo = ImportMediaObjectCache.INSTANCE.isCachedPath(aliyunClip.getSource())?ImportMediaObjectCache.INSTANCE.getMediaObject(aliyunClip.getSource()): VideoInfoUtils.readVideoInfo(aliyunClip.getSource());

                    // The int array carries the file duration, the editor's output width and
                    // height rather than the clip's, and the clip rotation.
                    MaterialVideo video = actionService.getDraftService().createVideo(aliyunVideoClip.getSource(), new int[]{(int)videoInfo.videoDuration, actionService.getEditorViewService().getAliyunEditorService().getVideoWidth(), actionService.getEditorViewService().getAliyunEditorService().getVideoHeight(), aliyunVideoClip.getRotation()});
                    L.d("LoadProject" + video.toString());
                    Segment targetSegment = actionService.getDraftService().createSegment(video);
                    // The source range is the trimmed part of the file; the target range puts it
                    // at the running position with the same length.
                    targetSegment.getSourceTimeRange().setStart(aliyunVideoClip.getStartTime());
                    targetSegment.getSourceTimeRange().setDuration((aliyunVideoClip.getEndTime()-aliyunVideoClip.getStartTime()));
                    targetSegment.getTargetTimeRange().setStart(videoDuration);
                    targetSegment.getTargetTimeRange().setDuration((aliyunVideoClip.getEndTime()-aliyunVideoClip.getStartTime()));



                    // Source duration is the trimmed length. Real duration is the length of the
                    // whole file (us in VideoInfo, ms here).
                    SegmentServiceImpl.setSourceDuration(targetSegment,(aliyunVideoClip.getEndTime()-aliyunVideoClip.getStartTime()));
                    SegmentServiceImpl.setRealDuration( targetSegment, videoInfo.videoDuration / 1000);
                    // The clip id becomes the reference id by which other actions find this
                    // segment.
                    SegmentServiceImpl.setReferenceId( targetSegment, String.valueOf(aliyunVideoClip.getId()));

                    // 转场
                    if (aliyunClip.getShaderTransition() != null) {
                        ShaderTransitionBase shaderTransition = aliyunClip.getShaderTransition();
                        // A transition material is created for each clip that has one and linked
                        // to the segment by material id.
                        MaterialTransition transition = actionService.getDraftService().createTransition(shaderTransition.name, String.valueOf(shaderTransition.mType), shaderTransition.path, false, shaderTransition.effectDuration, "", "");
                        SegmentServiceImpl.setTransitionMaterialId(targetSegment,transition.getId());
                    }
                    videoDuration = videoDuration+(aliyunVideoClip.getEndTime()-aliyunVideoClip.getStartTime());
                    L.d("LoadProject" + targetSegment.toString());
                    targetSegments.add(targetSegment);
                }else if (aliyunClip instanceof AliyunImageClip){
                    AliyunImageClip aliyunImageClip = (AliyunImageClip) aliyunClip;
                    MaterialImage image = actionService.getDraftService().createImage(aliyunClip.getSource());
                    Segment targetSegment = actionService.getDraftService().createSegment(image);
                    // Images have no trim, so the source range starts at 0 and spans the image
                    // duration.
                    targetSegment.getSourceTimeRange().setStart(0);
                    targetSegment.getSourceTimeRange().setDuration(aliyunImageClip.getDuration());
                    targetSegment.getTargetTimeRange().setStart(videoDuration);
                    targetSegment.getTargetTimeRange().setDuration(aliyunImageClip.getDuration());



                    SegmentServiceImpl.setSourceDuration( targetSegment,aliyunImageClip.getDuration());
                    SegmentServiceImpl.setRealDuration( targetSegment, aliyunImageClip.getDuration());
                    SegmentServiceImpl.setReferenceId(targetSegment,String.valueOf(aliyunImageClip.getId()));

                    // 转场
                    if (aliyunClip.getShaderTransition() != null) {
                        ShaderTransitionBase shaderTransition = aliyunClip.getShaderTransition();
                        MaterialTransition transition = actionService.getDraftService().createTransition(shaderTransition.name, String.valueOf(shaderTransition.mType), shaderTransition.path, false, shaderTransition.effectDuration, "", "");
                        SegmentServiceImpl.setTransitionMaterialId(targetSegment,transition.getId());
                    }
                    videoDuration = videoDuration+aliyunImageClip.getDuration();
                    targetSegments.add(targetSegment);
                }
            }
            // Set to the video length here, then raised below if any audio runs longer.
            curProject.setDuration(videoDuration);
            track.setSegments(targetSegments);
            curProject.getTracks().add(track);


            Iterable<Track> allTracks = curProject.getTracks();
            List<Track> to = new ArrayList<>();
            for (Object element : allTracks) {
                // Only tracks whose type is exactly "audio" are considered.
                if (Intrinsics.areEqual(((Track)element).getType(),"audio")){
                    to.add(((Track) element));
                }
            }
            long avDuration = videoDuration;
            for(Track track1:to){
                List<Segment> segments = track1.getSegments();
                for (Segment segment: segments) {
                    // Example: a video total of 5000 and an audio segment ending at 6000 make the
                    // project duration 6000.
                    if (segment.getTargetTimeRange().getEnd() > avDuration) {
                        avDuration = segment.getTargetTimeRange().getEnd();
                    }
                }
            }
            curProject.setDuration(avDuration);

            // Materials are gathered from the rebuilt project, then the draft re-initialises its
            // tracks and then the project.
            List<Material> materialListByProject = actionService.getDraftService().getMaterialListByProject(curProject);
            curProject.getMaterials().putMaterials(materialListByProject);

            actionService.getDraftService().initTracks(curProject.getTracks());
            actionService.getDraftService().initCurProject(curProject);
        }
    }

    // refresh UI
    public final void refreshTimeline(DraftService draftService, VEService veService, Long targetSeekTime) {
        // The draft refreshes first so the duration read next reflects the current project;
        // targetSeekTime may be null, as DeletePaster passes it.
        draftService.refreshProject();
        Project curProject = draftService.getCurProject();
        veService.setCanvasMinDuration((int)curProject.getDuration(), targetSeekTime);
    }

    // 刷新当前帧
    public final void refreshVE(VEService veService) {

        veService.refreshCurrentFrame();

    }

}
