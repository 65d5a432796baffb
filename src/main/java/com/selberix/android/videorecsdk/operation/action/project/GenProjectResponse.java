/*
 * Response of GenProject, carrying the project copy that has its materials attached.
 */
package com.selberix.android.videorecsdk.operation.action.project;

import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Project;
import com.selberix.android.videorecsdk.operation.action.Response;

public class GenProjectResponse implements Response {

    /**
     * The object GenProject.execute built from clone(), stored as given.
     */
    private final Project project;

    public GenProjectResponse(Project project) {
        this.project = project;
    }

    public final Project getProject() {
        return this.project;
    }

}
