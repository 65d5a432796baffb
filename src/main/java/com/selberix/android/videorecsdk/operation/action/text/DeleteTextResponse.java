/*
 * Holds the outcome of a text deletion: the deleted segment's id, its former index in its track
 * (-1 if not found) and its filter material id.
 */
package com.selberix.android.videorecsdk.operation.action.text;

import com.selberix.android.videorecsdk.operation.action.Response;

public class DeleteTextResponse implements Response {

    private final String genId;

    private final int segmentIndex;

    private final String materialId;

    public DeleteTextResponse(String genId, int segmentIndex, String materialId) {
        this.genId = genId;
        this.segmentIndex = segmentIndex;
        this.materialId = materialId;
    }

    /**
     * Builds a new response from the given values; this instance is left unchanged because all its
     * fields are final.
     */
    public final DeleteTextResponse copy(String genId, int segmentIndex, String materialId) {
        return new DeleteTextResponse(genId, segmentIndex, materialId);
    }

    public final String getMaterialId() {
        return this.materialId;
    }

    public final String getSegmentId() {
        return this.genId;
    }

    public final int getSegmentIndex() {
        return this.segmentIndex;
    }

    /**
     * Lists the segment id under the label genId.
     */
    public String toString() {
        return new StringBuilder("DeleteTextResponse(genId=").append(this.genId).append(", segmentIndex=").append(this.segmentIndex).append(", materialId=").append(this.materialId).append(")").toString();
    }
}
