/*
 * Bundles one action with the Response it produced and the ProjectInfo before and after it ran.
 * All four fields are final and are set only by the constructor, so an instance never changes
 * after it is built.
 */
package com.selberix.android.videorecsdk.operation;

import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.api.ProjectInfo;

public class StashResult {

    private final Action action;
    private final Response response;
    private final ProjectInfo preVersion;
    private final ProjectInfo currVersion;

    public StashResult(Action action, Response response, ProjectInfo preVersion, ProjectInfo currVersion) {
        this.action = action;
        this.response = response;
        this.preVersion = preVersion;
        this.currVersion = currVersion;
    }

    public final Action getAction() {
        return this.action;
    }

    public final Response getResponse() {
        return this.response;
    }

    public final ProjectInfo getPreVersion() {
        return this.preVersion;
    }

    public final ProjectInfo getCurrVersion() {
        return this.currVersion;
    }

    /**
     * Builds a new instance only from the four arguments and reads none of this instance's fields,
     * so a caller must pass every value, including those that stay the same.
     */
    public final StashResult copy(Action action, Response response, ProjectInfo preVersion, ProjectInfo currVersion) {
        return new StashResult(action, response, preVersion, currVersion);
    }

    @Override
    public String toString() {
        return "StashResult(action=" + this.action + ", response=" + this.response + ", preVersion=" + this.preVersion + ", currVersion=" + this.currVersion + ")";
    }


}
