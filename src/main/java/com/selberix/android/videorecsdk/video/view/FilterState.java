/*
 * Immutable state held by FilterViewModel: a list of requested filter effects, the current video
 * segment index and the latest FilterEvent. The default has a null list, index 0 and a null event.
 * copy builds a new instance from its three arguments only, without reading this object.
 */
package com.selberix.android.videorecsdk.video.view;

import com.selberix.android.videorecsdk.common.arch.State;

import java.util.List;

public class FilterState implements State {

    private final List<StateEffect> filterRequest;

    private final int currentVideoIndex;

    /**
     * Null in the default state until FilterViewModel posts its first event.
     */
    private final FilterEvent event;

    public FilterState(List<StateEffect> filterRequest, int currentVideoIndex, FilterEvent event) {
        this.filterRequest = filterRequest;
        this.currentVideoIndex = currentVideoIndex;
        this.event = event;
    }

    public FilterState() {
        this(null, 0, null);
    }


    public final FilterState copy(List<StateEffect> filterRequest, int currentVideoIndex, FilterEvent event) {
        return new FilterState(filterRequest, currentVideoIndex, event);
    }

    public final int getCurrentVideoIndex() {
        return currentVideoIndex;
    }

    public final FilterEvent getEvent() {
        return event;
    }

    public final List<StateEffect> getFilterRequest() {
        return filterRequest;
    }

    @Override
    public String toString() {
        return "FilterState(filterRequest=" + filterRequest + ", currentVideoIndex=" + currentVideoIndex + ", event=" + event + ")";
    }

}
