/*
 * Action that passes a start time and duration straight to the edit service's playSpecificDuration
 * without checking either value. It never calls the response callback and returns null.
 */
package com.selberix.android.videorecsdk.operation.action.control;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

public class PlaySpecificDuration extends Action {
    private final long duration;

    private final long startTime;

    public PlaySpecificDuration(long startTime, long duration) {
        this.startTime = startTime;
        this.duration = duration;
    }

    @Override
    public Object execute(ActionService actionService, boolean multiTask, Function1<Response, Boolean> response) {
        actionService.getEditService().playSpecificDuration(startTime, duration);
        return null;
    }
}
