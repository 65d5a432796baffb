// Stand-in for the Aliyun short-video SDK: an effect placed on the editor's timeline.
package com.aliyun.svideo.sdk.external.struct.effect;

public class EffectBase {
    private static int sNextViewId = 1;
    public String genId;
    protected int viewId = sNextViewId++;
    protected String path;
    public int effectId;
    public String effectPath;
    public String iconPath;
    public String effectFileUrl;

    public EffectBase() {
    }

    public EffectBase(String path) {
        this.path = path;
    }

    public int getViewId() { return viewId; }
    public void setViewId(int viewId) { this.viewId = viewId; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getEffectPath() { return effectPath; }
    public void setEffectPath(String effectPath) { this.effectPath = effectPath; }
    public String getIconPath() { return iconPath; }
    public String getEffectFileUrl() { return effectFileUrl; }
}
