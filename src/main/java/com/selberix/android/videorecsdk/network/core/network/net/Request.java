/*
 * The Request keeps the Builder itself instead of copying its values, so each accessor reads the
 * builder's current state and returns its live lists and maps. Calls made on the same builder
 * after build() therefore show up in the Request already built; newBuilder starts from a copy
 * instead.
 */
package com.selberix.android.videorecsdk.network.core.network.net;

import com.selberix.android.videorecsdk.network.core.network.net.coder.Coder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain HTTP request handed to INet: either a full url or scheme/host/port with path segments and
 * query, plus headers, an optional body, and its compression and crypt settings.
 */
public class Request {

    /**
     * Shared with the builder that built this request.
     */
    private final Builder b;

    private Request(Builder builder) {
        this.b = builder;
    }

    public String url() { return b.url; }
    public String scheme() { return b.scheme; }
    public String host() { return b.host; }
    public int port() { return b.port; }
    public List<String> pathSegments() { return b.pathSegments; }
    public Map<String, String> queryNamesAndValues() { return b.query; }
    public Map<String, List<String>> headers() { return b.headers; }
    public byte[] body() { return b.body; }
    public String method() { return b.method; }
    public int connectTimeout() { return b.connectTimeout; }
    public int readTimeout() { return b.readTimeout; }
    public Coder.CompressType compressType() { return b.compressType; }
    public List<Coder.CryptType> cryptTypes() { return b.cryptTypes; }
    public ICallback callback() { return b.callback; }

    public Builder newBuilder() {
        // Copies the path, query, header map and crypt list, so adding to them leaves this request
        // alone; the body array, the callback and each header's value list stay shared.
        return new Builder(b);
    }

    public static class Builder {
        private String url;
        /**
         * Defaults are http on port 80, no compression and no crypt types, with a null method and
         * zero timeouts until they are set.
         */
        private String scheme = "http";
        private String host;
        private int port = 80;
        private List<String> pathSegments = new ArrayList<>();
        /**
         * Keeps insertion order; adding a name again replaces its value but keeps the name's first
         * position.
         */
        private Map<String, String> query = new LinkedHashMap<>();
        /**
         * Multi-valued and not ordered by name; each name maps to its list of values.
         */
        private Map<String, List<String>> headers = new HashMap<>();
        private byte[] body;
        private String method;
        private int connectTimeout;
        private int readTimeout;
        private Coder.CompressType compressType = Coder.CompressType.NONE;
        private List<Coder.CryptType> cryptTypes = new ArrayList<>();
        private ICallback callback;

        public Builder() {
        }

        private Builder(Builder o) {
            url = o.url; scheme = o.scheme; host = o.host; port = o.port;
            pathSegments = new ArrayList<>(o.pathSegments);
            query = new LinkedHashMap<>(o.query);
            // The new map points at the same value lists, so addHeader on an existing name through
            // the new builder also grows the original request's list.
            headers = new HashMap<>(o.headers);
            body = o.body; method = o.method;
            connectTimeout = o.connectTimeout; readTimeout = o.readTimeout;
            compressType = o.compressType;
            cryptTypes = new ArrayList<>(o.cryptTypes);
            callback = o.callback;
        }

        public Builder url(String url) { this.url = url; return this; }
        public Builder scheme(String scheme) { this.scheme = scheme; return this; }
        public Builder host(String host) { this.host = host; return this; }
        public Builder port(int port) { this.port = port; return this; }
        public Builder addPathSegment(String segment) { pathSegments.add(segment); return this; }
        public Builder addQueryParameter(String name, String value) { query.put(name, value); return this; }
        public Builder body(byte[] body) { this.body = body; return this; }
        public Builder method(String method) { this.method = method; return this; }
        public Builder connectTimeout(int ms) { this.connectTimeout = ms; return this; }
        public Builder readTimeout(int ms) { this.readTimeout = ms; return this; }
        public Builder compressType(Coder.CompressType type) { this.compressType = type; return this; }
        public Builder addCryptType(Coder.CryptType type) { cryptTypes.add(type); return this; }
        public Builder callback(ICallback callback) { this.callback = callback; return this; }

        /**
         * Values under one name build up in call order: adding Accept "a" and then "b" stores [a,
         * b]. A name not yet present gets a new list first.
         */
        public Builder addHeader(String name, String value) {
            List<String> values = headers.get(name);
            if (values == null) {
                values = new ArrayList<>();
                headers.put(name, values);
            }
            values.add(value);
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
