/*
 * Thin wrapper that exposes the draft store through NCDraft objects. Each call reads from or
 * passes straight through to the underlying DraftBox.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo;

import android.content.Context;

import com.selberix.android.videorecsdk.recorder.shortvideo.tools.Draft;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.DraftBox;

import java.util.ArrayList;
import java.util.List;

public class NCDraftBox {
    private DraftBox mDraftBox;

    /**
     * Builds a new NCDraftBox on every call, each wrapping whatever DraftBox.getInstance returns
     * for this context.
     */
    public static NCDraftBox getInstance(Context context) {
        return new NCDraftBox(DraftBox.getInstance(context));
    }

    private NCDraftBox(DraftBox draftBox) {
        this.mDraftBox = draftBox;
    }

    public NCDraft getDraftByTag(String tag) {
        Draft draft = mDraftBox.getDraft(tag);
        // A missing tag gives null rather than an empty NCDraft.
        if (draft == null)
            return null;

        return new NCDraft(draft);
    }

    public List<NCDraft> getAllDrafts() {
        List<Draft> drafts = mDraftBox.getDraftList();
        List<NCDraft> ncDrafts = new ArrayList<>();
        // Wraps each Draft in a fresh NCDraft, keeping the list's order.
        for (Draft draft : drafts) {
            ncDrafts.add(new NCDraft(draft));
        }
        return ncDrafts;
    }

    /**
     * removeRecordFile decides whether the recorded file goes as well as the draft entry.
     */
    public void removeDraftByTag(String tag, boolean removeRecordFile) {
        mDraftBox.removeDraft(tag, removeRecordFile);
    }

    public void removeAllDrafts(boolean removeRecordFile) {
        mDraftBox.removeAllDraft(removeRecordFile);
    }

}
