/*
 * Gzips byte arrays, and strings as UTF-8, and inflates gzip bytes back, all in memory with no
 * temporary files.
 */
package com.selberix.android.videorecsdk.network.core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Gzip helpers for the gateway bodies and the log batches.
 */
public class GZIP {

    public static byte[] compressToByte(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        // close finishes the deflater and writes the gzip trailer; reading the bytes out before
        // this would give an incomplete stream.
        gzip.close();
        return out.toByteArray();
    }

    public static byte[] compressToByte(String data) throws IOException {
        return compressToByte(data.getBytes("UTF-8"));
    }

    public static byte[] uncompressToByte(byte[] data) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
