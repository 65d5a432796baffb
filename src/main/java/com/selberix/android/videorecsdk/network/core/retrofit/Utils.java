/*
 * Static helpers for the proxy machinery: null checks, service interface checks, reflective type
 * unwrapping used when picking adapters and converters, and buffering of a response body into
 * memory.
 */
package com.selberix.android.videorecsdk.network.core.retrofit;

import com.selberix.android.videorecsdk.network.core.http.ResponseBody;
import com.selberix.android.videorecsdk.network.core.okio.Buffer;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

public final class Utils {

    private Utils() {
    }

    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    public static <T> void validateServiceInterface(Class<T> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        // Any superinterface is refused, so every service method is declared directly on the
        // interface passed to create.
        if (service.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
    }

    /**
     * The T of a Call&lt;T&gt; return type ("? extends T" gives T).
     */
    public static Type getCallResponseType(Type returnType) {
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Call return type must be parameterized as Call<Foo> or Call<? extends Foo>");
        }
        // Only the first type argument is read; for example, Call<? extends Foo> yields the
        // wildcard, whose first upper bound is Foo.
        Type type = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        if (type instanceof WildcardType) {
            type = ((WildcardType) type).getUpperBounds()[0];
        }
        return type;
    }

    /**
     * The class behind a type (also used by the factories' getRawType).
     */
    public static Class<?> getRawType(Type type) {
        if (type instanceof Class<?>) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            // A generic array maps to the class of a zero-length array of its raw component; for
            // example, List<String>[] gives List[].
            return Array.newInstance(getRawType(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        if (type instanceof WildcardType) {
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }
        // Any type not handled above, such as a type variable, maps to Object.
        return Object.class;
    }

    /**
     * The upper bound of a type argument (also used by the factories' getParameterUpperBound).
     */
    public static Type getParameterUpperBound(int index, ParameterizedType type) {
        // For example, index 1 of Map<String, ? extends Number> gives Number; a non-wildcard
        // argument is returned unchanged.
        Type paramType = type.getActualTypeArguments()[index];
        if (paramType instanceof WildcardType) {
            return ((WildcardType) paramType).getUpperBounds()[0];
        }
        return paramType;
    }

    /**
     * Reads the whole body into memory, so it outlives the connection.
     */
    public static ResponseBody buffer(ResponseBody body) throws IOException {
        Buffer buffer = new Buffer();
        body.source().readAll(buffer);
        // Keeps the original content type and declared length, while the new body reads from the
        // in-memory buffer.
        return ResponseBody.create(body.contentType(), body.contentLength(), buffer);
    }
}
