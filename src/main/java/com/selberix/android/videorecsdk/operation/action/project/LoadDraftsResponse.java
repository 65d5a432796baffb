/*
 * Response of LoadDrafts, holding the draft summaries in ascending update time order.
 */
package com.selberix.android.videorecsdk.operation.action.project;

import com.selberix.android.videorecsdk.operation.action.Response;

import java.util.List;

public class LoadDraftsResponse implements Response {

    private final List<SimpleProjectInfo> projectInfoList;

    public LoadDraftsResponse(List<SimpleProjectInfo> projectInfoList) {
        this.projectInfoList = projectInfoList;
    }

    /**
     * Returns the list LoadDrafts built, not a copy, so changes to it show through this response.
     */
    public List<SimpleProjectInfo> getProjects() {
        return this.projectInfoList;
    }

    @Override
    public String toString() {
        return "LoadDraftsResponse(projects=" + this.projectInfoList + ")";
    }
}
