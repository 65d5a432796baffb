/*
 * Wraps a delegate call into blocking and callback-based entry points, both for a single request
 * and for paged loading (refresh, next, current and previous page). Every operation beyond execute
 * casts the delegate to NGMagaHttpCall. The blocking methods run the delegate on the caller's
 * thread and copy a true cached flag onto the NGResponse body. On exceptions they reflectively
 * build an empty instance of the adapter's response type and fill in its code and message, so
 * network and I/O failures reach the caller as a body rather than an exception. syncWeex follows
 * the same path but returns the body serialised by JSON.toJSONString, and the asynchronous methods
 * pass the callback on with a flag that differs between the plain and CallbackOnUI variants.
 */
package com.selberix.android.videorecsdk.network.core.adapter;

import android.util.Log;

import com.selberix.android.videorecsdk.json.JSON;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;
import com.selberix.android.videorecsdk.network.core.network.net.config.ResponseCode;
import com.selberix.android.videorecsdk.network.core.retrofit.Call;
import com.selberix.android.videorecsdk.network.core.retrofit.ExecutorCallAdapterFactory;
import com.selberix.android.videorecsdk.network.core.retrofit.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.util.concurrent.Executor;

/**
 * Relies on the parent for the delegate and the callback executor. Every method here assumes the
 * delegate is an NGMagaHttpCall and that T is an NGResponse subclass; any other delegate or body
 * type fails with a ClassCastException.
 */
public class NGCall<T> extends ExecutorCallAdapterFactory.ExecutorCallbackCall<T> {

    /**
     * Package-private, so only classes in this adapter package can construct one.
     */
    NGCall(Executor callbackExecutor, Call<T> delegate) {
        super(callbackExecutor, delegate);
    }

    /**
     * Passes the value unchanged to the delegate NGMagaHttpCall, which decides how it is applied.
     */
    public void cacheTime(int cacheTime) {
        ((NGMagaHttpCall)delegate).cacheTime(cacheTime);
    }

    public void cacheControl(NGMagaHttpCall.CacheControl cacheControl) {
        ((NGMagaHttpCall)delegate).cacheControl(cacheControl);
    }

    /**
     * Does the same work as synExec but returns the body as a JSON string; when execute yields no
     * Response it returns null without serialising anything.
     */
    public String syncWeex() {
        T body = null;

        // Declared outside the try so the catch blocks can copy it into the fallback body. It is
        // still false there unless execute returned and the failure happened afterwards.
        boolean isCache = false;
        try {
            Response<T> response = delegate.execute();
            if(response == null) return null;
            isCache = response.isCached();
            body = response.body();
            // Only true is written, so for a non-cached response the body keeps whatever flag the
            // decoder produced.
            if(isCache) {
                ((NGResponse)body).isCached = isCache;
            }

        } catch (ConnectException conntEx) {
            // ConnectException is an IOException subclass, so its handler has to come first or the
            // code would not compile. Connection failures are reported with
            // MASO_RESPONSE_NETWORK_UNAVAILABLE, while other I/O errors get MASO_EXCEPTION.
            Log.e("MagaManager", Log.getStackTraceString(conntEx));
            try {
                // The response type is cast to Class and created with newInstance, so this works
                // only when it is a concrete class with an accessible no-arg constructor. Its code
                // and message then carry the failure in place of server data.
                body = (T)((Class)((NGMagaHttpCall)delegate).serviceMethod.callAdapter.responseType()).newInstance();
                ((NGResponse)body).isCached = isCache;
                ((NGResponse)body).code = ResponseCode.MASO_RESPONSE_NETWORK_UNAVAILABLE;
                ((NGResponse)body).message = conntEx.getMessage();
            } catch (InstantiationException e1) {
                // If instantiation fails, body stays null and that null is what gets serialised at
                // the end.
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        } catch (IOException e) {
            Log.e("MagaManager", Log.getStackTraceString(e));
            try {
                body = (T)((Class)((NGMagaHttpCall)delegate).serviceMethod.callAdapter.responseType()).newInstance();
                ((NGResponse)body).isCached = isCache;
                ((NGResponse)body).code = ResponseCode.MASO_EXCEPTION;
                ((NGResponse)body).message = e.getMessage();
            } catch (InstantiationException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        } catch (Exception e) {
            // This catch-all also turns runtime failures, such as a body that is not an
            // NGResponse, into a MASO_EXCEPTION body.
            Log.e("MagaManager", Log.getStackTraceString(e));
            try {
                body = (T)((Class)((NGMagaHttpCall)delegate).serviceMethod.callAdapter.responseType()).newInstance();
                ((NGResponse)body).isCached = isCache;
                ((NGResponse)body).code = ResponseCode.MASO_EXCEPTION;
                ((NGResponse)body).message = e.getMessage();
            } catch (InstantiationException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        }

        // Serialises whichever object was produced: the decoded response, a fallback error body,
        // or null.
        return JSON.toJSONString(body);
    }

    /**
     * 同步调用接口
     */
    public T synExec() {
        // Callers tell success from failure through the code field of the returned NGResponse.
        // null comes back only when execute returns no Response, or when the fallback type cannot
        // be instantiated.
        T body = null;
        boolean isCache = false;
        try {
            // Runs synchronously on the caller's thread; nothing here switches threads.
            Response<T> response = delegate.execute();
            if(response == null)
                return null;
            isCache = response.isCached();
            body = response.body();
            if(isCache) {
                ((NGResponse)body).isCached = isCache;
            }
        } catch (ConnectException conntEx) {
            Log.e("MagaManager", Log.getStackTraceString(conntEx));
            try {
                body = (T)((Class)((NGMagaHttpCall)delegate).serviceMethod.callAdapter.responseType()).newInstance();
                ((NGResponse)body).isCached = isCache;
                ((NGResponse)body).code = ResponseCode.MASO_RESPONSE_NETWORK_UNAVAILABLE;
                ((NGResponse)body).message = conntEx.getMessage();
            } catch (InstantiationException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        } catch (IOException e) {
            Log.e("MagaManager", Log.getStackTraceString(e));
            try {
                body = (T)((Class)((NGMagaHttpCall)delegate).serviceMethod.callAdapter.responseType()).newInstance();
                ((NGResponse)body).isCached = isCache;
                ((NGResponse)body).code = ResponseCode.MASO_EXCEPTION;
                ((NGResponse)body).message = e.getMessage();
            } catch (InstantiationException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        } catch (Exception e) {
            Log.e("MagaManager", Log.getStackTraceString(e));
            try {
                body = (T)((Class)((NGMagaHttpCall)delegate).serviceMethod.callAdapter.responseType()).newInstance();
                ((NGResponse)body).isCached = isCache;
                ((NGResponse)body).code = ResponseCode.MASO_EXCEPTION;
                ((NGResponse)body).message = e.getMessage();
            } catch (InstantiationException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        }

        // Returns the decoded body, the filled-in fallback body, or null.
        return body;
    }

    /**
     * Uses the delegate's own asynchronous execution with the UI flag false; the callback receives
     * either onResponse or onFailure.
     */
    public void asynExec(NGCallback<T> cb) {
        ((NGMagaHttpCall)delegate).asynExecute(cb, false, null);
    }

    /**
     * Identical to asynExec except that the flag is true, which is the only thing distinguishing
     * the CallbackOnUI variant.
     */
    public void asynExecCallbackOnUI(NGCallback<T> cb) {
        ((NGMagaHttpCall)delegate).asynExecute(cb, true, null);
    }

    /**
     * Paged counterpart of synExec that asks the delegate to reload through refresh(). Only
     * ConnectException and IOException are caught here, so other exceptions reach the caller, and
     * the fallback body keeps its default isCached value.
     */
    public T synRefresh() {
        T body = null;

        try {
            // refresh() exists only on NGMagaHttpCall, hence the cast.
            Response<T> response = ((NGMagaHttpCall)delegate).refresh();
            if(response == null)
                return null;
            boolean isCache = response.isCached();
            body = response.body();
            if(isCache) {
                ((NGResponse)body).isCached = isCache;
            }
        } catch (ConnectException conntEx) {
            Log.e("MagaManager", Log.getStackTraceString(conntEx));
            try {
                body = (T)((Class)((NGMagaHttpCall)delegate).serviceMethod.callAdapter.responseType()).newInstance();
                ((NGResponse)body).code = ResponseCode.MASO_RESPONSE_NETWORK_UNAVAILABLE;
                ((NGResponse)body).message = conntEx.getMessage();
            } catch (InstantiationException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        } catch (IOException e) {
            Log.e("MagaManager", Log.getStackTraceString(e));
            try {
                body = (T)((Class)((NGMagaHttpCall)delegate).serviceMethod.callAdapter.responseType()).newInstance();
                ((NGResponse)body).code = ResponseCode.MASO_EXCEPTION;
                ((NGResponse)body).message = e.getMessage();
            } catch (InstantiationException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        }

        return body;
    }

    /**
     * Same handling as synRefresh, with the delegate's nextPage() as the request.
     */
    public T synNextPage() {
        T body = null;

        try {
            Response<T> response = ((NGMagaHttpCall)delegate).nextPage();
            if(response == null)
                return null;
            boolean isCache = response.isCached();
            body = response.body();
            if(isCache) {
                ((NGResponse)body).isCached = isCache;
            }
        } catch (ConnectException conntEx) {
            Log.e("MagaManager", Log.getStackTraceString(conntEx));
            try {
                body = (T)((Class)((NGMagaHttpCall)delegate).serviceMethod.callAdapter.responseType()).newInstance();
                ((NGResponse)body).code = ResponseCode.MASO_RESPONSE_NETWORK_UNAVAILABLE;
                ((NGResponse)body).message = conntEx.getMessage();
            } catch (InstantiationException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        } catch (IOException e) {
            Log.e("MagaManager", Log.getStackTraceString(e));
            try {
                body = (T)((Class)((NGMagaHttpCall)delegate).serviceMethod.callAdapter.responseType()).newInstance();
                ((NGResponse)body).code = ResponseCode.MASO_EXCEPTION;
                ((NGResponse)body).message = e.getMessage();
            } catch (InstantiationException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        }

        return body;
    }

    /**
     * Same handling as synRefresh, but re-requests the page the delegate currently holds through
     * currentPage().
     */
    public T synCurrentPage() {
        T body = null;

        try {
            Response<T> response = ((NGMagaHttpCall)delegate).currentPage();
            if(response == null)
                return null;
            boolean isCache = response.isCached();
            body = response.body();
            if(isCache) {
                ((NGResponse)body).isCached = isCache;
            }
        } catch (ConnectException conntEx) {
            Log.e("MagaManager", Log.getStackTraceString(conntEx));
            try {
                body = (T)((Class)((NGMagaHttpCall)delegate).serviceMethod.callAdapter.responseType()).newInstance();
                ((NGResponse)body).code = ResponseCode.MASO_RESPONSE_NETWORK_UNAVAILABLE;
                ((NGResponse)body).message = conntEx.getMessage();
            } catch (InstantiationException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        } catch (IOException e) {
            Log.e("MagaManager", Log.getStackTraceString(e));
            try {
                body = (T)((Class)((NGMagaHttpCall)delegate).serviceMethod.callAdapter.responseType()).newInstance();
                ((NGResponse)body).code = ResponseCode.MASO_EXCEPTION;
                ((NGResponse)body).message = e.getMessage();
            } catch (InstantiationException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        }

        return body;
    }

    /**
     * Same handling as synRefresh through prePage(), except that the cached flag is never copied
     * onto the body.
     */
    public T synPrePage() {
        T body = null;

        try {
            Response<T> response = ((NGMagaHttpCall)delegate).prePage();
            if(response == null)
                return null;
            body = response.body();
        } catch (ConnectException conntEx) {
            Log.e("MagaManager", Log.getStackTraceString(conntEx));
            try {
                body = (T)((Class)((NGMagaHttpCall)delegate).serviceMethod.callAdapter.responseType()).newInstance();
                ((NGResponse)body).code = ResponseCode.MASO_RESPONSE_NETWORK_UNAVAILABLE;
                ((NGResponse)body).message = conntEx.getMessage();
            } catch (InstantiationException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        } catch (IOException e) {
            Log.e("MagaManager", Log.getStackTraceString(e));
            try {
                body = (T)((Class)((NGMagaHttpCall)delegate).serviceMethod.callAdapter.responseType()).newInstance();
                ((NGResponse)body).code = ResponseCode.MASO_EXCEPTION;
                ((NGResponse)body).message = e.getMessage();
            } catch (InstantiationException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                Log.e("MagaManager", Log.getStackTraceString(e1));
            }
        }

        return body;
    }

    /**
     * 是否有下一页
     */
    public boolean hasNext() {
        // The answer comes entirely from the delegate's paging state.
        return ((NGMagaHttpCall)delegate).hasNext();
    }


    /**
     * Each asynchronous paging method forwards to the matching delegate method with the UI flag
     * false.
     */
    public void asynRefresh(NGCallback<T> cb) {
        ((NGMagaHttpCall)delegate).asynRefresh(cb, false);
    }
    public void asynNextPage(NGCallback<T> cb) {
        ((NGMagaHttpCall)delegate).asynNextPage(cb, false);
    }
    public void asynCurrentPage(NGCallback<T> cb) {
       ((NGMagaHttpCall)delegate).asynCurrentPage(cb, false);
    }
    public void asynPrePage(NGCallback<T> cb) {
       ((NGMagaHttpCall)delegate).asynPrePage(cb, false);
    }

    /**
     * The CallbackOnUI paging variants differ from the methods above only by passing true.
     */
    public void asynRefreshCallbackOnUI(NGCallback<T> cb) {
        ((NGMagaHttpCall)delegate).asynRefresh(cb, true);
    }
    public void asynNextPageCallbackOnUI(NGCallback<T> cb) {
        ((NGMagaHttpCall)delegate).asynNextPage(cb, true);
    }
    public void asynCurrentPageCallbackOnUI(NGCallback<T> cb) {
        ((NGMagaHttpCall)delegate).asynCurrentPage(cb, true);
    }
    public void asynPrePageCallbackOnUI(NGCallback<T> cb) {
        ((NGMagaHttpCall)delegate).asynPrePage(cb, true);
    }



}
