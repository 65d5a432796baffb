/*
 * Keeps one IndexGenerator per type, such as TYPE_RECORD or TYPE_EXTRACT_MUSIC, in a static
 * SparseArray reached through INSTANCE. initIndexGenerator must run first, because
 * getIndexGenerator returns null for a type never initialised or cleared by reset.
 */
package com.selberix.android.videorecsdk.utils;

import android.util.SparseArray;

public class IndexGeneratorMgr {
    public static final int TYPE_RECORD = 0;
    public static final int TYPE_EXTRACT_MUSIC = 1;
    public static final IndexGeneratorMgr INSTANCE = new IndexGeneratorMgr();
    private static final SparseArray<IndexGenerator> generators = new SparseArray<>();

    private IndexGeneratorMgr() {

    }

    public final IndexGenerator getIndexGenerator(int type) {
        return generators.get(type);
    }

    public final void initIndexGenerator(int type, int initIndex) {
        // A second init for the same type keeps the existing generator and ignores the new start
        // index.
        if (generators.get(type) == null) {
            generators.put(type, new IndexGenerator(initIndex));
        }
    }

    public final void reset() {
        generators.clear();
    }
}
