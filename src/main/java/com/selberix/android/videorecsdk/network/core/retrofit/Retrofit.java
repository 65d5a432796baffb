/*
 * Builds dynamic proxies for service interfaces. Each interface method is parsed once into a
 * ServiceMethod and cached. On every invocation, that ServiceMethod and the arguments are wrapped
 * in a MagaHttpCall, which the method's call adapter turns into the declared return type. Parsing
 * asks the ordered adapter and converter factory lists for the first match, so registration order
 * decides which factory serves a type. The Builder supplies a default call factory, appends an
 * executor-based adapter factory when a callback executor is set, and copies its lists, so a built
 * Retrofit does not change when the Builder changes later.
 */
package com.selberix.android.videorecsdk.network.core.retrofit;

import com.selberix.android.videorecsdk.network.core.http.HttpUrl;
import com.selberix.android.videorecsdk.network.core.http.OkHttpClient;
import com.selberix.android.videorecsdk.network.core.http.RequestBody;
import com.selberix.android.videorecsdk.network.core.http.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Turns a service interface into calls. The gateway client (NGRetrofit) extends it, builds its own
 * ServiceMethods and rewrites their urls and headers per call, so the cache, the factories and
 * the builder state are open to subclasses.
 */
public class Retrofit {

    /**
     * Parsed methods keyed by their reflective Method. Every access goes through
     * loadServiceMethod, which synchronizes on this map itself.
     */
    protected final Map<Method, ServiceMethod> serviceMethodCache = new LinkedHashMap<>();
    protected final com.selberix.android.videorecsdk.network.core.http.Call.Factory callFactory;
    protected final HttpUrl baseUrl;
    protected final List<Converter.Factory> converterFactories;
    /**
     * Adapter factories in lookup order. When the Builder had a callback executor, its
     * ExecutorCallAdapterFactory is the last entry, so every factory added before it is asked
     * first.
     */
    protected final List<CallAdapter.Factory> adapterFactories;
    protected final Executor callbackExecutor;
    protected final boolean validateEagerly;

    protected Retrofit(com.selberix.android.videorecsdk.network.core.http.Call.Factory callFactory, HttpUrl baseUrl,
                       List<Converter.Factory> converterFactories, List<CallAdapter.Factory> adapterFactories,
                       Executor callbackExecutor, boolean validateEagerly) {
        this.callFactory = callFactory;
        this.baseUrl = baseUrl;
        this.converterFactories = converterFactories;
        this.adapterFactories = adapterFactories;
        this.callbackExecutor = callbackExecutor;
        this.validateEagerly = validateEagerly;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        // Rejects classes, and interfaces that extend others, before any parsing or proxy creation
        // happens.
        Utils.validateServiceInterface(service);
        if (validateEagerly) {
            eagerlyValidateMethods(service);
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // equals, hashCode and toString are answered by the handler object itself instead
                // of being turned into HTTP calls.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                ServiceMethod serviceMethod = loadServiceMethod(method);
                // A new MagaHttpCall is made per invocation, so separate calls share only the
                // cached ServiceMethod.
                return serviceMethod.callAdapter.adapt(new MagaHttpCall<>(serviceMethod, args));
            }
        });
    }

    protected void eagerlyValidateMethods(Class<?> service) {
        // getDeclaredMethods lists only this interface's own methods; default methods are skipped
        // and left unparsed.
        for (Method method : service.getDeclaredMethods()) {
            if (!method.isDefault()) {
                loadServiceMethod(method);
            }
        }
    }

    /**
     * Returns the cached ServiceMethod, or builds and stores it under the lock, so concurrent
     * first calls for one method build it once. A method whose parsing throws is never stored, so
     * it fails again on each call.
     */
    public ServiceMethod loadServiceMethod(Method method) {
        synchronized (serviceMethodCache) {
            ServiceMethod result = serviceMethodCache.get(method);
            if (result == null) {
                result = new ServiceMethod.Builder<>(this, method).build();
                serviceMethodCache.put(method, result);
            }
            return result;
        }
    }

    public HttpUrl baseUrl() {
        return baseUrl;
    }

    public com.selberix.android.videorecsdk.network.core.http.Call.Factory callFactory() {
        return callFactory;
    }

    public CallAdapter<?> callAdapter(Type returnType, Annotation[] annotations) {
        // A factory answers null for return types it does not handle, and the first non-null
        // adapter wins. For example, with factories [A, B] where A returns null, B's adapter is
        // used; if all return null, the call throws.
        for (CallAdapter.Factory factory : adapterFactories) {
            CallAdapter<?> adapter = factory.get(returnType, annotations, this);
            if (adapter != null) {
                return adapter;
            }
        }
        throw new IllegalArgumentException("Could not locate call adapter for " + returnType);
    }

    @SuppressWarnings("unchecked")
    public <T> Converter<T, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations) {
        // Same first-non-null search as callAdapter, but over the converter factories; the
        // unchecked cast trusts the factory to match the requested type.
        for (Converter.Factory factory : converterFactories) {
            Converter<?, RequestBody> converter = factory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, this);
            if (converter != null) {
                return (Converter<T, RequestBody>) converter;
            }
        }
        throw new IllegalArgumentException("Could not locate RequestBody converter for " + type);
    }

    @SuppressWarnings("unchecked")
    public <T> Converter<ResponseBody, T> responseBodyConverter(Type type, Annotation[] annotations) {
        for (Converter.Factory factory : converterFactories) {
            Converter<ResponseBody, ?> converter = factory.responseBodyConverter(type, annotations, this);
            if (converter != null) {
                return (Converter<ResponseBody, T>) converter;
            }
        }
        throw new IllegalArgumentException("Could not locate ResponseBody converter for " + type);
    }

    public static class Builder {
        protected com.selberix.android.videorecsdk.network.core.http.Call.Factory callFactory;
        protected HttpUrl baseUrl;
        protected List<Converter.Factory> converterFactories = new ArrayList<>();
        protected List<CallAdapter.Factory> adapterFactories = new ArrayList<>();
        protected Executor callbackExecutor;
        protected boolean validateEagerly;

        public Builder callFactory(com.selberix.android.videorecsdk.network.core.http.Call.Factory factory) {
            this.callFactory = Utils.checkNotNull(factory, "factory == null");
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            Utils.checkNotNull(baseUrl, "baseUrl == null");
            // The string is parsed first; an unparsable string gives IllegalArgumentException
            // instead of storing a null base URL.
            HttpUrl httpUrl = HttpUrl.parse(baseUrl);
            if (httpUrl == null) {
                throw new IllegalArgumentException("Illegal URL: " + baseUrl);
            }
            return baseUrl(httpUrl);
        }

        public Builder baseUrl(HttpUrl baseUrl) {
            this.baseUrl = Utils.checkNotNull(baseUrl, "baseUrl == null");
            return this;
        }

        public Builder callbackExecutor(Executor executor) {
            this.callbackExecutor = Utils.checkNotNull(executor, "executor == null");
            return this;
        }

        public Retrofit build() {
            // The base URL is the only mandatory setting; every other field has a default or may
            // stay null.
            if (baseUrl == null) {
                throw new IllegalStateException("Base URL required.");
            }
            // Without an explicit factory, each built Retrofit gets its own new OkHttpClient.
            com.selberix.android.videorecsdk.network.core.http.Call.Factory factory = callFactory != null ? callFactory : new OkHttpClient();
            List<CallAdapter.Factory> adapters = new ArrayList<>(adapterFactories);
            if (callbackExecutor != null) {
                adapters.add(new ExecutorCallAdapterFactory(callbackExecutor));
            }
            // converterFactories is copied here, and the adapters list was copied above, so the
            // Builder can be reused without changing this instance.
            return new Retrofit(factory, baseUrl, new ArrayList<>(converterFactories), adapters, callbackExecutor, validateEagerly);
        }
    }
}
