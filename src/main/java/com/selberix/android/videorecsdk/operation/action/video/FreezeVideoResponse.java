/*
 * Carries the result of a freeze: the track, editor metadata, and the id and index of both the
 * freeze segment and the split segment. Only metaData can be replaced after construction, through
 * setMetaData; copy builds a new instance from six given values.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.eidtor.api.VEMetaData;

public class FreezeVideoResponse implements Response {
    private String trackId;
    private VEMetaData metaData;
    private String freezeSegmentId;
    private int freezeIndex;

    private String splitSegmentId;
    private int splitIndex;


    @Override
    public String toString() {
        return "FreezeVideoResponse(trackId=" + this.trackId + ", metaData=" + this.metaData + ", freezeSegmentId=" + this.freezeSegmentId + ", freezeIndex=" + this.freezeIndex + ", splitSegmentId=" + this.splitSegmentId + ", splitIndex=" + this.splitIndex + ")";
    }

    /**
     * Stores all six values as given; the indices are not range-checked.
     */
    public FreezeVideoResponse(String trackId, VEMetaData metaData, String freezeSegmentId, int freezeIndex, String splitSegmentId, int splitIndex) {
        super();
        this.trackId = trackId;
        this.metaData = metaData;
        this.freezeSegmentId = freezeSegmentId;
        this.freezeIndex = freezeIndex;
        this.splitSegmentId = splitSegmentId;
        this.splitIndex = splitIndex;
    }

    public final String getTrackId() {
        return this.trackId;
    }

    public final VEMetaData getMetaData() {
        return this.metaData;
    }

    public final void setMetaData(VEMetaData veMetaData) {
        this.metaData = veMetaData;
    }

    public final String getFreezeSegmentId() {
        return this.freezeSegmentId;
    }

    public final int getFreezeIndex() {
        return this.freezeIndex;
    }

    public final String getSplitSegmentId() {
        return this.splitSegmentId;
    }

    public final int getSplitIndex() {
        return this.splitIndex;
    }

    public final FreezeVideoResponse copy(String trackId, VEMetaData metadata, String freezeSegmentId, int freezeIndex, String splitSegmentId, int splitIndex) {
        return new FreezeVideoResponse(trackId, metadata, freezeSegmentId, freezeIndex, splitSegmentId, splitIndex);
    }

    /**
     * Default instance with null ids and metadata and both indices at 0; this is what FreezeVideo
     * returns. An index of 0 here cannot be told apart from a real first position.
     */
    public FreezeVideoResponse() {
        this((String) null, (VEMetaData) null, (String) null, 0, (String) null, 0);
    }
}
