package com.selberix.android.videorecsdk.common.eventbus.util;

/**
 * In scope EVENT_TYPE, this indicates that you can handle an event of this class interested in a certain scope of an
 * execution.
 */
public interface HasExecutionScope {

    /**
     * Getter and setter pair for the scope object held by this event.
     */
    Object getExecutionScope();

    void setExecutionScope(Object executionScope);
}
