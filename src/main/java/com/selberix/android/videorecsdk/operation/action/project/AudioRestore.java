/*
 * Replays the audio tracks of a saved project into the editing engine. restore keeps only the
 * tracks whose type is "audio" and, for each of their segments, calls four steps in a fixed order:
 * add the audio, apply the voice effect, the placeholder step, then set the volume. The order
 * matters because the effect and volume steps read the engine track index that the first step
 * stores on the segment through SegmentServiceImpl. A segment whose material is not MaterialAudio
 * gets no new index, so the later steps use whatever index the segment already held.
 */
package com.selberix.android.videorecsdk.operation.action.project;

import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialAudio;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialAudioEffect;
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

public class AudioRestore {
    /**
     * Adds the segment's audio material to the engine and stores the returned engine track index
     * on the segment for the later steps. The source start, target start and source duration are
     * narrowed to int before the call. The tone flag is the inverse of isToneModify, so a segment
     * with a modified tone passes false.
     */
    private final void restoreAudioTrack(DraftService draftService, Segment segment, VEService veService) {
        Material material = draftService.getMaterial(segment.getMaterialId());
        MaterialAudio materialAudio = (material instanceof MaterialAudio) ? (MaterialAudio) material : null;
        if (materialAudio != null) {
            int addAudioTrackIndex = veService.addAudioTrack(
                    materialAudio.getPath(),
                    materialAudio.getName(),
                    (int) segment.getSourceTimeRange().getStart(),
                    (int) segment.getTargetTimeRange().getStart(),
                    (int) segment.getSourceTimeRange().getDuration(),
                    !segment.isToneModify(),
                    segment.getSpeed()
            );
            SegmentServiceImpl.setVeTrackIndex(segment, addAudioTrackIndex);
        }
    }

    /**
     * Applies the segment's stored voice effect to the engine track recorded by restoreAudioTrack,
     * and stores the filter index the engine returns on the segment.
     */
    private final void restoreAudioEffect(Segment segment, DraftService draftService, VEService veService) {
        // Skips segments with no effect id (null or empty), and skips effects whose material is
        // missing, not a MaterialAudioEffect, or has an empty name.
        if (!TextUtils.isEmpty(SegmentServiceImpl.getAudioEffectMaterialId(segment))) {
            String audioEffectMaterialId = SegmentServiceImpl.getAudioEffectMaterialId(segment);
            if (audioEffectMaterialId != null) {
                Material material = draftService.getMaterial(audioEffectMaterialId);
                MaterialAudioEffect materialAudioEffect = (material instanceof MaterialAudioEffect) ? (MaterialAudioEffect) material : null;
                if (materialAudioEffect != null && !TextUtils.isEmpty(materialAudioEffect.getName())) {
                    int changeVoiceFilterIndex = veService.changeVoice(
                            1,
                            SegmentServiceImpl.getVeTrackIndex(segment),
                            materialAudioEffect.getName()
                    );
                    SegmentServiceImpl.setVeFilterIndex(segment, changeVoiceFilterIndex);
                }
            }
        }
    }

    /**
     * A negative volume is treated as unset and left alone; zero and above are sent to the engine
     * for the segment's stored track index.
     */
    private final void restoreVolume(Segment segment, VEService veService) {
        if (segment.getVolume() >= 0.0F) {
            veService.adjustVolume(1, SegmentServiceImpl.getVeTrackIndex(segment), segment.getVolume());
        }
    }

    private final void restoreAudioPlaceholder(Segment segment, DraftService draftService, VEService veService) {
    }

    /**
     * Collects the audio tracks first, then walks each track's segments in their stored order, so
     * engine tracks are added in project order.
     */
    public final void restore(DraftService draftService, VEService veService, Project project) {
        Iterable tracks = project.getTracks();
        Collection audioTracks = new ArrayList();
        Iterator trackIterator = tracks.iterator();

        Object element;
        while (trackIterator.hasNext()) {
            element = trackIterator.next();
            Track it = (Track) element;
            if (Intrinsics.areEqual("audio", it.getType())) {
                audioTracks.add(element);
            }
        }

        Iterator audioTrackIterator = ((List) audioTracks).iterator();

        while (audioTrackIterator.hasNext()) {
            Track track = (Track) audioTrackIterator.next();
            Iterator segmentIterator = track.getSegments().iterator();

            while (segmentIterator.hasNext()) {
                Segment segment = (Segment) segmentIterator.next();
                // Must run first, because the calls after it use the engine track index it sets.
                this.restoreAudioTrack(draftService, segment, veService);
                this.restoreAudioEffect(segment, draftService, veService);
                this.restoreAudioPlaceholder(segment, draftService, veService);
                this.restoreVolume(segment, veService);
            }
        }
    }
}
