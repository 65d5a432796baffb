/*
 * Adds one recognized text as a text segment on a sticker track, tied to the recorded audio
 * segment whose reference id equals this action's material id. execute first returns null when a
 * text segment on a sticker track already carries that material id as its recognized-track index.
 * Otherwise it copies the text onto the matching record segment as category text, builds the text
 * segment with the inherited actionToSegment, and picks or creates a sticker track for it. The
 * segment is inserted only when setNewTextReferenceId has supplied a non-empty id beforehand; then
 * the timeline is refreshed and a RecognizeTextResponse is returned and passed to the callback.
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
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class RecognizeText extends AddText {

    /**
     * Reference id of the text sticker, set from outside through setNewTextReferenceId; execute
     * inserts the segment only when it is non-empty.
     */
    private String newTextReferenceId;

    public RecognizeText(String text, float textSize, int textColor, int strokeColor, int backgroundColor, float shadow, String font, String typefacePath, boolean showBox, String styleName, long timelineOffset, long duration, String segmentId, String materialId, String referenceId, float x, float y, float scale, int rotate, float alpha, String textId, int layerWeight, float letterSpacing, float lineSpacing, float strokeWidth, TextEffectInfo fontEffectInfo, TextEffectInfo animationEffectInfo) {
        super(text, textSize, textColor, strokeColor, backgroundColor, shadow, font, typefacePath, showBox, styleName, timelineOffset, duration, segmentId, materialId, referenceId, x, y, scale, rotate, alpha, textId, layerWeight, letterSpacing, lineSpacing, strokeWidth, fontEffectInfo, animationEffectInfo);
    }


    public void setNewTextReferenceId(String newTextReferenceId){
        this.newTextReferenceId = newTextReferenceId;
    }

    @Override
    public String toString() {
        return super.toString();
    }


    @Override
    public Object execute(final ActionService actionService, boolean post, Function1<Response, Boolean> callback) {
        Object response = null;
        if (findRecognizeText(actionService)){//已经识别过了直接返回
            if (callback != null) {
                callback.invoke(null);
            }
            return null;
        }
        //find original segment
        List<Track> tracks = actionService.getDraftService().getCurProject().getTracks();
        Iterator tracksIterator = tracks.iterator();
        Segment originSegment = null;
        // Scans every audio track; if several record segments match the material id, the last one
        // found wins.
        while (tracksIterator.hasNext()){
            Track track = (Track) tracksIterator.next();
            if (track.getType().equals("audio")){
                //find target record segment
                Iterator recordSegIterator = track.getSegments().iterator();
                while (recordSegIterator.hasNext()){
                    Segment recordSeg = (Segment)recordSegIterator.next();
                    if (SegmentServiceImpl.getMetaType(recordSeg).equals("record") && SegmentServiceImpl.getReferenceId(recordSeg).equals(getMaterialId())){
                        originSegment = recordSeg;
                    }
                }
            }
        }
        // When no record segment matches, no category text is set and the text segment is still
        // built.
        if (originSegment != null){
            SegmentServiceImpl.setCategoryText(originSegment,getText());
        }
        // Uses this action's text, timeline offset and duration, or the existing segment when a
        // segment id is set; null means the segment's material is not text.
        Triple<Segment, VETextInfo, VEClipInfo>  triple = actionToSegment(actionService.getDraftService(),this, null);
        Triple<Segment, VETextInfo, VEClipInfo> data = triple;
        if (data == null) {
            if (callback != null) {
                callback.invoke((Response)null);
            }

            return null;
        }

        final Segment segment = data.getFirst();
        // Slot 0 indexes the sticker track list and slot 1 is the insert position for addSegment,
        // both read after calcTrackAndSegmentPosition receives the array.
        final int[] position = new int[]{-1, 0};
        Iterable allTracks = actionService.getDraftService().getTracksInCurProject();
        Collection targetCollection = new ArrayList();
        Iterator iterator = allTracks.iterator();

        while(iterator.hasNext()) {
            Object element = iterator.next();
            final Track stickerTrack = (Track)element;
            if (Intrinsics.areEqual(stickerTrack.getType(), "sticker")) {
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
                // Tests the target range actionToSegment set from timelineOffset and duration, so
                // offset 1500 with duration 4000 is checked as a range starting at 1500 lasting
                // 4000.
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
        // Only with a reference id from setNewTextReferenceId is the segment inserted, stamped and
        // the timeline refreshed.
        if (!TextUtils.isEmpty(this.newTextReferenceId)) {
            actionService.getDraftService().addSegment(track, position[1], segment);
            // Index of the track among sticker tracks in project order, or -1 when it is not found
            // there; it goes into the response.
            int trackPosition = getTrackPosition(actionService.getDraftService(), track);
            SegmentServiceImpl.setReferenceId(segment, this.newTextReferenceId);
            SegmentServiceImpl.setVeTrackIndex(segment,0);
            // Stamping the material id as recognized-track index is what findRecognizeText matches
            // on a later call to stop recognizing the same audio twice.
            SegmentServiceImpl.updateTextRecognizedTrackIndex(segment,getMaterialId());
            SegmentServiceImpl.setText(segment, getText());
            VEHelper.INSTANCE.refreshTimeline(actionService.getDraftService(), actionService.getEditService(), null);
            // Layer weight and scale are reported as 0, and the segment id slot carries
            // newTextReferenceId.
            RecognizeTextResponse textResponse = new RecognizeTextResponse(track.getId(), this.newTextReferenceId, trackPosition, 0, 0.0F);
            if (callback != null) {
                callback.invoke(textResponse);
            }
            response = textResponse;
        } else {
            if (callback != null) {
                callback.invoke((Response)null);
            }

        }
        return response;
    }

    /**
     * Returns true as soon as a text segment on any sticker track has a recognized-track index
     * equal to getMaterialId(); segments of other meta types and those without an index are passed
     * over.
     */
    private boolean findRecognizeText(ActionService actionService){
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

        boolean found = false;
        List tracks = (List)targetCollection;
        iterator = (tracks).iterator();
        trackLoop:
        while(iterator.hasNext()) {
            Track track = (Track)iterator.next();
            Iterator segmentIterator = track.getSegments().iterator();

            while(true) {
                Segment segment;
                // The do-while skips segments that are not text; running out of segments moves on
                // to the next track.
                do {
                    if (!segmentIterator.hasNext()) {
                        continue trackLoop;
                    }

                    segment = (Segment)segmentIterator.next();
                } while(!"text".equals(SegmentServiceImpl.getMetaType(segment)));
                if(null != SegmentServiceImpl.getTextRecognizedTrackIndex(segment)) {
                    if(SegmentServiceImpl.getTextRecognizedTrackIndex(segment).equals(getMaterialId())) {
                        found = true;
                        break trackLoop;
                    }
                }
            }
        }
        return  found;
    }
}
