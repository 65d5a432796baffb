/*
 * Deletes one sticker segment, found by reference id among tracks of a given type, from both the
 * editing engine and the draft, then drops trailing empty tracks of that type and refreshes the
 * timeline. Returns null when no segment matches, otherwise a DeletePasterResponse.
 */
package com.selberix.android.videorecsdk.operation.action;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;

import java.util.List;

public class DeletePaster extends Action {

    private String referenceId;
    private String trackType;

    public DeletePaster(String referenceId, String trackType) {

        this.referenceId = referenceId;
        this.trackType = trackType;
    }

    @Override
    public Object execute(ActionService service, boolean willBeUndo, Function1<Response, Boolean> listener) {
        List<Track> tracks = service.getDraftService().getTracksInCurProject();

        Track deleteTrack = null;
        Segment deleteTrackSegment = null;

        // The break only leaves the segment loop, so the scan goes on through later tracks of the
        // type and the last match wins.
        for (Track track : tracks) {
            if (track.getType().equals(trackType)) {

                for (Segment segment : track.getSegments()) {
                    if (SegmentServiceImpl.getReferenceId(segment).equals(referenceId)) {
                        deleteTrackSegment = segment;
                        deleteTrack = track;
                        break;
                    }
                }
            }
        }

        if (deleteTrackSegment == null || deleteTrack == null) return null;

        // 清理数据
        service.getEditService().deleteInfoSticker(SegmentServiceImpl.getReferenceId(deleteTrackSegment));
        // The engine sticker is deleted before the draft segment, both by the same reference id.
        service.getDraftService().removeSegment(SegmentServiceImpl.getTrackId(deleteTrackSegment), deleteTrackSegment.getId());
        // maxCount 0 lets every trailing empty track of this type go, including the one at index
        // 0.
        TrackHelper.INSTANCE.removeUnusedTracks(service.getDraftService(), 0, deleteTrack.getType());
        // 刷新并应用
        VEHelper.INSTANCE.refreshTimeline(service.getDraftService(), service.getEditService(), null);

        return new DeletePasterResponse();
    }


}
