/*
 * Gives subclasses genId, which asks the shared IdGenerator singleton for a new id.
 */
package com.selberix.android.videorecsdk.common.draft.impl;

import com.selberix.android.videorecsdk.common.draftpublic.IdGenerator;

public abstract class BaseService {
    public final String genId() {
        return IdGenerator.INSTANCE.genId();
    }
}
