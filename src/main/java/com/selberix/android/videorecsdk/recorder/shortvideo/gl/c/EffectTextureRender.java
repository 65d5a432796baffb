package com.selberix.android.videorecsdk.recorder.shortvideo.gl.c;

/**
 * An effect drawn over the editor's frames between its times: loaded, then rendered per frame,
 * then disposed.
 */
public interface EffectTextureRender {

    boolean isVisible(long timestamp);

    boolean isLoaded();

    boolean isUnloaded();

    boolean isInit();

    boolean isDispose();

    boolean load(int textureWidth, int textureHeight, ReloadCallback reloadCallback);

    /**
     * Creates the GL objects; runs on the GL thread on the first visible frame.
     */
    boolean init(int textureWidth, int textureHeight);

    int render(int textureId, long timestamp);

    void dispose();

    boolean unload();

    void play();

    void pause();

    String getRenderId();

    int getType();

    int getWidth();

    int getHeight();

    interface ReloadCallback {
        void completed(long effectId, boolean status);
    }
}
