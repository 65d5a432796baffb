/*
 * Forwards draft delete, load and save to a DraftDiskHelper, and for delete runs the caller's
 * callback afterwards.
 */
package com.selberix.android.videorecsdk.common.draft.impl;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.common.draft.data.snapshot.ProjectSnapshot;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Project;

import java.util.List;

public class DraftHelper {
    private final DraftDiskHelper diskHelper;

    public DraftHelper(DraftDiskHelper diskHelper) {
        this.diskHelper = diskHelper;
    }


    /**
     * The callback is invoked once the files are deleted, and this always returns null.
     */
    public final Object delete(String projectId, String filePath, Function0<? super Unit> callback) {
        diskHelper.delete(projectId, filePath);
        callback.invoke();
        return null;
    }

    public final Object export(String projectId, Function0<? super String> callback) {
        return null;
    }


    public Object import1(String filePath, Function0<ProjectSnapshot> callback) {
        return null;
    }


    public final boolean load(String projectId, Function0<? super Unit> callback) {
        // Returns false when the project has no JSON file or when loading it failed, in which case
        // its files have already been deleted.
        return diskHelper.load(projectId, callback);
    }


    public final Object save(Project project, List<? extends Material> projectBgMaterials, Function0<? super Unit> callback) {
        // Returns the disk helper's boolean result boxed as an Object: false if writing failed,
        // true otherwise.
        return diskHelper.save(project, projectBgMaterials);
    }

}
