/*
 * Reapplies saved filters to the segments of a project's video tracks. restore keeps tracks of
 * type "video" and walks each one's segments. Any segment with a filter material id whose material
 * is a MaterialEffect has that filter's path and value set in the engine, at the segment's
 * position within its track.
 */
package com.selberix.android.videorecsdk.operation.action.project;

import android.text.TextUtils;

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

public class FilterRestorer {
    public final void restore(DraftService draftService, VEService veService, Project project) {
        Iterable tracks = project.getTracks();
        Collection videoTracks = new ArrayList();
        Iterator trackIterator = tracks.iterator();

        Object element;
        while(trackIterator.hasNext()) {
            element = trackIterator.next();
            Track it = (Track)element;
            if (Intrinsics.areEqual(it.getType(), "video")) {
                videoTracks.add(element);
            }
        }

        trackIterator = ((List)videoTracks).iterator();

        while(trackIterator.hasNext()) {
            Track track = (Track)trackIterator.next();
            Iterator segmentIterator = track.getSegments().iterator();

            // partSize restarts at 0 for each video track and counts every segment, with or
            // without a filter. For segments [A without filter, B with filter], setFilter is
            // called once with index 1.
            for(int partSize = 0; segmentIterator.hasNext(); partSize++) {
                Object next = segmentIterator.next();
                // guard against index overflow
                if (partSize < 0) {
                    // Returns from restore entirely, so later video tracks are not processed
                    // either.
                    return;
                }

                Segment segment = (Segment)next;
                // Empty or null filter ids are skipped before any material lookup.
                if (!TextUtils.isEmpty(SegmentServiceImpl.getFilterMaterialId(segment))) {
                    Material material = draftService.getMaterial(SegmentServiceImpl.getFilterMaterialId(segment));
                    MaterialEffect materialEffect = (material instanceof MaterialEffect) ? (MaterialEffect) material : null;
                    // A material that is missing or not a MaterialEffect is skipped quietly.
                    if (materialEffect != null) {
                        // 需要再次指定作用区间吗？这里并没有
                        veService.setFilter(partSize, materialEffect.getPath(), materialEffect.getValue());
                    }
                }
            }
        }

    }
}
