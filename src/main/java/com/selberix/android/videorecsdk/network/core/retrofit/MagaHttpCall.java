/*
 * The call is one-shot: enqueue or execute builds the underlying http call when first needed, or
 * reuses the one request() already built, then hands the raw answer to parseResponse. A creation
 * failure met in request() is stored and reported by the next enqueue or execute instead of
 * building again. Canceling sets a flag and cancels the raw call if one exists; a raw call created
 * later is canceled just before it starts.
 */
package com.selberix.android.videorecsdk.network.core.retrofit;

import com.selberix.android.videorecsdk.network.core.http.MediaType;
import com.selberix.android.videorecsdk.network.core.http.Request;
import com.selberix.android.videorecsdk.network.core.http.ResponseBody;
import com.selberix.android.videorecsdk.network.core.okio.Buffer;
import com.selberix.android.videorecsdk.network.core.okio.BufferedSource;
import com.selberix.android.videorecsdk.network.core.okio.ForwardingSource;
import com.selberix.android.videorecsdk.network.core.okio.Okio;

import java.io.IOException;

/**
 * A Call that runs one ServiceMethod with its arguments over the service method's call factory.
 * The run state is open to the gateway client's subclass, which retries it on other gateways.
 */
public class MagaHttpCall<T> implements Call<T> {

    public final ServiceMethod<T> serviceMethod;
    public final Object[] args;

    /**
     * Volatile because cancel writes it outside the lock, and enqueue and execute read it after
     * leaving theirs.
     */
    protected volatile boolean canceled;
    /**
     * Once set it is never replaced; request, enqueue and execute all reuse it.
     */
    protected com.selberix.android.videorecsdk.network.core.http.Call rawCall;
    protected Throwable creationFailure;
    /**
     * Set by the first enqueue or execute; a second one on this instance throws
     * IllegalStateException, so use clone to repeat a call.
     */
    protected boolean executed;

    public MagaHttpCall(ServiceMethod<T> serviceMethod, Object[] args) {
        this.serviceMethod = serviceMethod;
        this.args = args;
    }

    @Override
    public MagaHttpCall<T> clone() {
        // The clone starts unexecuted, uncanceled and without a raw call, but it shares the same
        // args array.
        return new MagaHttpCall<>(serviceMethod, args);
    }

    @Override
    public synchronized Request request() {
        com.selberix.android.videorecsdk.network.core.http.Call call = rawCall;
        if (call != null) {
            return call.request();
        }
        try {
            // Building the raw call here caches it, so a later enqueue or execute sends this very
            // request.
            return (rawCall = createRawCall()).request();
        } catch (IOException e) {
            creationFailure = e;
            // The IOException is wrapped because request() cannot throw it; the original stays in
            // creationFailure.
            throw new RuntimeException("Unable to create request.", e);
        } catch (RuntimeException e) {
            creationFailure = e;
            throw e;
        }
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        com.selberix.android.videorecsdk.network.core.http.Call call;
        Throwable failure;
        synchronized (this) {
            if (executed) throw new IllegalStateException("Already executed.");
            executed = true;
            call = rawCall;
            failure = creationFailure;
            // Creates the raw call only when there is neither a call nor an earlier failure.
            if (call == null && failure == null) {
                try {
                    call = rawCall = createRawCall();
                } catch (Throwable t) {
                    failure = creationFailure = t;
                }
            }
        }
        if (failure != null) {
            // Reported on the calling thread, before any network work.
            callback.onFailure(this, failure);
            return;
        }
        if (canceled) {
            // Covers a cancel() that came before the raw call existed and so had nothing to
            // cancel.
            call.cancel();
        }
        call.enqueue(new com.selberix.android.videorecsdk.network.core.http.Callback() {
            @Override
            public void onResponse(com.selberix.android.videorecsdk.network.core.http.Call call,
                                   com.selberix.android.videorecsdk.network.core.http.Response rawResponse) {
                Response<T> response;
                try {
                    response = parseResponse(rawResponse);
                } catch (Throwable e) {
                    // A conversion failure reaches the caller as onFailure rather than as a thrown
                    // exception.
                    callback.onFailure(MagaHttpCall.this, e);
                    return;
                }
                // Outside the try, so an exception thrown by the caller's onResponse is not
                // reported back as onFailure.
                callback.onResponse(MagaHttpCall.this, response);
            }

            @Override
            public void onFailure(com.selberix.android.videorecsdk.network.core.http.Call call, IOException e) {
                callback.onFailure(MagaHttpCall.this, e);
            }
        });
    }

    @Override
    public synchronized boolean isExecuted() {
        return executed;
    }

    @Override
    public Response<T> execute() throws IOException {
        com.selberix.android.videorecsdk.network.core.http.Call call;
        synchronized (this) {
            if (executed) throw new IllegalStateException("Already executed.");
            executed = true;
            // The stored failure is rethrown unchanged; an IOException from an earlier request()
            // comes back as that same IOException.
            if (creationFailure != null) {
                if (creationFailure instanceof IOException) throw (IOException) creationFailure;
                throw (RuntimeException) creationFailure;
            }
            call = rawCall;
            if (call == null) {
                try {
                    call = rawCall = createRawCall();
                } catch (IOException | RuntimeException e) {
                    creationFailure = e;
                    throw e;
                }
            }
        }
        if (canceled) {
            call.cancel();
        }
        // Blocks on the calling thread, then converts the answer the same way enqueue does.
        return parseResponse(call.execute());
    }

    public com.selberix.android.videorecsdk.network.core.http.Call createRawCall() throws IOException {
        Request request = serviceMethod.toRequest(0, null, args);
        com.selberix.android.videorecsdk.network.core.http.Call call = serviceMethod.callFactory.newCall(request);
        // A factory that returns null causes an immediate NullPointerException here rather than a
        // later failure.
        if (call == null) {
            throw new NullPointerException("Call.Factory returned null.");
        }
        return call;
    }

    /**
     * 2xx answers are converted; others become error responses with their body buffered.
     */
    public Response<T> parseResponse(com.selberix.android.videorecsdk.network.core.http.Response rawResponse) throws IOException {
        ResponseBody rawBody = rawResponse.body();
        // The returned Response gets a body that refuses reads, while the real body stays in
        // rawBody for the reading below.
        rawResponse = rawResponse.newBuilder()
                .body(new NoContentResponseBody(rawBody.contentType(), rawBody.contentLength()))
                .build();
        int code = rawResponse.code();
        // For example, a 404 buffers the whole error body into an error Response and then closes
        // the original body.
        if (code < 200 || code >= 300) {
            try {
                return Response.error(Utils.buffer(rawBody), rawResponse);
            } finally {
                rawBody.close();
            }
        }
        if (code == 204 || code == 205) {
            // 204 and 205 carry no body, so success holds null and the converter is never called.
            return Response.success(null, rawResponse);
        }
        // Wrapped so that an IOException hit while the converter reads can be told apart from an
        // error of the converter itself.
        ExceptionCatchingRequestBody catchingBody = new ExceptionCatchingRequestBody(rawBody);
        try {
            return Response.success(serviceMethod.toResponse(catchingBody), rawResponse);
        } catch (RuntimeException e) {
            // If the source failed, its IOException is thrown instead of the RuntimeException the
            // converter raised because of it.
            catchingBody.throwIfCaught();
            throw e;
        }
    }

    @Override
    public void cancel() {
        // Set before taking the lock, so an enqueue or execute that creates its raw call
        // afterwards sees the flag and cancels that call.
        canceled = true;
        com.selberix.android.videorecsdk.network.core.http.Call call;
        synchronized (this) {
            call = rawCall;
        }
        if (call != null) {
            // Called outside the lock, so the lock is not held while the raw call cancels.
            call.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Stands for a body that was already consumed: keeps its type and length, refuses reads.
     */
    public static final class NoContentResponseBody extends ResponseBody {
        /**
         * Content type and length stay available on the returned Response even though its body
         * cannot be read.
         */
        private final MediaType contentType;
        private final long contentLength;

        public NoContentResponseBody(MediaType contentType, long contentLength) {
            this.contentType = contentType;
            this.contentLength = contentLength;
        }

        @Override
        public MediaType contentType() {
            return contentType;
        }

        @Override
        public long contentLength() {
            return contentLength;
        }

        @Override
        public BufferedSource source() {
            throw new IllegalStateException("Cannot read raw response body of a converted body.");
        }
    }

    /**
     * Remembers an IOException of the underlying source, so that it can be rethrown instead of the
     * converter's RuntimeException.
     */
    public static final class ExceptionCatchingRequestBody extends ResponseBody {
        private final ResponseBody delegate;
        private IOException thrownException;

        public ExceptionCatchingRequestBody(ResponseBody delegate) {
            this.delegate = delegate;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() {
            return delegate.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Each source() call wraps a new buffered source around the delegate's source and
            // records any IOException a read throws.
            return Okio.buffer(new ForwardingSource(delegate.source()) {
                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    try {
                        return super.read(sink, byteCount);
                    } catch (IOException e) {
                        // Only the latest failure is kept, and throwIfCaught rethrows it.
                        thrownException = e;
                        throw e;
                    }
                }
            });
        }

        @Override
        public void close() {
            delegate.close();
        }

        public void throwIfCaught() throws IOException {
            if (thrownException != null) {
                throw thrownException;
            }
        }
    }
}
