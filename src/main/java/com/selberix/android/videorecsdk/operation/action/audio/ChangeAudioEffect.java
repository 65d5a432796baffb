/*
 * Action that sets or removes a voice effect on one segment, keeping the draft's effect material
 * and the engine in step. execute resolves the target segment either by position in the video
 * track or by id, finds its effect material or creates one from effectName, and hands both to
 * applyVoiceEffect. That method chooses the engine call from effectName: an empty name or "none"
 * cancels the effect, and any other name is applied. The material's name and the segment's link to
 * it then follow the engine's result.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialAudioEffect;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.operation.Record;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import kotlin.jvm.internal.Intrinsics;

/**
 * 切换音频特效
 *
 * @param trackId 音轨id
 * @param segmentId 音频片段id
 * @param effectName 特效名称
 * @param type 特效类型
 * @param index 音轨索引
 */
public class ChangeAudioEffect extends AudioAction {

    private final String trackId;

    private final String segmentId;

    private final String effectName;

    /**
     * 0 selects by index in the video track; any other value selects by segmentId and uses that
     * segment's engine track.
     */
    private final int type;

    private final int index;

    public ChangeAudioEffect(String trackId, String segmentId, String effectName, int type, int index) {
        this.trackId = trackId;
        this.segmentId = segmentId;
        this.effectName = effectName;
        this.type = type;
        this.index = index;
    }

    /**
     * effectName must not be null, since its length is read first.
     */
    private final void applyVoiceEffect(VEService editService, Segment targetSegment, MaterialAudioEffect targetAudioEffect) {
        int trackIndex;
        boolean emptyEffectName = false;
        if (this.effectName.length() == 0) {
            emptyEffectName = true;
        }
        int veType;
        // Both branches compute veType and trackIndex the same way. Type 0 gives veType 0 and
        // trackIndex = index; type 1 gives veType 1 and the segment's engine track index; type 2
        // gives veType 0 but still the segment's track index.
        if (!emptyEffectName && !Intrinsics.areEqual(this.effectName, "none")) {
            veType = this.toVEType(this.type);
            if (this.type == 0) {
                trackIndex = this.index;
            } else {
                trackIndex = SegmentServiceImpl.getVeTrackIndex(targetSegment);
            }

            // A negative result means the engine rejected the name. The material is then marked
            // "none" and the segment is not linked to it, so a newly created material stays
            // unattached.
            if (editService.changeVoice(veType, trackIndex, this.effectName) < 0) {
                targetAudioEffect.setName("none");
            } else {
                targetAudioEffect.setName(this.effectName);
                SegmentServiceImpl.setAudioEffectMaterialId(targetSegment, targetAudioEffect.getId());
            }
        } else {
            veType = this.toVEType(this.type);
            if (this.type == 0) {
                trackIndex = this.index;
            } else {
                trackIndex = SegmentServiceImpl.getVeTrackIndex(targetSegment);
            }
            // The segment keeps its material link after a cancel. Only a result of 0 renames the
            // material to "none"; any other result leaves its name unchanged.
            if (editService.cancelChangeVoice(veType, trackIndex) == 0) {
                targetAudioEffect.setName("none");
            }
        }
    }

    public final String getEffectName() {
        return this.effectName;
    }

    public final int getIndex() {
        return this.index;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final String getTrackId() {
        return this.trackId;
    }

    public final int getType() {
        return this.type;
    }

    @Override
    public String toString() {
        return "ChangeAudioEffect(trackId=" + this.trackId + ", genId=" + this.segmentId + ", effectName=" + this.effectName + ", type=" + this.type + ", index=" + this.index + ")";
    }

    /**
     * Type 0 targets the original sound of the main video segment at index, type 1 the audio
     * segment with segmentId. The segment's voice effect material is reused, or created with
     * effectName. Nothing happens when the segment is not found.
     */
    @Override
    public Object execute(ActionService actionService, boolean checkRule, Function1<Response, Boolean> response) {
        DraftService draftService = actionService.getDraftService();
        Segment targetSegment = null;
        if (this.type == 0) {
            Track videoTrack = draftService.getVideoTrack();
            // An out-of-range index or a missing video track leaves targetSegment null, and the
            // action then changes nothing.
            if (videoTrack != null && this.index >= 0 && this.index < videoTrack.getSegments().size()) {
                targetSegment = videoTrack.getSegments().get(this.index);
            }
        } else {
            targetSegment = draftService.getSegment(this.segmentId);
        }
        if (targetSegment != null) {
            Material material = draftService.getMaterial(SegmentServiceImpl.getAudioEffectMaterialId(targetSegment));
            // A newly created material is not linked to the segment here; applyVoiceEffect links
            // it only after the engine accepts the name.
            MaterialAudioEffect audioEffect = material instanceof MaterialAudioEffect
                    ? (MaterialAudioEffect) material : draftService.createAudioEffect(this.effectName);
            applyVoiceEffect(actionService.getEditService(), targetSegment, audioEffect);
        }
        // No Response is produced on any path.
        return null;
    }

    @Override
    public Object redo(ActionService actionService, Record.MergedHistoryRecord record, Function1<Response, Boolean> response) {
        // Undo and redo add nothing of their own and use the base Action behaviour.
        return super.redo(actionService, record, response);
    }

    @Override
    public Object undo(ActionService actionService, Record.MergedHistoryRecord record, Function1<Response, Boolean> response) {
        return super.undo(actionService, record, response);
    }
}
