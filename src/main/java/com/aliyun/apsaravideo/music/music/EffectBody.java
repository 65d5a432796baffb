package com.aliyun.apsaravideo.music.music;

/**
 * The music list's name for the material list item.
 */
public class EffectBody<T> extends com.aliyun.svideo.editor.effectmanager.EffectBody<T> {

    public EffectBody(T data, boolean isLocal) {
        super(data, isLocal);
    }
}
