/*
 * Adds a sticker-like segment to the draft and reports where its track sits among tracks of the
 * same type. It places the segment on an existing track of that type that can take the segment's
 * target time range, or on a new track. Both add methods follow the same path: filter the
 * project's tracks by type, let TrackHelper write a track index and a segment index into a
 * two-slot array, insert the segment, then filter again and count the track's position.
 * doAddSticker can also register the sticker with the editing service first, and it picks its
 * response by the kind of action passed in.
 */
package com.selberix.android.videorecsdk.operation.action.sticker;

import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.eidtor.api.VEClipInfo;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.TrackHelper;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class StickerAction extends Action {

    public static final String TAG = "EFFECT_PANEL";

    /**
     * Only tracks whose type equals trackType are considered, and the result is an
     * AddStickerResponse with the segment id and the track's index among those tracks after
     * insertion.
     */
    public final Response doAddPipSticker(DraftService draftService, VEService editService, String trackType, Segment segment, String timeRange, Action action, boolean needApply) {
        Track track;
        // Out-array for TrackHelper: slot 0 receives the track index within trackList and slot 1
        // the insertion index within that track, starting from -1 and 0.
        int[] p = {-1, 0};
        Iterable tracks = draftService.getTracksInCurProject();
        Collection destination = new ArrayList();
        for (Object element : tracks) {
            if (Intrinsics.areEqual(((Track) element).getType(), trackType)) {
                destination.add(element);
            }
        }
        List trackList = (List) destination;
        // p[0] indexes the list taken before any new track exists; with tracks A and B and a true
        // result of p = {1, 3}, the segment goes into B at index 3.
        boolean calcCurTrackAndSegmentPosition = TrackHelper.INSTANCE.calcTrackAndSegmentPosition(segment.getTargetTimeRange().getStart(), segment.getTargetTimeRange().getDuration(), p, trackList);
        // With no fitting track, a new one of the same type is created and added, and the segment
        // goes at whatever p[1] the helper left.
        if (!calcCurTrackAndSegmentPosition) {
            track = draftService.createTrack(trackType, false);
            draftService.addTrack(track);
        } else {
            track = (Track) trackList.get(p[0]);
            track.setFlag(1);
        }
        draftService.addSegment(track, p[1], segment);
        // Tracks are read again because a newly created track is not in the earlier list, so its
        // index can only be found here.
        Iterable collection = draftService.getTracksInCurProject();
        Collection destinationCollection = new ArrayList();
        Iterator iterator2 = collection.iterator();
        while (iterator2.hasNext()) {
            Object element = iterator2.next();
            if (Intrinsics.areEqual(((Track) element).getType(), trackType)) {
                destinationCollection.add(element);
            }
        }
        // position of the track among the tracks of this type, -1 if absent
        Iterator iterator = ((List) destinationCollection).iterator();
        int trackPosition = 0;
        while (true) {
            if (!iterator.hasNext()) {
                trackPosition = -1;
                break;
            }
            if (Intrinsics.areEqual(((Track) iterator.next()).getId(), track.getId())) {
                break;
            }
            trackPosition++;
        }
        SegmentServiceImpl.getPath(segment);
        return new AddStickerResponse(segment.getId(), trackPosition);
    }

    /**
     * Works like doAddPipSticker but always on "sticker" tracks; when needApply is set and the
     * editing service returns an empty id, it returns null and the segment is never inserted.
     */
    public final Response doAddSticker(DraftService draftService, VEService editService, Segment segment, String infoSticker, Action action, boolean needApply, String copyReferenceId) {
        Track track;
        Response response = null;
        VEClipInfo veClipInfo;
        int[] p = {-1, 0};
        Iterable tracks = draftService.getTracksInCurProject();
        Collection destination = new ArrayList();
        for (Object element : tracks) {
            if (Intrinsics.areEqual(((Track) element).getType(), "sticker")) {
                destination.add(element);
            }
        }
        List stickerTrackList = (List) destination;
        boolean calcCurTrackAndSegmentPosition = TrackHelper.INSTANCE.calcTrackAndSegmentPosition(segment.getTargetTimeRange().getStart(), segment.getTargetTimeRange().getDuration(), p, stickerTrackList);
        if (!calcCurTrackAndSegmentPosition) {
            track = draftService.createTrack("sticker", false);
            draftService.addTrack(track);
        } else {
            track = (Track) stickerTrackList.get(p[0]);
            track.setFlag(1);
        }
        String localPath = SegmentServiceImpl.getPath(segment);
        // The sticker is registered over the segment's target start to end, narrowed from long to
        // int, and the returned id becomes the segment's reference id before the segment joins the
        // draft.
        if (needApply) {
            veClipInfo = new VEClipInfo((int) segment.getTargetTimeRange().getStart(), (int) segment.getTargetTimeRange().getEnd());
            String id = editService.addInfoSticker(localPath, copyReferenceId, veClipInfo);
            if (TextUtils.isEmpty(id)) {
                return null;
            }
            SegmentServiceImpl.setReferenceId(segment, id);
        }
        draftService.addSegment(track, p[1], segment);
        Iterable collection = draftService.getTracksInCurProject();
        Collection destinationCollection = new ArrayList();
        Iterator iterator2 = collection.iterator();
        while (iterator2.hasNext()) {
            Object element = iterator2.next();
            if (Intrinsics.areEqual(((Track) element).getType(), "sticker")) {
                destinationCollection.add(element);
            }
        }
        // position of the track among the sticker tracks, -1 if absent
        Iterator iterator = ((List) destinationCollection).iterator();
        int trackPosition = 0;
        while (true) {
            if (!iterator.hasNext()) {
                trackPosition = -1;
                break;
            }
            if (Intrinsics.areEqual(((Track) iterator.next()).getId(), track.getId())) {
                break;
            }
            trackPosition++;
        }
        // Without needApply, AddSticker gets AddStickerResponse, AddImageSticker gets
        // AddImageStickerResponse with a last argument of 0, and any other action yields null;
        // with needApply a CopyStickerResponse also carries the track id.
        if (!needApply) {
            if (action instanceof AddSticker) {
                response = new AddStickerResponse(segment.getId(), trackPosition);
            } else if (action instanceof AddImageSticker) {
                response = new AddImageStickerResponse(segment.getId(), trackPosition, 0);
            }

        } else {
            response = new CopyStickerResponse(track.getId(), segment.getId(), trackPosition, 0.0F);
        }

        return response;
    }

    @Override
    public Object execute(ActionService actionService, boolean undo, Function1<Response, Boolean> onPostAction) {
        return null;
    }
}
