package com.selberix.android.videorecsdk.common.director;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selberix.android.videorecsdk.common.CommonConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The draft box of the recorder and the home page: create, list from drafts.json, delete.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectorDraftBoxTest {

    @Test
    public void projectIsCreatedListedFromDiskAndDeleted() {
        CommonConst.sModuleContext = RuntimeEnvironment.getApplication();
        DirectorDraftBox box = DirectorDraftBox.getInstance(RuntimeEnvironment.getApplication());
        // The box is a process-wide singleton: other tests may have left drafts in it.
        int before = box.loadDrafts().size();
        DirectorProject project = box.createEmptyProject(1);
        project.setGenId("draft-1");
        project.setEditType(DirectorProject.EDIT_TYPE_RECORD);
        assertTrue(box.addDraft(project));
        // Adding it again replaces the stored entry.
        assertTrue(box.addDraft(project));

        assertEquals(before + 1, box.loadDrafts().size());
        DirectorProject listed = box.getDraft(project.getId());
        assertEquals("draft-1", listed.getGenId());
        assertEquals(DirectorProject.EDIT_TYPE_RECORD, listed.getEditType());
        assertEquals(1, listed.getRotation());

        box.removeDraft(project.getId());
        assertEquals(before, box.loadDrafts().size());
        assertNull(box.getDraft(project.getId()));
    }
}
