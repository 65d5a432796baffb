/*
 * Converts the draft's project model into ProjectInfo snapshots for publishing. getProjectInfo
 * maps each track to a TrackInfo and each of its segments to a SegmentInfo, taking material
 * details from a MaterialUtil, then picks the main video track and counts recorded audio segments.
 * Building also writes to the draft: a segment without a track id gets its track's id written
 * back. Filter, picture-adjust and beat info, several flags and the id strings are always left
 * null, false or empty here.
 */
package com.selberix.android.videorecsdk.operation;

import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.data.template.Config;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Project;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.common.draft.impl.TrackServiceImpl;
import com.selberix.android.videorecsdk.common.draftpublic.data.ClipInfo;
import com.selberix.android.videorecsdk.operation.api.AudioInfo;
import com.selberix.android.videorecsdk.operation.api.BeatInfo;
import com.selberix.android.videorecsdk.operation.api.CanvasInfo;
import com.selberix.android.videorecsdk.operation.api.FilterInfo;
import com.selberix.android.videorecsdk.operation.api.ImageInfo;
import com.selberix.android.videorecsdk.operation.api.PictureAdjustInfo;
import com.selberix.android.videorecsdk.operation.api.ProjectInfo;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.api.StickerInfo;
import com.selberix.android.videorecsdk.operation.api.TextInfo;
import com.selberix.android.videorecsdk.operation.api.TrackInfo;
import com.selberix.android.videorecsdk.operation.api.TransitionInfo;
import com.selberix.android.videorecsdk.operation.api.VideoAnimInfo;
import com.selberix.android.videorecsdk.operation.api.VideoEffectInfo;
import com.selberix.android.videorecsdk.operation.api.VideoInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProjectInfoHelper {

    private final DraftService draftService;

    public ProjectInfoHelper(final DraftService draftService) {
        this.draftService = draftService;
    }

    public final ProjectInfo getProjectInfo() {
        // Throws NullPointerException when the draft has no current project, because the overload
        // dereferences it at once.
        final Project curProject = this.draftService.getCurProject();
        return getProjectInfo(curProject);
    }

    public final ProjectInfo getProjectInfo(final Project project) {
        // Track and segment infos are built before the main-track check, so the track-id
        // write-back happens even when null is returned.
        List<TrackInfo> trackInfoList = buildTrackInfos(project.getTracks());
        TrackInfo mainTrack = null;
        Iterator e = trackInfoList.iterator();
        while (e.hasNext()) {
            TrackInfo trackinfo = (TrackInfo) e.next();
            // There is no break, so when there are several video tracks the last one in list order
            // becomes the main track; a track with a null type throws here.
            if (trackinfo.getType().equals("video")) {
                mainTrack = (TrackInfo) trackinfo;
            }
        }
        // A project without any video track yields no ProjectInfo at all, and OperationService
        // passes that null on to its subscribers.
        if (mainTrack == null) {
            return null;
        }
        // Example: audio segments with meta types record, music, record and record give 3. Record
        // segments on a video track are not counted, and a null meta type on an audio segment
        // throws.
        int recordNum = 0;
        for (TrackInfo trackinfo : trackInfoList) {
            if (trackinfo.getType().equals("audio")) {
                for (SegmentInfo segmentinfo : trackinfo.getSegments()) {
                    if (segmentinfo.getMetaType().equals("record")) {
                        recordNum++;
                    }
                }
            }
        }
        final Config config = project.getConfig();
        // The two empty strings, the two nulls and false are fixed values here; the canvas is
        // copied into a new CanvasInfo from its width, height and ratio.
        ProjectInfo result = new ProjectInfo(
                project.getId(),
                project.getDuration(),
                config.isVideoMute(),
                trackInfoList,
                mainTrack,
                recordNum,
                "",
                "",
                new CanvasInfo(project.getCanvasConfig().getWidth(),
                        project.getCanvasConfig().getHeight(), project.getCanvasConfig().getRatio()),
                null,
                null,
                false
        );
        return result;
    }

    /**
     * Boxes each float in order; an empty array gives an empty list and a null array throws.
     */
    private List<Float> arraysAsList(float[] floatArray) {
        List<Float> result = new ArrayList<>();
        for (int i = 0; i < floatArray.length; i++) {
            result.add(floatArray[i]);
        }
        return result;
    }

    private List<TrackInfo> buildTrackInfos(List<Track> tracks) {

        // Keeps the draft's track order, which decides which video track is picked as main and the
        // order of the published TrackInfo list.
        ArrayList<TrackInfo> result = new ArrayList<>(tracks.size());
        for (Track track : tracks) {
            result.add(buildTrackInfo(track));
        }
        return result;
    }

    private TrackInfo buildTrackInfo(Track track) {
        // Starts with an empty, mutable segment list that the loop below fills. The duration comes
        // from TrackServiceImpl rather than from the segments built here, and the flag is passed
        // through unchanged.
        TrackInfo result = new TrackInfo(
                track.getId(),
                track.getType(),
                new ArrayList<SegmentInfo>(),
                0,
                TrackServiceImpl.getDuration(track),
                track.getFlag()
        );

        // A track with null segments yields a TrackInfo with an empty segment list.
        if (track.getSegments() != null) {
            for (Segment segment : track.getSegments()) {
                List<SegmentInfo> segmentInfoList = result.getSegments();
                // Guards against a TrackInfo getter returning null, and returns with the segments
                // added so far.
                if (segmentInfoList == null) {
                    return result;
                }
                String segmentTrackId = SegmentServiceImpl.getTrackId(segment);
                // Writes the owning track's id into a draft segment that has none, so the draft is
                // changed during what otherwise only reads it.
                if (TextUtils.isEmpty(segmentTrackId)) {
                    SegmentServiceImpl.setTrackId(segment, track.getId());
                }
                // buildSegmentInfo takes the track id from the TrackInfo, not from the segment, so
                // every SegmentInfo matches its containing track.
                segmentInfoList.add(buildSegmentInfo(segment, result));
            }
        }
        return result;
    }

    private SegmentInfo buildSegmentInfo(Segment segment, TrackInfo trackInfo) {
        // Creates a fresh MaterialUtil for each segment, over the same draft service, to supply
        // every material-derived info.
        MaterialUtil materialUtils = new MaterialUtil(this.draftService);
        String id = segment.getId();
        String materialId = segment.getMaterialId();
        String trackId = trackInfo.getId();
        String type = SegmentServiceImpl.getType(segment);
        String metaType = SegmentServiceImpl.getMetaType(segment);
        // The time ranges are copied into new TimeRange objects, so later edits to the draft's
        // ranges do not reach this SegmentInfo; both source and target ranges must be non-null.
        Segment.TimeRange sourceTimeRange = new Segment.TimeRange(
                segment.getSourceTimeRange().getStart(),
                segment.getSourceTimeRange().getDuration()
        );
        Segment.TimeRange targetTimeRange = new Segment.TimeRange(
                segment.getTargetTimeRange().getStart(),
                segment.getTargetTimeRange().getDuration()
        );

        float clipScale = segment.getSpeed();
        boolean toneModify = segment.isToneModify();
        boolean canMute = false;
        boolean canAdjust = false;
        boolean extraFlag = false;
        ClipInfo clipInfo = materialUtils.getClipInfo(segment);
        TransitionInfo transitionInfo = materialUtils.getTransitionInfo(segment);
        String filePath = SegmentServiceImpl.getPath(segment);
        String intensifiesPath = SegmentServiceImpl.getIntensifiesPath(segment);
        String reversePath = SegmentServiceImpl.getReversePath(segment);
        String reverseIntensifiesPath = SegmentServiceImpl.getReverseIntensifiesPath(segment);
        long duration = SegmentServiceImpl.getSourceDuration(segment);
        long realDuration = SegmentServiceImpl.getRealDuration(segment);
        float volume = segment.getVolumn();
        // The wave point array must be non-null, or arraysAsList throws.
        List<Float> wavePoint = arraysAsList(SegmentServiceImpl.getWavePoint(segment));
        float lastNonzeroVolume = segment.getLastNonzeroVolume();
        AudioInfo audioInfo = materialUtils.getAudioInfo(segment);
        // Filter, picture-adjust and beat info are not derived here and stay null, just as the
        // mute, adjust and extra flags above stay false.
        FilterInfo filterInfo = null;
        StickerInfo stickerInfo = materialUtils.getStickerInfo(segment);
        ImageInfo imageStickerEntity = materialUtils.getImageStickerInfo(segment);
        TextInfo textInfo = materialUtils.getTextInfo(segment);
        VideoEffectInfo videoEffectInfo = materialUtils.getVideoEffectInfo(segment);
        PictureAdjustInfo pictureAdjustInfo = null;
        boolean enable = SegmentServiceImpl.getEnable(segment);
        BeatInfo beatInfo = null;
        VideoInfo videoInfo = materialUtils.getVideoInfo(segment);
        VideoAnimInfo videoAnimInfo = materialUtils.getVideoAnimInfo(segment);
        // Channel, source and target ids are empty strings for every segment.
        String channelId = "";
        String sourceId = "";
        String targetId = "";
        String referId = SegmentServiceImpl.getReferenceId(segment);
        // The arguments are positional, so any change must follow the SegmentInfo constructor's
        // order, including the two nulls after textInfo and the trailing empty list.
        SegmentInfo result = new SegmentInfo(
                referId,
                id,
                materialId,
                trackId,
                type,
                metaType,
                sourceTimeRange,
                targetTimeRange,
                clipInfo,
                clipScale,
                toneModify,
                canMute,
                canAdjust,
                extraFlag,
                targetId,
                sourceId,
                transitionInfo,
                filePath,
                intensifiesPath,
                reversePath,
                reverseIntensifiesPath,
                duration,
                realDuration,
                volume,
                wavePoint,
                lastNonzeroVolume,
                audioInfo,
                filterInfo,
                stickerInfo,
                imageStickerEntity,
                textInfo,
                null,
                null,
                videoEffectInfo,
                pictureAdjustInfo,
                enable,
                beatInfo,
                videoInfo,
                videoAnimInfo,
                channelId,
                new ArrayList<>()
        );
        return result;
    }
}
