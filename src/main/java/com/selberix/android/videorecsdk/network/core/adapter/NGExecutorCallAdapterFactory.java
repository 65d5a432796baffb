/*
 * Supplies a call adapter that wraps each Call-typed service result in an NGCall bound to the
 * callback executor inherited from ExecutorCallAdapterFactory. get checks the raw return type,
 * extracts the response type once, and hands it to an anonymous adapter.
 */
package com.selberix.android.videorecsdk.network.core.adapter;

import com.selberix.android.videorecsdk.network.core.retrofit.Call;
import com.selberix.android.videorecsdk.network.core.retrofit.CallAdapter;
import com.selberix.android.videorecsdk.network.core.retrofit.ExecutorCallAdapterFactory;
import com.selberix.android.videorecsdk.network.core.retrofit.Retrofit;
import com.selberix.android.videorecsdk.network.core.retrofit.Utils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

public class NGExecutorCallAdapterFactory extends ExecutorCallAdapterFactory {

    NGExecutorCallAdapterFactory(Executor callbackExecutor) {
        super(callbackExecutor);
    }

    @Override
    public CallAdapter<Call<?>> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null declines any return type whose raw type is not Call, so another adapter
        // factory can handle it.
        if (getRawType(returnType) != Call.class) {
            return null;
        }

        final Type responseType = Utils.getCallResponseType(returnType);
        return new CallAdapter<Call<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public <R> Call<R> adapt(Call<R> call) {
                return new NGCall<>(callbackExecutor, call);
            }
        };
    }
}
