package com.selberix.android.videorecsdk.network.core.okio;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Sink with an internal Buffer; the write methods return this so calls can be chained.
 */
public interface BufferedSink extends Sink {
    /**
     * Returns this sink's internal buffer.
     */
    Buffer buffer();

    BufferedSink write(ByteString byteString) throws IOException;

    BufferedSink write(byte[] source) throws IOException;

    BufferedSink write(byte[] source, int offset, int byteCount) throws IOException;

    long writeAll(Source source) throws IOException;

    BufferedSink write(Source source, long byteCount) throws IOException;

    BufferedSink writeByte(int b) throws IOException;

    BufferedSink writeShort(int s) throws IOException;

    /**
     * The Le variants write little-endian; the others write big-endian.
     */
    BufferedSink writeShortLe(int s) throws IOException;

    BufferedSink writeInt(int i) throws IOException;

    BufferedSink writeIntLe(int i) throws IOException;

    BufferedSink writeLong(long v) throws IOException;

    BufferedSink writeLongLe(long v) throws IOException;

    /**
     * Writes ASCII digits rather than binary, e.g. 42 becomes the two bytes "42". The hexadecimal
     * form treats the value as unsigned, so -1 becomes "ffffffffffffffff".
     */
    BufferedSink writeDecimalLong(long v) throws IOException;

    BufferedSink writeHexadecimalUnsignedLong(long v) throws IOException;

    void flush() throws IOException;

    BufferedSink writeUtf8(String string) throws IOException;

    /**
     * beginIndex is inclusive and endIndex exclusive, so (s, 0, s.length()) writes all of s.
     */
    BufferedSink writeUtf8(String string, int beginIndex, int endIndex) throws IOException;

    BufferedSink writeUtf8CodePoint(int codePoint) throws IOException;

    BufferedSink writeString(String string, Charset charset) throws IOException;

    BufferedSink writeString(String string, int beginIndex, int endIndex, Charset charset)
            throws IOException;

    /**
     * Writes complete segments to the underlying sink, if one exists. Like {@link #flush}, but
     * weaker.
     */
    BufferedSink emitCompleteSegments() throws IOException;

    /**
     * Writes all buffered data to the underlying sink, if one exists.
     */
    BufferedSink emit() throws IOException;

    /**
     * Returns an output stream that writes to this sink.
     */
    OutputStream outputStream();
}
