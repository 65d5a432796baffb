/*
 * Wraps a Draft object passed in at construction and keeps it for the instance's lifetime.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo;

import com.selberix.android.videorecsdk.recorder.shortvideo.tools.Draft;

/**
 * 草稿箱中的一份草稿
 */
public class NCDraft {
    private final Draft mDraft;

    public NCDraft(Draft draft) {
        mDraft = draft;
    }
}
