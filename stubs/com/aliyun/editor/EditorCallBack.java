// Stand-in for the Aliyun short-video SDK: events of the editor's player.
package com.aliyun.editor;

public abstract class EditorCallBack {
    /** How many frames the render callbacks should get; 0 means none. */
    public int mNeedRenderCallback;

    public void onEnd(int state) { }
    public void onError(int errorCode) { }
    public int onCustomRender(int textureID, int textureWidth, int textureHeight) { return 0; }
    public int onTextureRender(int textureID, int textureWidth, int textureHeight) { return 0; }
    public void onPlayProgress(long currentPlayTime, long currentStreamPlayTime) { }
    public void onDataReady() { }
}
