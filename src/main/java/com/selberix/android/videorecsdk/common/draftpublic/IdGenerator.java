package com.selberix.android.videorecsdk.common.draftpublic;

import java.util.UUID;

/**
 * Hands out the ids of drafts, tracks, segments and materials.
 */
public final class IdGenerator {
    public static final IdGenerator INSTANCE = new IdGenerator();

    private IdGenerator() {
    }

    public final String genId() {
        return UUID.randomUUID().toString();
    }
}
