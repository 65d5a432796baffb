/*
 * Holds inputs for adding media to a track: a track id, metadata items, a play-head time, a list
 * of segment ids and an index. execute only defers to VideoAction's execute, so within this class
 * the values are read only through the getters.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.api.MetaData;

import java.util.List;

public class AddVideo extends VideoAction {

    public final String getTrackId() {
        return this.trackId;
    }

    public final List<MetaData> getMetaDataList() {
        return this.metaDataList;
    }

    /**
     * Returns the field payHead, set from the constructor's playHead argument.
     */
    public final long getPlayHead() {
        return this.payHead;
    }

    public final List<String> getSegmentIds() {
        return this.segmentIds;
    }

    public final int getIndex() {
        return this.index;
    }

    private String trackId;

    private List<MetaData> metaDataList;

    private long payHead;

    private List<String> segmentIds;

    private int index;

    /**
     * The only setter; it swaps the list reference and does not copy the list.
     */
    public final void setSegmentIds(List<String> segmentIds) {
        this.segmentIds = segmentIds;
    }

    public AddVideo(String trackId, List<MetaData> metaDataList, long playHead, List<String> segmentIds, int index) {
        this.trackId = trackId;
        this.metaDataList = metaDataList;
        this.payHead = playHead;
        this.segmentIds = segmentIds;
        this.index = index;
    }

    @Override
    public Object execute(ActionService actionService, boolean triggeredByUser, Function1<Response, Boolean> onFinish) {
        return super.execute(actionService, triggeredByUser, onFinish);
    }
}
