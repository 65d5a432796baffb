package com.selberix.android.videorecsdk.diskcache.api;

import java.io.File;

/**
 * Writes one cache entry into the file it is handed; returns whether that worked.
 */
public interface IWriter {
    boolean write(File file);
}
