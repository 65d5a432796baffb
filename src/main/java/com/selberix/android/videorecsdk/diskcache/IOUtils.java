/*
 * Closes any Closeable and swallows its IOException, so cleanup paths need no try block.
 */
package com.selberix.android.videorecsdk.diskcache;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    /**
     * Closes quietly; null is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                // Only IOException is caught; a RuntimeException thrown by close still propagates
                // to the caller.
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
