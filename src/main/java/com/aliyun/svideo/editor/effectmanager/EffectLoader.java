package com.aliyun.svideo.editor.effectmanager;

/**
 * Callback forms of the material loaders.
 */
public class EffectLoader {

    /** Called with either the result and no error, or null and the error. */
    public interface LoadSingleCallback<T> {
        void onLoadCompleted(T result, Throwable error);
    }
}
