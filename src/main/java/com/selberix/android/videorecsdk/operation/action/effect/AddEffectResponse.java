/*
 * Carries the result of placing an effect: the track and segment ids, the track's position among
 * the effect tracks, and the effect's id, path and index as AddEffect used them. All values are
 * fixed at construction.
 */
package com.selberix.android.videorecsdk.operation.action.effect;

import com.selberix.android.videorecsdk.operation.action.Response;

public class AddEffectResponse implements Response {
    /**
     * Empty string when the effect found no slot.
     */
    private final String trackId;
    private final String segmentId;
    /**
     * index among the effect tracks, or -1.
     */
    private final int trackPosition;
    private final String effectId;
    /**
     * value of the effect's MetaData.
     */
    private final String effectPath;
    /**
     * Reference id the segment was tagged with; toString leaves it out.
     */
    private final String effectIdIndex;

    public AddEffectResponse(String trackId, String segmentId, int trackPosition, String effectId, String effectPath, String effectIdIndex) {
        this.trackId = trackId;
        this.segmentId = segmentId;
        this.trackPosition = trackPosition;
        this.effectId = effectId;
        this.effectPath = effectPath;
        this.effectIdIndex = effectIdIndex;
    }

    public final String getEffectId() {
        return this.effectId;
    }

    public final String getEffectPath() {
        return this.effectPath;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final String getTrackId() {
        return this.trackId;
    }

    public final int getTrackPosition() {
        return this.trackPosition;
    }

    @Override
    public String toString() {
        return "AddEffectResponse(trackId=" + this.trackId + ", genId=" + this.segmentId + ", trackPosition=" + this.trackPosition + ", effectId=" + this.effectId + ", effectPath=" + this.effectPath + ")";
    }
}
