/*
 * Turns AI beat detection on or off for one draft segment through the draft service. When
 * enabling, it finds the beat material from the given id or from the id stored on the segment. If
 * that material has no AI beats, it copies them from a temporary material. If no beat material is
 * found, it creates a new one, links it to the segment and merges its beats. When disabling, it
 * switches AI beats off on the segment's beat material, clears its user beats and merges again.
 * Every path, including an unknown segment, returns a SwitchBeatResponse carrying the segment id.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialBeat;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.impl.MaterialServiceImpl;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

public class SwitchBeat extends Action {
    public static final float DEFAULT_PERCENT = 0.6F;
    private final boolean enable;
    private final String segmentId;
    /**
     * mode and gear act as defaults: execute writes each one onto the beat material only while
     * that material's own value is still 0.
     */
    private final int mode;
    private final int gear;
    /**
     * The melody and beat URLs and paths are only passed to createAudioBeats, and each null one is
     * sent as an empty string.
     */
    private final String melodyUrl;
    private final String melodyPath;
    private final String beatUrl;
    private final String beatPath;
    /**
     * Names the beat material to reuse when enabling; when null, the id stored on the segment is
     * used instead, and disabling never reads it.
     */
    private final String beatMaterialId;
    /**
     * Passed unchanged to createAudioBeats each time a beat material is built here.
     */
    private final float musicBeatPercent;

    public SwitchBeat(boolean enable, String segmentId, int mode, int gear, String melodyUrl, String melodyPath, String beatUrl, String beatPath, String beatMaterialId, float musicBeatPercent) {
        this.enable = enable;
        this.segmentId = segmentId;
        this.mode = mode;
        this.gear = gear;
        this.melodyUrl = melodyUrl;
        this.melodyPath = melodyPath;
        this.beatUrl = beatUrl;
        this.beatPath = beatPath;
        this.beatMaterialId = beatMaterialId;
        this.musicBeatPercent = musicBeatPercent;
    }

    @Override
    public Object execute(ActionService actionService, boolean multiTask, Function1<Response, Boolean> response) {
        Segment segment = actionService.getDraftService().getSegment(segmentId);
        // An unknown segment is not treated as an error: nothing in the draft changes and the same
        // response type is returned.
        if (segment == null) {
            return new SwitchBeatResponse(segmentId);
        }
        MaterialBeat beats;
        if (enable) {
            String materialId = beatMaterialId;
            if (materialId == null) {
                materialId = SegmentServiceImpl.getBeatMaterialId(segment);
            }
            Material material = actionService.getDraftService().getMaterial(materialId);
            // An id that resolves to no material, or to a material that is not a MaterialBeat,
            // leaves beats null, so a fresh material is created below.
            if (material instanceof MaterialBeat) {
                beats = (MaterialBeat) material;
            } else {
                beats = null;
            }

            if (beats != null) {
                // 没有AI节拍时，临时生成一份节拍素材，拷贝其AI节拍后再移除
                if (MaterialServiceImpl.getAiBeatSparseArray(beats).size() == 0) {
                    // Uses the same null-to-empty mapping as the fresh material created below.
                    MaterialBeat materialBeats = actionService.getDraftService().createAudioBeats(melodyUrl == null ? "" : melodyUrl, melodyPath == null ? "" : melodyPath, beatUrl == null ? "" : beatUrl, beatPath == null ? "" : beatPath, musicBeatPercent);
                    beats.updateAiBeatsFrom(materialBeats);
                    actionService.getDraftService().removeMaterial(materialBeats.getId());
                }
            }
            MaterialBeat audioBeats;
            // Unlike the temporary material above, this one is kept and becomes the segment's beat
            // material.
            if (beats == null) {
                audioBeats = actionService.getDraftService().createAudioBeats(
                        melodyUrl == null ? "" : melodyUrl,
                        melodyPath == null ? "" : melodyPath,
                        beatUrl == null ? "" : beatUrl,
                        beatPath == null ? "" : beatPath,
                        musicBeatPercent);
            } else {
                audioBeats = beats;
            }

            // Example: an existing material with mode 2 and gear 0 keeps mode 2 and takes this
            // action's gear.
            if (audioBeats.getMode() == 0) {
                audioBeats.setMode(mode);
            }
            if (audioBeats.getGear() == 0) {
                audioBeats.setGear(gear);
            }
            audioBeats.setEnableAiBeats(true);
            // Storing the id also re-points a segment whose stored id did not resolve to a beat
            // material.
            SegmentServiceImpl.setBeatMaterialId(segment, audioBeats.getId());

            // Called last, once the AI flag, mode, gear and segment link are all set on the
            // material.
            audioBeats.mergeBeats();
        } else {
            MaterialBeat beatMaterial;
            // Disabling always looks up the segment's stored id.
            Material material = actionService.getDraftService().getMaterial(SegmentServiceImpl.getBeatMaterialId(segment));
            if (material instanceof MaterialBeat) {
                beatMaterial = (MaterialBeat) material;
            } else {
                beatMaterial = null;
            }
            // If the segment has no beat material, disabling changes nothing.
            if (beatMaterial != null) {
                beatMaterial.setEnableAiBeats(false);
                // Manual user beats are dropped along with the AI flag before the beats are merged
                // again.
                beatMaterial.getUserBeats().clear();

                beatMaterial.mergeBeats();
            }
        }
        return new SwitchBeatResponse(segmentId);
    }

    //region getter
    public final String getBeatMaterialId() {
        return beatMaterialId;
    }

    public final String getBeatPath() {
        return beatPath;
    }

    public final String getBeatUrl() {
        return beatUrl;
    }

    public final boolean getEnable() {
        return enable;
    }

    public final int getGear() {
        return gear;
    }

    public final String getMelodyPath() {
        return melodyPath;
    }

    public final String getMelodyUrl() {
        return melodyUrl;
    }

    public final int getMode() {
        return mode;
    }

    public final float getMusicBeatPercent() {
        return musicBeatPercent;
    }

    public final String getSegmentId() {
        return segmentId;
    }
    //endregion

    //region toString
    @Override
    public String toString() {
        // Prints segmentId under the label genId, the same label SwitchBeatResponse.toString uses.
        return "SwitchBeat(enable=" + enable + ", genId=" + segmentId + ", mode=" + mode + ", gear=" + gear + ", melodyUrl=" + melodyUrl + ", melodyPath=" + melodyPath + ", beatUrl=" + beatUrl + ", beatPath=" + beatPath + ", beatMaterialId=" + beatMaterialId + ", musicBeatPercent=" + musicBeatPercent + ")";
    }
    //endregion



}
