/*
 * Immutable result of PreviewEffect. It holds the engine's track index for the added effect, plus
 * the effect id and index string the preview was made for.
 */
package com.selberix.android.videorecsdk.operation.action.effect;

import com.selberix.android.videorecsdk.operation.action.Response;

public class PreviewEffectResponse implements Response {
    /**
     * The value returned by addInfoEffect, passed on without any check for a negative result.
     */
    private final int veTrackIndex;
    private final String effectId;
    private final String effectIdIndex;

    public PreviewEffectResponse(int veTrackIndex, String effectId, String effectIdIndex) {
        this.veTrackIndex = veTrackIndex;
        this.effectId = effectId;
        this.effectIdIndex = effectIdIndex;
    }

    public String getEffectIdIndex() {
        return this.effectIdIndex;
    }

    public final String getEffectId() {
        return this.effectId;
    }

    public final int getVeTrackIndex() {
        return this.veTrackIndex;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PreviewEffectResponse(veTrackIndex=");
        sb.append(this.veTrackIndex);
        sb.append(", effectId=");
        sb.append(this.effectId);
        sb.append(")");
        return sb.toString();
    }

}
