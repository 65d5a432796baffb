/*
 * Holds what the transport received and reads the body lazily. The first bytes() call drains and
 * closes the stream, decodes the data when the compression coder recognizes it, and caches the
 * result for later calls and for string().
 */
package com.selberix.android.videorecsdk.network.core.network.net;

import com.selberix.android.videorecsdk.network.core.network.net.coder.Coder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answer of INet: status code, headers and the unread body stream, decoded on first read by the
 * compression coder when one is set.
 */
public class Response {

    private final int code;
    private final InputStream inputStream;
    private final Coder compressCoder;
    private final List<Coder.CryptType> cryptTypes;
    private final Map<String, List<String>> headers;
    /**
     * Null until the body has been read; after that it holds the cached, decoded body.
     */
    private byte[] bytes;

    private Response(Builder b) {
        code = b.code;
        inputStream = b.inputStream;
        compressCoder = b.compressCoder;
        cryptTypes = b.cryptTypes;
        headers = b.headers;
    }

    public int code() {
        return code;
    }

    public Map<String, List<String>> headers() {
        return headers;
    }

    public List<Coder.CryptType> cryptTypes() {
        return cryptTypes;
    }

    /**
     * Synchronized so that concurrent callers drain the stream once and share one array.
     */
    public synchronized byte[] bytes() throws IOException {
        if (bytes == null && inputStream != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            try {
                while ((n = inputStream.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                // Closed even when a read fails.
                inputStream.close();
            }
            bytes = out.toByteArray();
            // Decoding happens only when isEncoded accepts the raw bytes, so an answer sent
            // uncompressed passes through unchanged.
            if (compressCoder != null && compressCoder.isEncoded(bytes)) {
                bytes = compressCoder.decode(bytes);
            }
        }
        // Null when no stream was set.
        return bytes;
    }

    public String string() throws IOException {
        byte[] data = bytes();
        // Decodes as UTF-8; returns null when there is no body stream.
        return data == null ? null : new String(data, "UTF-8");
    }

    /**
     * The builder shares this response's header map, so headers added through it show on this
     * response.
     */
    public Builder newBuilder() {
        // The cached body bytes are not carried over, so the new response reads the same stream
        // again; build it before bytes() is called if it must see the body.
        Builder b = new Builder();
        b.code = code;
        b.inputStream = inputStream;
        b.compressCoder = compressCoder;
        b.cryptTypes = cryptTypes;
        b.headers = headers;
        return b;
    }

    public static class Builder {
        private int code;
        private InputStream inputStream;
        private Coder compressCoder;
        private List<Coder.CryptType> cryptTypes = new ArrayList<>();
        /**
         * Starts empty; newBuilder swaps in the response's own map.
         */
        private Map<String, List<String>> headers = new HashMap<>();

        public Builder code(int code) { this.code = code; return this; }
        public Builder inputStream(InputStream in) { this.inputStream = in; return this; }
        public Builder compressCoder(Coder coder) { this.compressCoder = coder; return this; }
        /**
         * Replaces the list rather than adding to it.
         */
        public Builder cryptTypes(List<Coder.CryptType> types) { this.cryptTypes = types; return this; }

        public Builder addHeader(String name, String value) {
            List<String> values = headers.get(name);
            if (values == null) {
                values = new ArrayList<>();
                headers.put(name, values);
            }
            values.add(value);
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }
}
