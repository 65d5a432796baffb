package com.aliyun.apsaravideo.music.music;

/**
 * An item of a material list and whether it is already on the device or being downloaded.
 */
public class EffectBody<T> {
    private T data;
    private boolean isLocal;
    private boolean isLoading;

    public EffectBody(T data, boolean isLocal) {
        this.data = data;
        this.isLocal = isLocal;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }
}
