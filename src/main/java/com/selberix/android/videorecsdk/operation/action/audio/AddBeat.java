/*
 * Adds a user beat position to a segment's beat material, creating and linking a new beat material
 * when the segment has none. execute looks the segment up by id, resolves its beat material, and
 * merges beats after a change. A missing segment leaves the draft unchanged, but a response with
 * the same id and position is still returned.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialBeat;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

public class AddBeat extends AudioAction {
    private final String segmentId;
    /**
     * The beat position to add to the segment's user beats.
     */
    private final long position;

    public AddBeat(String segmentId, long position) {
        this.segmentId = segmentId;
        this.position = position;
    }

    @Override
    public String toString() {
        return "AddBeat(genId=" + segmentId + ", position=" + position + ")";
    }

    @Override
    public Object execute(ActionService actionService, boolean initTrack, Function1<Response, Boolean> lambda) {
        // Creates an empty beat material holding only this position, merges it, and stores its id
        // on the segment; execute ignores the return value, which is always null.
        Function1<Segment, String> createBeatMaterial = new Function1<Segment, String>() {
            @Override
            public String invoke(Segment segment) {
                // 片段还没有节拍素材时新建一个
                final MaterialBeat beatMaterial = actionService.getDraftService().createAudioBeats("", "", "", "", 0F);
                beatMaterial.getUserBeats().add(position);
                beatMaterial.mergeBeats();
                SegmentServiceImpl.setBeatMaterialId(segment, beatMaterial.getId());
                return null;
            }
        };

        Segment currentSegment = actionService.getDraftService().getSegment(this.segmentId);
        if (currentSegment != null) {
            // A material that is not a MaterialBeat is treated as absent, so a new beat material
            // is created and linked in its place.
            Material material = actionService.getDraftService().getMaterial(SegmentServiceImpl.getBeatMaterialId(currentSegment));
            if (!(material instanceof MaterialBeat)) {
                material = null;
            }
            MaterialBeat audioBeatsMaterial = (MaterialBeat) material;
            if (audioBeatsMaterial != null) {
                if (audioBeatsMaterial.getUserBeats().add(position)) {
                    // position 与之前不一样的情况下才会执行 mergeBeats
                    audioBeatsMaterial.mergeBeats();
                }
            } else {
                createBeatMaterial.invoke(currentSegment);
            }
        }
        return new AddBeatResponse(segmentId, position);
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final long getPosition() {
        return this.position;
    }


}
