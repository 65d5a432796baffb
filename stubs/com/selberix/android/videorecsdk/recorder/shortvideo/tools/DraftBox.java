// Stand-in for the short-video engine (renderer and codecs): its draft box; the stand-in recorder saves no drafts, so the box stays empty.
package com.selberix.android.videorecsdk.recorder.shortvideo.tools;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DraftBox {
    private static final DraftBox INSTANCE = new DraftBox();

    public static DraftBox getInstance(Context context) {
        return INSTANCE;
    }

    public Draft getDraft(String tag) {
        return null;
    }

    public List<Draft> getDraftList() {
        return new ArrayList<>();
    }

    public void removeDraft(String tag, boolean removeRecordFile) {
    }

    public void removeAllDraft(boolean removeRecordFile) {
    }
}
