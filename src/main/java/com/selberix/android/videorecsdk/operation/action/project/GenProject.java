/*
 * Action that builds a copy of the current project with its materials attached and returns it in a
 * GenProjectResponse. The view, metadata, output resolution, canvas size, background colour,
 * epilogue flag, tail text and app version are taken in the constructor and exposed through
 * getters and toString, but execute does not read any of them. Any caller that needs these values
 * has to fetch them through the getters.
 */
package com.selberix.android.videorecsdk.operation.action.project;

import android.view.View;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Project;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.api.MetaData;

import java.util.List;

public class GenProject extends Action {

    /**
     * Held as given; a View is kept by reference for as long as this action lives.
     */
    private final View displayView;

    private final List<MetaData> metaDataList;

    private final int videoOutRes;

    private final int canvasWidth;

    private final int canvasHeight;

    private final int backgroundColor;

    private final boolean hasEpilogue;

    private final String tailText;

    private final String appVersion;

    public GenProject(View displayView, List<MetaData> metaDataList, int videoOutRes, int canvasWidth, int canvasHeight, int backgroundColor, boolean hasEpilogue, String tailText, String appVersion) {
        this.displayView = displayView;
        this.metaDataList = metaDataList;
        this.videoOutRes = videoOutRes;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.backgroundColor = backgroundColor;
        this.hasEpilogue = hasEpilogue;
        this.tailText = tailText;
        this.appVersion = appVersion;
    }

    public final String getAppVersion() {
        return this.appVersion;
    }

    public final int getBackgroundColor() {
        return this.backgroundColor;
    }

    public final int getCanvasHeight() {
        return this.canvasHeight;
    }

    public final int getCanvasWidth() {
        return this.canvasWidth;
    }

    public final View getDisplayView() {
        return this.displayView;
    }

    public final boolean getHasEpilogue() {
        return this.hasEpilogue;
    }

    public final List<MetaData> getMetaDataList() {
        return this.metaDataList;
    }

    public final String getTailText() {
        return this.tailText;
    }

    public final int getVideoOutRes() {
        return this.videoOutRes;
    }

    @Override
    public Object execute(ActionService actionService, boolean needHandleException, Function1<Response, Boolean> handleResponse) {
        // Works on the object returned by clone rather than on the current project itself, so
        // putting materials into it is done on that object.
        Project project = actionService.getDraftService().getCurProject().clone();
        // Asks the draft service which materials this project uses, then adds them to the copy's
        // material collection.
        List<Material> materials = actionService.getDraftService().getMaterialListByProject(project);
        project.getMaterials().putMaterials(materials);
        // The result goes back as the return value; handleResponse is not called here.
        return new GenProjectResponse(project);
    }

    @Override
    public String toString() {
        return "GenProject(displayView=" + this.displayView + ", metaDataList=" + this.metaDataList + ", videoOutRes=" + this.videoOutRes + ", canvasWidth=" + this.canvasWidth + ", canvasHeight=" + this.canvasHeight + ", backgroundColor=" + this.backgroundColor + ", hasEpilogue=" + this.hasEpilogue + ", tailText=" + this.tailText + ", appVersion=" + this.appVersion + ")";
    }
}
