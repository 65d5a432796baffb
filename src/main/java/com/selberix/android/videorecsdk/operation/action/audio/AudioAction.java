/*
 * Shared base for audio edit actions, with helpers that copy an audio segment's decorations onto a
 * duplicate and convert values for the editing engine. cloneDecoration works on the draft and the
 * engine in three steps. It clones the voice effect material and reapplies it on the copy's engine
 * track, then clones the beat material, then sends the copy's volume to the engine. It reads the
 * copy's engine track index, so that index must be set before it is called.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialAudioEffect;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialBeat;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.operation.action.Action;

public abstract class AudioAction extends Action {

    public static final String TAG = "AudioOperation";

    /**
     * clone音频装饰
     *
     * @param draftService      draftService
     * @param editService       editService
     * @param originSegment     要克隆的目标片段
     * @param targetCopySegment 克隆出来的目标片段
     */
    public final void cloneDecoration(DraftService draftService, VEService editService, Segment originSegment, Segment targetCopySegment) {
        //特效音
        if (!TextUtils.isEmpty(SegmentServiceImpl.getAudioEffectMaterialId((originSegment)))) {
            // This step runs only when the origin has an effect id, but the material fetched and
            // cloned is the one named by the copy's own effect id.
            String materialId = SegmentServiceImpl.getAudioEffectMaterialId((targetCopySegment));
            if (materialId == null) {
                // Returning here also skips the beat and volume steps below.
                return;
            }
            Material material = draftService.getMaterial(materialId);
            if (!(material instanceof MaterialAudioEffect)) {
                material = null;
            }
            MaterialAudioEffect originAudioEffect = (MaterialAudioEffect) material;
            MaterialAudioEffect targetAudioEffect = null;
            if (originAudioEffect != null) {
                material = draftService.cloneMaterial(originAudioEffect);
                if (!(material instanceof MaterialAudioEffect)) {
                    material = null;
                }
                targetAudioEffect = (MaterialAudioEffect) material;
            }
            // The copy switches to the clone's id, and the engine applies the clone's name, only
            // when cloning yields an audio effect.
            if (targetAudioEffect != null) {
                SegmentServiceImpl.setAudioEffectMaterialId(targetCopySegment, targetAudioEffect.getId());
                editService.changeVoice(1, SegmentServiceImpl.getVeTrackIndex(targetCopySegment), targetAudioEffect.getName());
            }
        }

        //踩点
        Material beatMaterial = draftService.getMaterial(SegmentServiceImpl.getBeatMaterialId((originSegment)));
        // A missing or non-beat material leaves the copy's beat id as it was.
        if (!(beatMaterial instanceof MaterialBeat)) {
            beatMaterial = null;
        }
        MaterialBeat originBeat = (MaterialBeat) beatMaterial;
        MaterialBeat targetBeat = null;
        if (originBeat != null) {
            Material clonedMaterial = draftService.cloneMaterial(originBeat);
            if (!(clonedMaterial instanceof MaterialBeat)) {
                clonedMaterial = null;
            }
            targetBeat = (MaterialBeat) clonedMaterial;
        }
        if (targetBeat != null) {
            SegmentServiceImpl.setBeatMaterialId(targetCopySegment, targetBeat.getId());
        }

        float volumn = targetCopySegment.getVolumn();
        // A negative volume is not sent to the engine; zero and above are.
        if (volumn >= 0) {
            editService.adjustVolume(SegmentServiceImpl.getVeTrackIndex(targetCopySegment), 1, targetCopySegment.getVolumn());
        }
    }

    /**
     * Truncates toward zero to a multiple of 100. For 2345, seconds is 2 and tenths is 23 - 20 =
     * 3, giving 2000 + 300 = 2300. For -2345 the result is -2300.
     */
    public final long getMaxFadeDuration(long duration) {
        long thousand = 1000L;
        long seconds = duration / thousand;
        long hundred = 100L;
        long tenths = duration / hundred - 10L * seconds;
        return seconds * thousand + tenths * hundred;
    }

    /**
     * Maps 1 to 1 and every other value, including 0 and 2, to 0.
     */
    public final int toVEType(int one) {
        return one == 1 ? 1 : 0;
    }
}
