/*
 * Turns each recorded audio segment that carries recognized subtitle text into a text segment on a
 * sticker track, aligned to that audio segment's timeline range. execute first gathers the text
 * segments already on sticker tracks into textSegments. It then walks the project's audio segments
 * and skips those whose reference id is empty or already matched by a gathered text segment. For
 * each remaining one it builds a segment through the inherited actionToSegment, retimes it, and
 * hands it to addRecognizeText, which registers a text sticker with the edit service and places
 * the segment in a sticker track. The timeline is refreshed once at the end, and only when
 * something was added.
 */
package com.selberix.android.videorecsdk.operation.action.text;

import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.eidtor.api.VEClipInfo;
import com.selberix.android.videorecsdk.eidtor.api.VETextInfo;
import com.selberix.android.videorecsdk.multitrack.Triple;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.TrackHelper;
import com.selberix.android.videorecsdk.operation.action.VEHelper;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.util.ProjectUtil;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class RecognizeAllText extends AddText {


    /**
     * Text segments found on sticker tracks by findRecognizeText; hasReconginzed compares their
     * recognized-track index with an audio segment's reference id so audio that already has text
     * is skipped.
     */
    private List<Segment> textSegments = new ArrayList<Segment>();

    public RecognizeAllText(String text, float textSize, int textColor, int strokeColor, int backgroundColor, float shadow, String font, String typefacePath, boolean showBox, String styleName, long timelineOffset, long duration, String segmentId, String materialId, String referenceId, float x, float y, float scale, int rotate, float alpha, String textId, int layerWeight, float letterSpacing, float lineSpacing, float strokeWidth, TextEffectInfo fontEffectInfo, TextEffectInfo animationEffectInfo) {
        super(text, textSize, textColor, strokeColor, backgroundColor, shadow, font, typefacePath, showBox, styleName, timelineOffset, duration, segmentId, materialId, referenceId, x, y, scale, rotate, alpha, textId, layerWeight, letterSpacing, lineSpacing, strokeWidth, fontEffectInfo, animationEffectInfo);
    }

    @Override
    public Object execute(ActionService actionService, boolean post, Function1<Response, Boolean> callback) {
        // Must run before the loop, because hasReconginzed reads the list this call fills.
        findRecognizeText(actionService);
        List<SegmentInfo> segmentInfos = ProjectUtil.INSTANCE.getProjectInfo().getSegmentsWithType("audio");
        // oprId and segment end up holding the values from the last audio segment processed, so
        // the response describes only that one.
        String oprId = null;
        String segment= null;
        for(SegmentInfo seg:segmentInfos){
            if(seg.getMetaType().equals("record") &&  seg != null && null != seg.getAudioInfo() && !TextUtils.isEmpty(seg.getAudioInfo().getRecognizeSubtitle())) {
                String text = seg.getAudioInfo().getRecognizeSubtitle();
                String referenceId = seg.getReferenceId();
                if (TextUtils.isEmpty(referenceId) || hasReconginzed(referenceId)){
                    continue;
                }
                // actionToSegment reads the text from the action passed in, so the text is set on
                // this same action object, which is reused for every audio segment.
                setText(text);
                Triple<Segment, VETextInfo, VEClipInfo> data = actionToSegment(actionService.getDraftService(),this, null);
                if (data != null) {
                    Segment textSegment = data.getFirst();
                    SegmentServiceImpl.setText(textSegment,text);
                    // Overrides the timing actionToSegment took from this action: an audio segment
                    // at target start 2000 with duration 3000 gives the text source 0..3000 and
                    // target start 2000 with duration 3000.
                    textSegment.getSourceTimeRange().setStart(0L);
                    textSegment.getSourceTimeRange().setDuration(seg.getTargetTimeRange().getDuration());
                    textSegment.getTargetTimeRange().setStart(seg.getTargetTimeRange().getStart());
                    textSegment.getTargetTimeRange().setDuration(seg.getTargetTimeRange().getDuration());
                    segment = textSegment.getId();
                    // Returns the reference id from the edit service; an empty value means the
                    // segment was not put into a track.
                    oprId = addRecognizeText(actionService,text,seg.getTargetTimeRange().getStart(), seg.getTargetTimeRange().getDuration(),referenceId,textSegment);
                }
            }
        }

        // Both values must be non-empty for a success response; otherwise the callback, if any,
        // receives null and null is returned.
        if (!TextUtils.isEmpty(oprId) && !TextUtils.isEmpty(segment)) {
            VEHelper.INSTANCE.refreshTimeline(actionService.getDraftService(), actionService.getEditService(), null);
            RecognizeAllTextResponse response = new RecognizeAllTextResponse(oprId,segment);
            if (callback != null) {
                callback.invoke(response);
            }
            return response;
        } else {
            if (callback != null) {
                callback.invoke(null);
            }
            return null;
        }
    }

    /**
     * Returns true when any gathered text segment's recognized-track index equals referenceId; the
     * caller only passes non-empty ids.
     */
    private boolean hasReconginzed(String referenceId) {
        for (Segment segment:textSegments){
            String recognizeTrack = SegmentServiceImpl.getTextRecognizedTrackIndex(segment);
            if (referenceId.equals(recognizeTrack)){
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps only tracks of type sticker, skips null entries among them, and adds every segment
     * whose meta type is text to textSegments.
     */
    private void findRecognizeText(ActionService actionService){
        Iterable allTracks = actionService.getDraftService().getTracksInCurProject();
        Collection targetCollection = new ArrayList();
        Iterator iterator = allTracks.iterator();

        while(iterator.hasNext()) {
            Object element = iterator.next();
            Track it = (Track)element;
            if (Intrinsics.areEqual(it.getType(), "sticker")) {
                targetCollection.add(element);
            }
        }

        List tracks = (List)targetCollection;
        iterator = (tracks).iterator();

        while(true) {
            Track track;
            do {
                if (!iterator.hasNext()) {
                    return;
                }
                track = (Track)iterator.next();
            } while(track == null);

            Iterator segmentIterator = track.getSegments().iterator();

            while(segmentIterator.hasNext()) {
                Segment segment = (Segment)segmentIterator.next();
                if ("text".equals(SegmentServiceImpl.getMetaType(segment))) {
                    textSegments.add(segment);
                }

            }
        }
    }


    /**
     * Picks or creates a sticker track for segment, then asks the edit service to add a text
     * sticker spanning start to start + duration. Only when that returns a non-empty reference id
     * is the segment inserted into the track and stamped with the new reference id, the audio
     * referenceId as its recognized-track index, and editor track index 0.
     */
    private String addRecognizeText(final ActionService actionService,String text,long start,long duration,String referenceId,Segment segment) {
        // Slot 0 is later used as the index into the sticker track list and slot 1 as the insert
        // position for addSegment; both are read after calcTrackAndSegmentPosition receives the
        // array.
        final int[] position = {-1, 0};
        Iterable allTracks = actionService.getDraftService().getTracksInCurProject();
        Collection targetCollection = new ArrayList();
        Iterator iterator = allTracks.iterator();

        while(iterator.hasNext()) {
            Object element = iterator.next();
            Track it = (Track)element;
            if (Intrinsics.areEqual(it.getType(), "sticker")) {
                targetCollection.add(element);
            }
        }

        // Reuses a sticker track with room for the segment, or creates a new one
        final class TrackProvider implements Function0<Track> {
            private List tracks;

            public TrackProvider(List tracks) {
                this.tracks = tracks;
            }

            @Override
            public final Track invoke() {
                Track target;
                // Tests the segment's target range, so execute must retime the segment before
                // calling this method.
                if (!TrackHelper.INSTANCE.calcTrackAndSegmentPosition(segment.getTargetTimeRange().getStart(), segment.getTargetTimeRange().getDuration(), position, tracks)) {
                    target = actionService.getDraftService().createTrack("sticker", false);
                    actionService.getDraftService().addTrack(target);
                } else {
                    target = (Track)tracks.get(position[0]);
                    target.setFlag(1);
                }
                return target;
            }
        }
        Function0<Track> getOrCreateTrack = new TrackProvider((List) targetCollection);
        Track track = getOrCreateTrack.invoke();

        VETextInfo veTextInfo = new VETextInfo(text, "");

        // Times are narrowed to int: start 2000 and duration 3000 give a clip from 2000 to 5000.
        VEClipInfo vEClipInfo = new VEClipInfo((int)start, (int)(start+duration));
        String newTextReferenceId = actionService.getEditService().addTextSticker(veTextInfo, vEClipInfo,true);

        // With no reference id from the edit service, the segment stays out of the track and the
        // empty value goes back to execute.
        if (!TextUtils.isEmpty(newTextReferenceId)) {
            actionService.getDraftService().addSegment(track, position[1], segment);
            SegmentServiceImpl.setReferenceId(segment, newTextReferenceId);
            SegmentServiceImpl.updateTextRecognizedTrackIndex(segment, referenceId);
            SegmentServiceImpl.setVeTrackIndex(segment,0);
        }
        return newTextReferenceId;

    }
}
