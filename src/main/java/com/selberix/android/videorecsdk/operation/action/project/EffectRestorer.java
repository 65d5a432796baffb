/*
 * Replays effect segments of a saved project into the editing engine. restore keeps only tracks of
 * type "effect", then only their segments whose segment type is also "effect". Each segment whose
 * material is a MaterialEffect is added to the engine over its target time range, and the engine's
 * return value is stored on the segment as its engine track index.
 */
package com.selberix.android.videorecsdk.operation.action.project;

import android.util.Log;

import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialEffect;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Project;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class EffectRestorer {
    public final void restore(DraftService draftService, VEService veService, Project project) {
        Iterable tracks = project.getTracks();
        Collection effectTracks = new ArrayList();
        Iterator trackIterator = tracks.iterator();

        Object element;
        while(trackIterator.hasNext()) {
            element = trackIterator.next();
            Track it = (Track)element;
            if (Intrinsics.areEqual(it.getType(), "effect")) {
                effectTracks.add(element);
            }
        }

        // Counts effect tracks only for the overflow guard below; it is not passed to the engine.
        int trackIndex = 0;

        for(Iterator effectTrackIterator = ((List)effectTracks).iterator(); effectTrackIterator.hasNext(); ++trackIndex) {
            Object next = effectTrackIterator.next();
            // guard against index overflow
            if (trackIndex < 0) {
                // Leaves only the track loop, which ends restore because nothing follows it.
                break;
            }

            Track track = (Track)next;
            Iterable segments = track.getSegments();
            Collection effectSegments = new ArrayList();
            Iterator segmentIterator = segments.iterator();

            while(segmentIterator.hasNext()) {
                Object segmentElement = segmentIterator.next();
                Segment it = (Segment)segmentElement;
                // The segment type is read through SegmentServiceImpl and checked on its own, so
                // an effect track can hold segments that are skipped here.
                if (Intrinsics.areEqual(SegmentServiceImpl.getType(it), "effect")) {
                    effectSegments.add(segmentElement);
                }
            }

            Iterator effectSegmentIterator = ((List)effectSegments).iterator();

            Segment segment;
            while(effectSegmentIterator.hasNext()) {
                segment = (Segment)effectSegmentIterator.next();
                Material material = draftService.getMaterial(segment.getMaterialId());
                // A missing material, or one of another kind, leaves the segment unchanged with no
                // engine call.
                MaterialEffect materialEffect = (material instanceof MaterialEffect) ? (MaterialEffect) material : null;
                if (materialEffect != null) {
                    // Passes the target start and end, narrowed to int, so the effect covers the
                    // segment's place on the timeline rather than its source range.
                    SegmentServiceImpl.setVeTrackIndex(segment, veService.addInfoEffect(materialEffect.getPath(), (int)segment.getTargetTimeRange().getStart(), (int)segment.getTargetTimeRange().getEnd()));
                    Log.d("LoadProject", "restoreEffect, sid: " + segment.getId() + ", clipInfo: " + segment.getClip());
                }
            }
        }

    }
}
