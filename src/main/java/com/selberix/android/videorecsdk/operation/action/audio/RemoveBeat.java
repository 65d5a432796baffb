/*
 * Removes one beat at a given position from a segment's beat material. A position found in the
 * user's own beat list is simply removed from it. Any other position is treated as a generated
 * beat and appended to a user-delete list in UserDeleteAiBeat, chosen by mode and gear. mergeBeats
 * then runs on the material. A RemoveBeatResponse echoing the segment id and position is returned
 * even when the segment or beat material is missing.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialBeat;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import java.util.Arrays;

public class RemoveBeat extends Action {
    private final String segmentId;
    private final long position;

    public RemoveBeat(String segmentId, long position) {
        super();
        this.segmentId = segmentId;
        this.position = position;
    }

    public final long getPosition() {
        return this.position;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    @Override
    public Object execute(ActionService actionService, boolean isRouteReverse,
            Function1<Response, Boolean> callback) {
        Segment segment = actionService.getDraftService().getSegment(this.segmentId);
        if (segment != null) {
            // The beat material's id comes from the segment through SegmentServiceImpl. A material
            // that is not a MaterialBeat leaves everything unchanged.
            Material material = actionService.getDraftService().getMaterial(SegmentServiceImpl.getBeatMaterialId(segment));
            MaterialBeat beat = material instanceof MaterialBeat ? (MaterialBeat) material : null;
            if (beat != null) {
                // remove returns false when the position is not among the user beats, which sends
                // it to a delete list below.
                if (!beat.getUserBeats().remove(this.position)) {
                    long[] beats;
                    // Mode 1 records the deletion in the melody list. Otherwise gear 1 uses beat0,
                    // and any other gear uses beat1.
                    if (beat.getMode() == 1) {
                        MaterialBeat.UserDeleteAiBeat melodyDeleteBeat = beat.getUserDeleteAiBeat();
                        long[] melody = beat.getUserDeleteAiBeat().getMelodyO();
                        if (melody == null) {
                            beats = new long[]{this.position};
                        } else {
                            // Appends by copying into an array one element longer: [100, 200] plus
                            // position 300 gives [100, 200, 300]. A null list becomes a
                            // one-element array.
                            beats = Arrays.copyOf(melody, melody.length + 1);
                            beats[melody.length] = this.position;
                        }

                        melodyDeleteBeat.setMelodyO(beats);
                    } else if (beat.getGear() == 1) {
                        MaterialBeat.UserDeleteAiBeat firstGearDeleteBeat = beat.getUserDeleteAiBeat();
                        long[] firstGearBeats = beat.getUserDeleteAiBeat().getBeat0();
                        if (firstGearBeats == null) {
                            beats = new long[]{this.position};
                        } else {
                            beats = Arrays.copyOf(firstGearBeats, firstGearBeats.length + 1);
                            beats[firstGearBeats.length] = this.position;
                        }

                        firstGearDeleteBeat.setBeat0(beats);
                    } else {
                        MaterialBeat.UserDeleteAiBeat secondGearDeleteBeat = beat.getUserDeleteAiBeat();
                        long[] secondGearBeats = beat.getUserDeleteAiBeat().getBeat1();
                        if (secondGearBeats == null) {
                            beats = new long[]{this.position};
                        } else {
                            beats = Arrays.copyOf(secondGearBeats, secondGearBeats.length + 1);
                            beats[secondGearBeats.length] = this.position;
                        }

                        secondGearDeleteBeat.setBeat1(beats);
                    }
                }

                // Runs whether the position was removed from the user list or added to a delete
                // list.
                beat.mergeBeats();
            }
        }

        return new RemoveBeatResponse(this.segmentId, this.position);
    }


    @Override
    public String toString() {
        return "RemoveBeat(genId=" + this.segmentId + ", position=" + this.position + ')';
    }


}
