/*
 * Response carrying the timeline offset of a sync; an index can also be stored, but no getter
 * exposes it.
 */
package com.selberix.android.videorecsdk.operation.action.project;

import com.selberix.android.videorecsdk.operation.action.Response;

public class SyncProjectResponse implements Response{
    public long getTimelineOffset() {
        return timelineOffset;
    }


    /**
     * Leaves currIndex at zero.
     */
    public SyncProjectResponse(long toffset){
        this.timelineOffset = toffset;
    }
    public SyncProjectResponse(long toffset, int index){
        this.timelineOffset = toffset;
        // The int index is widened to the long field.
        this.currIndex=index;
    }


    private long timelineOffset;
    private long currIndex;
}
