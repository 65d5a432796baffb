/*
 * Carries the result of a text update back to the caller: track position, layer weight, the id of
 * the segment written, whether the update should be submitted, and whether the text bounds
 * changed. Fields are final and set once in the constructor.
 */
package com.selberix.android.videorecsdk.operation.action.text;

import com.selberix.android.videorecsdk.operation.action.Response;

public class UpdateTextResponse implements Response {

    private final int trackPosition;

    private final int layerWeight;

    private final String segmentId;

    private final boolean submitUpdate;

    private final boolean textBoundsChanged;

    public UpdateTextResponse(int trackPosition, int layerWeight, String segmentId, boolean submitUpdate, boolean textBoundsChanged) {
        this.trackPosition = trackPosition;
        this.layerWeight = layerWeight;
        this.segmentId = segmentId;
        this.submitUpdate = submitUpdate;
        this.textBoundsChanged = textBoundsChanged;
    }

    public final int getTrackPosition() {
        return this.trackPosition;
    }

    public final int getLayerWeight() {
        return this.layerWeight;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final boolean getSubmitUpdate() {
        return this.submitUpdate;
    }

    public final boolean getTextBoundsChanged() {
        return this.textBoundsChanged;
    }

    /**
     * Builds a new response purely from its arguments; nothing is read from this instance.
     */
    public final UpdateTextResponse copy(int trackPosition, int layerWeight, String genId, boolean submitUpdate, boolean textBoundsChanged) {
        return new UpdateTextResponse(trackPosition, layerWeight, genId, submitUpdate, textBoundsChanged);
    }

    @Override
    public String toString() {
        // Prints segmentId under the label genId, matching the copy parameter name rather than the
        // field name.
        return "UpdateTextResponse(trackPosition=" + this.trackPosition + ", layerWeight=" + this.layerWeight + ", genId=" + this.segmentId + ", submitUpdate=" + this.submitUpdate + ", textBoundsChanged=" + this.textBoundsChanged + ')';
    }
}
