package com.selberix.android.videorecsdk.network.core.okio;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * write consumes from the source buffer: after write(source, 10) the source holds 10 fewer bytes.
 */
public interface Sink extends Closeable, Flushable {

    /**
     * Removes {@code byteCount} bytes from {@code source} and appends them to this.
     */
    void write(Buffer source, long byteCount) throws IOException;

    /** Pushes all buffered bytes to their final destination. */
    @Override void flush() throws IOException;

    /**
     * Returns the timeout for this sink.
     */
    Timeout timeout();

    /**
     * Pushes all buffered bytes to their final destination and releases the resources held by this
     * sink.
     */
    @Override void close() throws IOException;
}
