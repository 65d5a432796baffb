/*
 * Compresses and decompresses byte arrays and strings in the zlib format using java.util.zip. The
 * string helpers encode or decode with the named charset and delegate to the byte-array methods.
 * Null or empty input gives null in both directions. compress also records its output size in a
 * shared static field, which each call overwrites.
 */
package com.selberix.android.videorecsdk.common.umeng.commonsdk.statistics.common;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class ZlibUtils
{
    /**
     * Shared by all callers: each compress call resets it to 0 and adds every chunk, so afterwards
     * it equals the length of the returned array.
     */
    public static int lastCompressedSize;
    
    public static byte[] compress(final byte[] input) throws IOException {
        if (input == null || input.length <= 0) {
            return null;
        }
        final Deflater deflater = new Deflater();
        deflater.setInput(input);
        // finish marks the input as complete, so deflate keeps emitting output until finished()
        // turns true.
        deflater.finish();
        final byte[] buffer = new byte[8192];
        ByteArrayOutputStream out = null;
        ZlibUtils.lastCompressedSize = 0;
        try {
            out = new ByteArrayOutputStream();
            // Output is drained in 8 KB chunks; for example, 20,000 compressed bytes need at least
            // three passes.
            while (!deflater.finished()) {
                final int len = deflater.deflate(buffer);
                ZlibUtils.lastCompressedSize += len;
                out.write(buffer, 0, len);
            }
            deflater.end();
            return out.toByteArray();
        }
        finally {
            if (out != null) {
                out.close();
            }
        }
    }
    
    public static byte[] compressString(final String input, final String charsetName) throws IOException {
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        // An unknown charset name throws UnsupportedEncodingException, a subclass of IOException.
        return compress(input.getBytes(charsetName));
    }
    
    public static byte[] decompress(final byte[] input) throws UnsupportedEncodingException, DataFormatException {
        if (input == null || input.length == 0) {
            return null;
        }
        final Inflater inflater = new Inflater();
        inflater.setInput(input, 0, input.length);
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[1024];
        // Inflates until the end of the compressed stream, 1 KB per step.
        while (!inflater.finished()) {
            final int count = inflater.inflate(buffer);
            // Truncated input or data needing a preset dictionary ends the loop with whatever was
            // inflated so far; without this check, finished() would never turn true and the loop
            // would spin forever.
            if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                break;
            }
            out.write(buffer, 0, count);
        }
        inflater.end();
        return out.toByteArray();
    }
    
    public static String decompressString(final byte[] input, final String charsetName) throws UnsupportedEncodingException, DataFormatException {
        final byte[] decompressed = decompress(input);
        if (decompressed != null) {
            // A null result from decompress is passed through as null rather than turned into a
            // string.
            return new String(decompressed, charsetName);
        }
        return null;
    }
}
